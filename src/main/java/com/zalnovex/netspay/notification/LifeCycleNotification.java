package com.zalnovex.netspay.notification;

public class LifeCycleNotification extends CardNotification {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
