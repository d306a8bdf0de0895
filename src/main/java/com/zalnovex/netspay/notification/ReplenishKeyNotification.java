package com.zalnovex.netspay.notification;

public class ReplenishKeyNotification extends CardNotification {
}
