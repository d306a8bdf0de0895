/*
 * Turns a URL string plus maps of query parameters, headers and form fields, or a JSON string,
 * into OkHttp requests. It sends them on the client given to the constructor, either blocking or
 * through a Callback. Private generators build each request and return null when the URL cannot be
 * parsed. The public senders turn that null into an IOException for blocking calls, or into
 * callback.onFailure for queued ones. Null map values are sent as empty strings throughout.
 */
package com.zalnovex.netspay.host;

import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.SdkLogger;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class OkhttpHelper {

    private static final String TAG = OkhttpHelper.class.getName();

    /**
     * Supplied by the caller and shared by every request sent through this helper, so its timeouts
     * and TLS settings apply to all of them.
     */
    private OkHttpClient client;


    public OkhttpHelper(OkHttpClient okhttpClient){
        this.client = okhttpClient;
    }
    /**
     * Returns null when HttpUrl.parse rejects the URL, e.g. one without an http or https scheme
     * such as "example.com/api"; otherwise parameters are appended in the map's iteration order
     * and percent-encoded by OkHttp.
     */
    private Request generateGetRequest(String url, Map<String, String> queryParams){

        //Add query parameters here
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null){
            return null;
        }

        HttpUrl.Builder httpHp = httpUrl.newBuilder();
        if(queryParams != null){
            for(String key : queryParams.keySet()){
                String value = queryParams.get(key);
                // A null value becomes "", so {"id": null} yields "?id=" rather than dropping the
                // key.
                if(value == null){
                    value = "";
                }
                httpHp.addQueryParameter(key, value);
            }
        }
        HttpUrl finalUrl = httpHp.build();

        //Generate the request here
        Request.Builder reqBuilder = new Request.Builder();
        Request request = reqBuilder.url(finalUrl).get().build();
        return request;
    }

    /**
     * Form variant: query parameters go into the URL, form fields into an
     * application/x-www-form-urlencoded body, and headers onto the request; with null or empty
     * formParams the POST still carries an empty form body.
     */
    private Request generatePostRequest(String url, Map<String, String> queryParams, Map<String, String> headers, Map<String, String> formParams){

        //Add query parameters here
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null){
            return null;
        }

        HttpUrl.Builder httpHp = httpUrl.newBuilder();
        if(queryParams != null){
            for(String key : queryParams.keySet()){
                String value = queryParams.get(key);
                if(value == null){
                    value = "";
                }
                httpHp.addQueryParameter(key, value);
            }
        }
        HttpUrl finalUrl = httpHp.build();

        //Add form params as body
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if(formParams != null) {
            for (String key : formParams.keySet()) {
                String value = formParams.get(key);
                if (value == null) {
                    value = "";
                }
                formBodyBuilder.add(key, value);
            }
        }
        FormBody formBody = formBodyBuilder.build();


        //Generate the request here
        Request.Builder reqBuilder = new Request.Builder();

        //Add headers now
        if(headers != null){
            for(String key : headers.keySet()){
                String value = headers.get(key);
                if(value == null){
                    value = "";
                }
                // addHeader appends rather than replaces, and OkHttp throws
                // IllegalArgumentException for names or values containing characters not allowed
                // in headers.
                reqBuilder.addHeader(key, value);
            }
        }
        Request request = reqBuilder
                .url(finalUrl)
                .post(formBody)
                .build();
        return request;
    }

    /**
     * JSON variant: the string is sent as given, with no validation, under content type
     * application/json; charset=utf-8, and a null jsonBody becomes an empty body.
     */
    private Request generatePostRequest(String url, Map<String, String> queryParams, Map<String, String> headers, String jsonBody){

        //Add query parameters here
        HttpUrl httpUrl = HttpUrl.parse(url);
        if(httpUrl == null){
            return null;
        }

        HttpUrl.Builder httpHp = httpUrl.newBuilder();
        if(queryParams != null){
            for(String key : queryParams.keySet()){
                String value = queryParams.get(key);
                if(value == null){
                    value = "";
                }
                httpHp.addQueryParameter(key, value);
            }
        }
        HttpUrl finalUrl = httpHp.build();

        //Add JSON as body
        String usedBody = "";
        if(jsonBody != null){
            usedBody = jsonBody;
        }
        // The string is encoded with the charset named in the media type, here UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), usedBody);

        //Generate the request here
        Request.Builder reqBuilder = new Request.Builder();

        //Add headers now
        if(headers != null){
            for(String key : headers.keySet()){
                String value = headers.get(key);
                if(value == null){
                    value = "";
                }
                reqBuilder.addHeader(key, value);
            }
        }
        Request request = reqBuilder
                .url(finalUrl)
                .post(body)
                .build();

        return request;
    }

    /**
     * Builds a multi-line dump of URL, scheme, method, headers and body for logging, writing the
     * body into a Buffer to get its encoded text. For a repeated header only the last value is
     * shown, since headers.get returns the last one.
     */
    private String getRequestDetails(Request request){
        if(request == null){
            return null;
        }

        StringBuilder infoString = new StringBuilder();
        infoString.append("Url: ").append(request.url());
        infoString.append("\nIs Https: ").append(request.isHttps());
        infoString.append("\nMethod: ").append(request.method());
        infoString.append("\nHeaders:\n");
        Headers headers = request.headers();
        for(String key : headers.names()){
            infoString.append("    ").append(key).append(": ").append(headers.get(key)).append("\n");
        }
        infoString.append("Body:\n");
        String encodedBody;
        String typeString;
        try{
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            encodedBody = buffer.readUtf8();
            MediaType type = request.body().contentType();
            typeString = null;
            if(type != null){
                typeString = type.toString();
            }

            infoString.append("    ").append("Type: ").append(typeString).append("\n");
            infoString.append("    ").append("Encoded Body: ").append(encodedBody).append("\n");
            // FormBody's content type is exactly this string, so only form bodies are decoded,
            // e.g. "q=a%26b" is shown as "q=a&b"; the JSON type carries a charset parameter and
            // does not match.
            if("application/x-www-form-urlencoded".equalsIgnoreCase(typeString)){
                String decodedBody = URLDecoder.decode(encodedBody, StandardCharsets.UTF_8.name());
                infoString.append("    ").append("Decoded Body: ").append(decodedBody).append("\n");
            }
        }catch(IOException e){
            // writeTo may throw IOException, and then this note replaces the type and text of the
            // body section.
            infoString.append("Body was null or not readable");
        }
        return infoString.toString();
    }

    /**
     * A URL that cannot be parsed is reported by calling callback.onFailure directly on the
     * calling thread with a null Call; otherwise the callback runs later on an OkHttp dispatcher
     * thread. callback must not be null.
     */
    public void sendGetRequestAsync(String url, Map<String, String> queryParams, Callback callback){

        LogUtils.logMessage("Sending async get request to: ", url, TAG);

        //Generate the request
        Request request = generateGetRequest(url, queryParams);
        if(request == null){
            callback.onFailure(null, new IOException("Unable to parse URL"));
            return;
        }

        //Send request Asynchronously
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocks until the response arrives, so it cannot run on the Android main thread; the caller
     * owns the returned Response and must close it to release the connection.
     */
    public Response sendGetRequestSynchronous(String url, Map<String, String> queryParams) throws IOException {

        LogUtils.logMessage("Sending synchronous post request to: ", url, TAG);

        //Generate the request
        Request request = generateGetRequest(url, queryParams);
        if(request == null){
            throw new IOException("Unable to parse URL");
        }

        //Send the request
        return client.newCall(request).execute();
    }

    /**
     * The request is built before logging, and its toString is logged at debug level only once the
     * request is known to be valid.
     */
    public void sendPostRequestAsync(String url, Map<String, String> queryParams, Map<String, String> headers, Map<String, String> formParams, Callback callback){

        //Generate the request
        Request request = generatePostRequest(url, queryParams, headers, formParams);

        LogUtils.logMessage("Sending async post request to: ", url, TAG);
        if(request == null){
            callback.onFailure(null, new IOException("Unable to parse URL"));
            return;
        }

        //Send request Asynchronously
        SdkLogger.logDebug(TAG, "Request: : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Blocking form POST, with the same parse-failure and Response-ownership rules as the blocking
     * GET.
     */
    public Response sendPostRequestSynchronous(String url, Map<String, String> queryParams, Map<String, String> headers, Map<String, String> formParams) throws IOException {

        LogUtils.logMessage("Sending synchronous post request to: ", url, TAG);

        //Generate the request
        Request request = generatePostRequest(url, queryParams, headers, formParams);
        if(request == null){
            throw new IOException("Unable to parse URL");
        }

        //Send the request
        return client.newCall(request).execute();
    }

    /**
     * Blocking JSON POST, with the same rules.
     */
    public Response sendPostRequestSynchronous(String url, Map<String, String> queryParams, Map<String, String> headers, String jsonBody) throws IOException {

        LogUtils.logMessage("Sending synchronous post request to: ", url, TAG);

        //Generate the request
        Request request = generatePostRequest(url, queryParams, headers, jsonBody);
        if(request == null){
            throw new IOException("Unable to parse URL");
        }

        //Send the request
        return client.newCall(request).execute();
    }

    /**
     * Queued JSON POST; as in the form variant, parse failures reach the callback synchronously.
     */
    public void sendPostRequestAsync(String url, Map<String, String> queryParams, Map<String, String> headers, String jsonBody, Callback callback){

        //Generate the request
        Request request = generatePostRequest(url, queryParams, headers, jsonBody);

        LogUtils.logMessage("Sending async post request to: ", url, TAG);

        if(request == null){
            callback.onFailure(null, new IOException("Unable to parse URL"));
            return;
        }

        //Send request Asynchronously
        SdkLogger.logDebug(TAG, "Request: : " + request.toString());
        client.newCall(request).enqueue(callback);
    }
}
