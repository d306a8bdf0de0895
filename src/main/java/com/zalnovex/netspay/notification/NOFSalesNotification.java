package com.zalnovex.netspay.notification;

public class NOFSalesNotification extends SalesNotification {
}
