package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class PublicIpFetcher implements Callable {
    public final boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        return Pattern.compile("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$").matcher(ip).matches();
    }

    @Override
    public final Object call() throws ServiceNotInitializedException {
        String publicIP = "";
        String sdkPrimaryPublicIpUrl = NetspayService.getInstance().get("KEY_SDK_PRIMARY_PUBLIC_IP");
        String sdkSecondaryPublicIpUrl = NetspayService.getInstance().get("KEY_SDK_SECONDARY_PUBLIC_IP");
        SdkLogger.logDebug("com.quamera.nofsdk.o.q", "sdkPrimaryPublicIpUrl:" + sdkPrimaryPublicIpUrl);
        SdkLogger.logDebug("com.quamera.nofsdk.o.q", "sdkSecondaryPublicIpUrl:" + sdkSecondaryPublicIpUrl);
        OkHttpClient primaryClient = null;
        OkHttpClient secondaryClient = null;
        Request primaryRequest = null;
        Request secondaryRequest = null;
        // A client is built only for a non-null, non-empty URL; both timeouts are 30 seconds.
        if (!(sdkPrimaryPublicIpUrl == null || "".equalsIgnoreCase(sdkPrimaryPublicIpUrl))) {
            primaryClient = new OkHttpClient.Builder().readTimeout(30000L, TimeUnit.MILLISECONDS).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
            primaryRequest = new Request.Builder().url(sdkPrimaryPublicIpUrl).get().build();
        }
        if (!(sdkSecondaryPublicIpUrl == null || "".equalsIgnoreCase(sdkSecondaryPublicIpUrl))) {
            secondaryClient = new OkHttpClient.Builder().readTimeout(30000L, TimeUnit.MILLISECONDS).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
            secondaryRequest = new Request.Builder().url(sdkSecondaryPublicIpUrl).get().build();
        }
        if (primaryClient != null) {
            try {
                SdkLogger.logDebug("com.quamera.nofsdk.o.q", "Attempt to get public ip using Primary URL");
                // An IOException or an invalid body leaves publicIP empty, which lets the
                // secondary attempt run.
                publicIP = primaryClient.newCall(primaryRequest).execute().body().string();
                if (!isValidIp(publicIP)) {
                    publicIP = "";
                }
            } catch (IOException e) {
            }
        }
        // The secondary URL is only tried when the primary gave no valid address.
        if (secondaryClient != null) {
            if ("".equalsIgnoreCase(publicIP)) {
                try {
                    SdkLogger.logDebug("com.quamera.nofsdk.o.q", "Attempt to get public ip using Secondary URL");
                    String secondaryIP = secondaryClient.newCall(secondaryRequest).execute().body().string();
                    if (isValidIp(secondaryIP)) {
                        publicIP = secondaryIP;
                    }
                } catch (IOException e2) {
                }
            }
        }
        if (!isValidIp(publicIP)) {
            publicIP = "0.0.0.0";
        }
        LogUtils.logMessage("publicIP: ", publicIP, "com.quamera.nofsdk.o.q");
        return publicIP;
    }
}
