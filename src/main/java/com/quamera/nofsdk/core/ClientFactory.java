package com.quamera.nofsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalnovex.netspay.host.HostAdaptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the registration pages, and the network checks made before a request.
 */
public final class ClientFactory {

    public OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(HostAdaptor.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HostAdaptor.READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HostAdaptor.WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
