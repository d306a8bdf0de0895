package com.zalnovex.netspay.host;

import com.zalnovex.netspay.host.message.DHRequest;
import com.zalnovex.netspay.host.message.DHResponse;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.zalnovex.netspay.host.message.MAPSecureResponse;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The MAP transaction host, under the endpoint HostAdaptor is given (NofService's mapTxnUrl):
 * key exchange, application login, and the session-encrypted messages.
 */
public interface HostService {

    @POST("/dh")
    DHResponse requestDH(@Body DHRequest request);

    @POST("/login")
    MAPApplicationLoginResponse requestApplicationLogin(@Body MAPApplicationLoginRequest request);

    @POST("/secure")
    MAPSecureResponse requestSecureMessage(@Body MAPSecureRequest request);
}
