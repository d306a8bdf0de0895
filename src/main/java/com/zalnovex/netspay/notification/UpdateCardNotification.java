package com.zalnovex.netspay.notification;

public class UpdateCardNotification extends CardNotification {
}
