/*
 * Turns failures into user-facing text in two steps. whenFailed maps a thrown error to a failed
 * LiveDataState carrying an HTTP-style code in a LiveDataEvent, and parseError maps such a code to
 * a message. The two share only the code values, so any code whenFailed produces (400 or 500) must
 * keep a case in parseError. parseError also has a side effect for 401: it logs the user out
 * through PrefManager.
 */
package android.gozayaan.hometown.data.utils;

import android.gozayaan.hometown.data.PrefManager;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class ErrorParser {

    private ErrorParser() {

    }

    /**
     * The outer switch matches the standard HTTP codes, and the inner switch covers 415 and the
     * app's own codes 901 to 904, with every other value getting the generic message. For example,
     * 404 returns the not-found text and 418 falls to the generic one.
     */
    public static String parseError(int statusCode) {
        switch (statusCode) {
            //Client Errors
            case HttpURLConnection.HTTP_BAD_REQUEST: {
                return "The server did not understand the request.";
            }
            // UNAUTHORISED
            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                // Calling parseError with 401 clears the session as well as returning text, so it
                // must not be used just to preview a message.
                PrefManager.INSTANCE.logOut();
                return "Current session has ended please login again.";
            }
            case HttpURLConnection.HTTP_PAYMENT_REQUIRED: {
                return "The request was not completed. The server received an invalid response from the upstream server.";
            }
            case HttpURLConnection.HTTP_FORBIDDEN: {
                return "Access is forbidden to the requested page.";
            }
            case HttpURLConnection.HTTP_NOT_FOUND: {
                return "The server can not find the requested page.";
            }
            case HttpURLConnection.HTTP_BAD_METHOD: {
                return "The method specified in the request is not allowed.";
            }

            //Server Error's
            case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                return "The request was not completed. The server met an unexpected condition.";
            }
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED: {
                return "The request was not completed. The server did not support the functionality required.";
            }
            case HttpURLConnection.HTTP_BAD_GATEWAY: {
                return "Bad gateway, Please check your internet connection.";
            }
            default: {
                switch (statusCode) {
                    case 415: {
                        return "The server will not accept the request, because the media type is not supported.";
                    }
                    // Custom Error`
                    case 901: {
                        return "Timeout - Please check your internet connection";
                    }
                    case 902: {
                        return "Unable to make a connection. Please check your internet";
                    }
                    case 903: {
                        return "Connection shutdown. Please check your internet";
                    }
                    case 904: {
                        return "Server is unreachable, please try again later.";
                    }
                    default: {
                        return "Something went wrong, Please try again.";
                    }
                }
            }
        }
    }

    /**
     * IOException and JsonParseException both become code 400, while any other throwable or a null
     * error becomes 500, so parseError later shows the bad-request or the server-error message.
     * The state is always built with false and null, and only the code varies.
     */
    public static LiveDataState whenFailed(Throwable error) {
        if (error != null) {
            return error instanceof IOException
                    ? new LiveDataState(false, null, new LiveDataEvent(HttpURLConnection.HTTP_BAD_REQUEST))
                    : (error instanceof JsonParseException
                    ? new LiveDataState(false, null, new LiveDataEvent(HttpURLConnection.HTTP_BAD_REQUEST))
                    : new LiveDataState(false, null, new LiveDataEvent(HttpURLConnection.HTTP_INTERNAL_ERROR)));
        } else {
            return new LiveDataState(false, null, new LiveDataEvent(HttpURLConnection.HTTP_INTERNAL_ERROR));
        }
    }

    /**
     * Created once in the static block, and since every method is static the instance carries no
     * state.
     */
    public static final ErrorParser INSTANCE;

    static {
        ErrorParser errorParser = new ErrorParser();
        INSTANCE = errorParser;
    }

}
