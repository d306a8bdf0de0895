/*
 * Drains a stored queue of HTTP requests on a background worker, sending each one through a
 * synchronous web-service call chosen by the request's URL. onHandleWork pulls requests from the
 * database handler one at a time. It retries a failing request up to maximumNetworkRetryTime extra
 * times. When it gives up, it stores the current time in secure preferences, so later runs return
 * early until 120000 ms have passed. The static flags isRunning and shouldContinue are shared
 * between the worker and static callers: enqueueWork schedules only when no run is active, and
 * clearing shouldContinue stops sending. Each send failure is logged, then rethrown so the loop
 * can count it.
 */
package com.caldefen.android.internal.vguard.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.VKJobIntentService;
import androidx.core.app.w_2;
import androidx.core.os.k_2;

import com.caldefen.android.AppState;
import com.caldefen.android.ApplicationResponseHandler;
import com.caldefen.android.AppLog;
import com.caldefen.android.StacktraceResponseHandler;
import com.caldefen.android.ThreatReportResponseHandler;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGException;

import j$.util.Objects;

import java.io.IOException;
import java.util.List;

/**
 * Process the HTTP requests from a queue.
 */
public class ProcessHttpRequestIntentService extends VKJobIntentService
{
    /**
     * Set true after the interval check passes and each later return in onHandleWork resets it;
     * enqueueWork reads it before scheduling.
     */
    public static volatile boolean isRunning = false;
    /**
     * Retries allowed after the first failed attempt of one request; with the default 2 a request
     * is tried at most three times before the run stops. Non-null error slots from getNextRequest
     * raise the same counter, so they also use up this budget.
     */
    private static int maximumNetworkRetryTime = 2;
    /**
     * Checked before each fetch in onHandleWork; when false the run ends without sending anything
     * or storing a timestamp.
     */
    public static volatile boolean shouldContinue = true;
    /**
     * Loaded in onHandleWork before any timestamp read; isIntervalElapsed and the give-up path use
     * it directly, so it must be set first.
     */
    private SecurePreferences preferences;
    /**
     * Counts failures of the held request; zero means the next pass fetches a fresh request, while
     * a value differing from the local cache means the held request is retried.
     */
    private volatile int retryCount;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decryptString(int startIndex, int key, int rounds) {
        // Builds the result byte by byte: the first byte is 115 - rounds and each later byte is
        // the previous one minus (table entry + 1), reading entries forward from 947 - startIndex.
        // The length is 74 - key, so key must stay at most 73; for startIndex 494 and key 70 the
        // four bytes use table entries 453, 454 and 455.
        int state = 115 - rounds;
        int position = 946 - startIndex;
        byte[] table = encodedStrings;
        byte[] buffer = new byte[74 - key];
        int lastIndex = 73 - key;
        int index = 0;

        while (true) {
            position++;
            buffer[index] = (byte) state;
            int bufferIndex = index + 1;
            if (index == lastIndex) {
                // Each byte becomes a char whose high byte is zero, and interning returns one
                // shared instance for equal results.
                return new String(buffer, 0).intern();
            }

            state = state - table[position] - 1;
            index = bufferIndex;
        }
    }

    /**
     * Does application POST request.
     */
    private void sendApplicationRequest(VTrackWebService vTrackWebService, HttpRequest httpRequest, DatabaseHandler databaseHandler) throws VGException, IOException
    {
        try
        {
            // Blocks until the post finishes; the response handler is given this service, the
            // queue handler and the request it belongs to.
            vTrackWebService.postApplicationSynchronous(httpRequest.payload, new ApplicationResponseHandler(this, databaseHandler, httpRequest), getApplicationContext());
        }
        catch (VGException | IOException exception)
        {
            // The database log entry needs both a scan id and a database handler; if either is
            // missing, only the app log below records the failure.
            String ip = AppState.scanId;
            String description = k_2.s(new StringBuilder(), decryptString(494, encodedStrings[635], -encodedStrings[4]), exception);
            DatabaseHandler db = AppState.databaseHandler;
            if(db!=null && ip!=null && description!=null) {
                db.insertLog(ip,description,false);
            }
            AppLog.log(decryptString(753, encodedStrings[97], encodedStrings[313]),decryptString(943, encodedStrings[42], -encodedStrings[4]), k_2.s(new StringBuilder(), decryptString(494, encodedStrings[635], -encodedStrings[4]), exception),false);
            // Rethrowing lets onHandleWork's catch count a retry for this request instead of
            // moving on to the next one.
            throw exception;
        }
    }

    /**
     * Does stacktrace POST request.
     */
    private void sendStacktraceRequest(VTrackWebService vTrackWebService, HttpRequest httpRequest, DatabaseHandler databaseHandler) throws VGException
    {
        try
        {
            // Only VGException is caught here, and the description appends the exception message
            // rather than the exception itself.
            vTrackWebService.postStacktraceSynchronous(httpRequest.payload, new StacktraceResponseHandler(this,databaseHandler, httpRequest), getApplicationContext());
        }
        catch (VGException exception)
        {
            String ip = AppState.scanId;
            String description = decryptString(370, encodedStrings[635], -encodedStrings[4]) + exception.getMessage();
            DatabaseHandler db = AppState.databaseHandler;
            if(db!=null && ip!=null && description!=null) {
                db.insertLog(ip,description,false);
            }
            AppLog.log(decryptString(753, encodedStrings[97], encodedStrings[313]),decryptString(943, encodedStrings[42], -encodedStrings[4]),decryptString(370, encodedStrings[635], -encodedStrings[4])+exception.getMessage(),false);
            throw exception;
        }
    }

    /**
     * Source bytes for decryptString; each call reads a contiguous run of entries, and several
     * call sites also take their key or rounds arguments from single entries.
     */
    private static final byte[] encodedStrings = {120, -62, 103, -66, -35, 2, 11, -3, -15, -1, 42, -45, -1, 3, 29, -20, -13, -5, 15, -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, 12, -13, -5, 15, -15, -2, 83, -78, 43, -52, -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 57, 25, -32, -5, -2, 83, -83, 12, -12, 0, -4, -3, 83, -66, -3, -18, 10, -14, 20, -20, 10, -7, 0, 77, -53, -21, -11, 12, 3, -20, 83, -74, -6, 77, -67, 0, -3, -9, -8, 2, -7, 6, 9, 67, -70, -14, -1, 2, -4, 55, 25, -31, -14, 77, -79, -2, -6, 83, -71, 0, -16, 16, -6, 71, -69, 2, -20, 18, 64, -24, -16, -4, 7, -4, 6, 74, -86, 6, 12, -22, 20, -9, -4, 10, -2, -11, 6, 68, -80, -4, 81, -55, 40, -35, -5, 50, -73, 6, -19, 82, -84, -2, 4, -2, -1, 10, 0, 55, 11, -81, 0, -5, -2, 3, 0, 0, 8, 68, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 70, -83, 12, -13, -5, 15, -15, -2, 0, 68, -1, -1, -24, -16, -4, 7, -4, 6, 13, -14, -5, 12, 5, -3, 68, -74, -11, 82, -83, -4, 6, -1, 4, -6, 6, 58, 11, -84, 7, 1, -8, 79, -74, -12, 69, -1, -1, 12, -13, -5, 15, -15, -2, 83, -42, 4, 9, -26, -6, -3, 17, -1, -3, -15, -1, 12, -16, 8, 75, -66, -20, -1, 14, -9, -4, -5, 0, 82, -83, 12, 3, -3, -6, 2, 0, 67, -78, 11, -24, 87, -66, -12, -1, -4, -9, 17, 0, 53, -1, -35, 2, 11, -3, -15, -1, 42, -45, -1, 3, 29, -20, -13, -5, 15, -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, -11, 0, 37, -26, -14, 9, -9, 6, 13, -25, -4, 6, 74, -81, 14, -18, -1, 12, -10, -7, 83, -71, 4, -9, -4, 6, 0, 67, -88, 13, -12, 11, 71, -70, -20, 20, -3, -12, -5, 10, -7, 0, 51, 13, -14, -5, 12, 5, -3, 68, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, 58, 11, -66, -4, -1, 67, -85, 4, 78, -82, -5, 15, -17, 15, 54, -1, -1, 0, -16, 16, -6, 71, -79, 8, -19, 86, -75, -6, 12, 65, -42, 4, 9, 25, -3, -18, 10, -14, 20, -20, 10, -7, 0, 12, -14, 9, -17, 11, -11, 12, 3, -20, 0, 51, -33, -22, -6, 8, 10, 39, -46, -10, 3, 0, -78, 43, -52, -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 57, -32, -5, -2, 83, -34, -48, -1, 3, 2, 5, 1, -20, 10, -7, 0, -7, 83, -74, -6, 77, -67, 0, -3, -9, -8, 2, -7, 6, 9, 67, -70, -14, -1, 2, -4, 55, 25, -24, -16, -4, 7, -4, 6, 74, -66, -22, 20, -9, -4, 10, -2, -11, 6, 56, 11, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 70, -83, 12, -13, -5, 15, -15, -2, 0, 68, -1, -1, -2, 18, -3, -9, -10, 1, 16, -3, -3, 1, -1, -4, -4, -20, -15, 13, -16, -1, 10, -6, 6, 70, -71, 4, -9, -4, 6, 0, 67, -66, -20, -1, 14, -9, -4, -5, 0, 82, -68, -13, -7, 6, -7, 14, -14, 67, -1, -32, -5, -2, 83, -84, -2, 18, -3, -9, 61, -72, 1, 16, -3, -3, 68, -74, -6, 77, -67, 0, -3, -9, 3, -12, 2, -7, 6, 9, 67, -70, -14, -1, 2, -4, 55, 25, 13, -16, 38, -21, -24, 14, -5, -9, 7, 30, -24, -16, -4, 7, -4, 6, 24, -20, -16, 1, -8, 36, -22, -5, 7, 68, -71, -10, -4, 81, -49, -35, 2, 11, -3, -15, -1, 42, -45, -1, 3, 29, -20, -13, -5, 15, -15, -2, 42, -38, -7, 14, -10, -7, 32, -19, -14, -5, 12, 5, -3, 42, 25, 12, -13, -5, 15, -15, -2, 83, -67, -14, 10, -22, 88, -74, -11, 82, -70, -9, -4, -5, -6, 76, 11, -69, -2, -8, 6, -16, 14, 0, 67, -74, -12, 69, -38, -11, 17, -2, -11, 6, 0, 67, -85, 10, -5, 7, 68, -81, 10, -14, 8, -7, 10, 67, -73, 6, -19, 82, -70, -20, 7, 6, -10, 12, 0, 53, -1, 12, -13, -5, 15, -15, -2, 83, -37, 1, 33, -74, -11, 82, -70, -9, -4, -5, -6, 76, 11, -82, -5, 11, -12, 10, -6, 6, 56, -1, 13, 5, -21, 25, -6, -6, -11, 19, -20, 12, -13, 17, -22, 10, -5, 7, -38, -11, 17, -2, -11, 6, 0, 67, -85, 10, -5, 7, 68, -81, 10, -14, 8, -7, 10, 67, -84, -2, 10, -4, -1, 75, -74, -6, 77, -81, -3, 2, 11, -3, -15, -1, 68, -1, 0, 37, -26, -14, 9, -9, 6, 27, -38, -7, 14, -10, -7, -26, -6, -3, 17, -1, -3, -15, -1, 12, -16, 8, 75, -66, -20, -1, 14, -9, -4, -5, 0, 82, -73, 6, -19, 82, -83, 12, 3, -3, -6, 2, 0, 67, -78, 11, -24, 87, -66, -12, -1, -4, -9, 17, 0, 53, 13, -70, -20, 14, -12, 10, -6, 6, 56, -1, -16, -1, 3, 2, 5, 1, -20, 10, -7, 0, 46, -33, -22, -6, 8, 10, 39, -46, -10, 3, 0, 12, -13, -5, 15, -15, -2, 83, -78, 43, -52, -1, 14, -9, -4, -5, 48, -45, -7, 6, -7, 83, -83, 12, 3, -3, -6, 71, -78, 11, -24, 87, 11, -20, -9, -3, -8, 12, -6, 6, 70, -83, 12, -13, -5, 15, -15, -2, 0, 82, -75, -6, 12, 65, -85, 11, 6, -20, 83, -69, -12, 9, -15, 4, 70, -78, 83, -78, 11, -20, 16, -6, 59, 11, -80, -4, 81, -74, -11, 82, -70, -9, -4, -5, -6};
    /**
     * OR-ed with fixed offsets to form start indexes: 75 | 816 is 891 and 75 | 672 is 747, since
     * the bits do not overlap.
     */
    private static int messageCodeBase = 75;


    /**
     * Does activation threat report POST request.
     *
     * @param vTrackWebService : generates network request.
     * @param httpRequest      : data for HTTP.
     * @param databaseHandler  : handler of the request queue.
     */
    private void sendActivationThreatReport(VTrackWebService vTrackWebService, HttpRequest httpRequest, DatabaseHandler databaseHandler) throws VGException, IOException
    {
        try
        {
            vTrackWebService.postActivationThreatReportSynchronous(httpRequest.payload, new ThreatReportResponseHandler(this, databaseHandler, httpRequest), getApplicationContext());
        }
        catch (VGException | IOException exception)
        {
            String ip = AppState.scanId;
            // Start index 891 makes decryptString begin reading at table entry 56.
            String description = k_2.s(new StringBuilder(), decryptString(messageCodeBase | 816, encodedStrings[630], -encodedStrings[4]), exception);
            DatabaseHandler db = AppState.databaseHandler;
            if(db!=null && ip!=null && description!=null) {
                db.insertLog(ip,description,false);
            }
            AppLog.log(decryptString(753, encodedStrings[97], encodedStrings[313]),decryptString(943, encodedStrings[42], -encodedStrings[4]), k_2.s(new StringBuilder(), decryptString(messageCodeBase | 816, encodedStrings[630], -encodedStrings[4]), exception),false);
            throw exception;
        }
    }

    /**
     * Add a request to the intent service.
     *
     * @param context The context used to enqueue the work.
     */
    public static synchronized void enqueueWork(Context context)
    {
        // Scheduling happens only when no run is marked active and a context is given; a call made
        // during a run does nothing, leaving queued entries to the running loop, which keeps
        // fetching until the queue is empty.
        if(!isRunning){
            decryptString(593, -encodedStrings[4], encodedStrings[63]);
            String tag = AppState.osRelease;
            if(context!=null) {
                // Passes the context, this service class, job id 1000 and an intent targeting this
                // service.
                w_2.enqueueWork(context, ProcessHttpRequestIntentService.class, 1000, new Intent(context, ProcessHttpRequestIntentService.class));
            }
            return;
        }
        decryptString(messageCodeBase | 672, encodedStrings[42]+1, encodedStrings[63]);
        String tag = AppState.osRelease;
    }

    /**
     * Sets the maximum retry.
     *
     * @param value The value.
     */
    public static void setMaximumNetworkRetryTime(int value)
    {
        // Negative values fall back to 2. Zero is accepted and allows no retry: one failure makes
        // retryCount 1, which exceeds 0 and ends the run.
        if(value<0)
        {
            maximumNetworkRetryTime = 2;
        }
        else
        {
            maximumNetworkRetryTime = value;

        }

        // The new limit is written to the database log only when both a scan id and a database
        // handler exist; the setting itself takes effect either way.
        String ip = AppState.scanId;
        String description = decryptString(333, encodedStrings[70], encodedStrings[63]) + maximumNetworkRetryTime;
        DatabaseHandler db = AppState.databaseHandler;
        if(db!=null && ip!=null && description!=null) {
            db.insertLog(ip,description,false);
        }

    }

    /**
     * Sets if the queue can be processed
     * <p>
     * Setting it to false will make the queue remain, the request will not progress to the server
     *
     * @param value If it should continue calling the web service (send request to the server).
     */
    public static void setShouldContinue(boolean value)
    {
        // The volatile field makes the change visible to the worker at its next fetch check.
        shouldContinue = value;
    }

    /**
     * The method that handles work in a background thread.
     */
    @Override
    public void onHandleWork(Intent intent)
    {
        try
        {
            Context context = getApplicationContext();

            if(context==null)
            {
              return;
            }

            this.preferences = SecurePreferences.getInstance(context);
            // A stored timestamp younger than 120000 ms ends the run here, before isRunning is
            // set, so the queue waits for a later scheduled run.
            if (!isIntervalElapsed(getLastRunTimestamp()))
            {

                return;
            }
            // Each run starts with a fresh retry budget; retryCountCache holds the retryCount
            // value for which the held request was last chosen.
            retryCount = 0;

            int retryCountCache = 0;
            isRunning = true;
            DatabaseHandler db = AppState.databaseHandler;
            if(db == null){
                isRunning = false;
                return;
            }
            HttpRequest httpRequest = null;

            while (true)
            {
                boolean requestReady = false;

                // Fetch the next request, or keep the current one while it is being retried.
                while (true)
                {
                    // Trace with the default limit 2: fetch at retryCount 0; a failure makes it 1;
                    // the cache 0 differs, so the same request is reused and the cache becomes 1.
                    // Failures at 1 and 2 repeat this, and at 3 the limit check fails and the run
                    // gives up.
                    if (retryCount <= maximumNetworkRetryTime)
                    {
                        // Lost network or a cleared shouldContinue drops to the break below with
                        // retryCount within the limit, so the run ends without storing a
                        // timestamp.
                        if (shouldContinue && Utility.isNetworkAvailable(context))
                        {
                            // A fetch is due when nothing has failed yet, or when the cache equals
                            // retryCount, meaning the last increment came from an error slot
                            // rather than a failed send.
                            if (retryCountCache == retryCount || retryCount == 0)
                            {
                                List<?> result = db.getNextRequest();
                                // A non-null second element counts as one retry without sending
                                // anything, and both counters move together so the next pass
                                // fetches again.
                                if (result.get(1) != null)
                                {
                                    decryptString(842, encodedStrings[103], encodedStrings[49]);
                                    Objects.toString(result.get(1));
                                    String tag = AppState.osRelease;
                                    retryCountCache = retryCount + 1;
                                    retryCount = retryCountCache;
                                    continue;
                                }
                                // Both elements null means the queue is empty and the run ends
                                // normally.
                                if (result.get(0) == null)
                                {
                                    decryptString(204, encodedStrings[42], encodedStrings[221]);
                                    String tag = AppState.osRelease;
                                    break;
                                }
                                httpRequest = (HttpRequest) result.get(0);
                            }
                            // Recording the count here lets a later failed send, which raises
                            // retryCount only, be recognised as a retry of this same request.
                            retryCountCache = retryCount;
                            if (httpRequest != null)
                            {
                                requestReady = true;
                                break;
                            }
                            continue;
                        }
                        decryptString(824, encodedStrings[5], encodedStrings[313]);
                        String tag = AppState.osRelease;
                    }
                    break;
                }

                if (!requestReady)
                {
                    // Only running out of retries stores the time; ending on an empty queue, no
                    // network or shouldContinue false stores nothing.
                    if (retryCount > maximumNetworkRetryTime)
                    {
                        try
                        {
                            // The value is the millisecond time as a decimal string, the format
                            // getLastRunTimestamp parses back.
                            this.preferences.put(decryptString(174, encodedStrings[217], encodedStrings[170]), "" + System.currentTimeMillis());
                        }
                        catch (Exception exception)
                        {

                            // Only an exception whose message equals one fixed string aborts the
                            // run as VGException, which the outer catch turns into isRunning
                            // false; any other storage failure is ignored.
                            if (decryptString(408, encodedStrings[226], encodedStrings[404]).equals(exception.getMessage()))
                            {
                                throw new VGException(exception);
                            }
                        }
                    }

                    isRunning = false;
                    return;
                }

                try
                {
                    // Requests with an empty or null payload are deleted without sending and
                    // without changing the retry count.
                    if (TextUtils.isEmpty(httpRequest.payload))
                    {
                        decryptString(270, encodedStrings[146], encodedStrings[221]);
                        String tag = AppState.osRelease;

                        db.deleteRequest(httpRequest);
                        continue;

                    }
                    VTrackWebService vTrackWebService = new VTrackWebService();

                    String url = httpRequest.url;
                    char c = 65535;
                    // The hash switch followed by equals maps each of three fixed URL strings to
                    // an index; c stays 65535 for any other URL, which selects default.
                    switch (url.hashCode())
                    {
                        case -291643597:
                        {
                            if (url.equals(decryptString(538, encodedStrings[42], encodedStrings[121])))
                            {
                                c = 0;
                            }
                            break;
                        }
                        case 1563749467:
                        {
                            if (url.equals(decryptString(encodedStrings[279], -encodedStrings[43], encodedStrings[121])))
                            {
                                c = 1;
                            }
                            break;
                        }
                        case 2055832509:
                        {
                            if (url.equals(decryptString(417, encodedStrings[122], encodedStrings[63])))
                            {
                                c = 2;
                            }
                            break;
                        }
                    }
                    switch (c)
                    {
                        case 0:
                        {
                            sendActivationThreatReport(vTrackWebService, httpRequest, db);
                            break;
                        }
                        case 1:
                        {
                            sendApplicationRequest(vTrackWebService, httpRequest, db);
                            break;
                        }
                        case 2:
                        {
                            sendStacktraceRequest(vTrackWebService, httpRequest, db);
                            break;
                        }
                        default:
                        {
                            // Requests whose URL matches none of the three are deleted rather than
                            // retried.
                            db.deleteRequest(httpRequest);
                        }
                    }

                    // A send that returns normally clears the retry count, so the next pass
                    // fetches a new request.
                    if (retryCount > 0)
                    {
                        retryCount = 0;
                    }

                }
                catch (Exception e){
                    // Any exception from a send, including the rethrown VGException and
                    // IOException, is counted here; the held request is then retried on the next
                    // pass.
                    retryCount++;
                    e.getMessage();
                }
            }
        }
        catch (VGException e){
            // Reached from the timestamp helpers or the give-up path; marks the run finished so
            // enqueueWork can schedule again.
            isRunning = false;
            return;
        }
    }

    /**
     * Gets the lastRunTimestamp.
     *
     * @return the stored timestamp in milliseconds, or 0 if none is stored.
     * @throws VGException
     */
    private long getLastRunTimestamp() throws VGException
    {
        try
        {
            String lastRun = null;

            // Without preferences the stored value is treated as absent and 0 is returned.
            if(this.preferences!=null)
                lastRun = this.preferences.get(decryptString(174, encodedStrings[217], encodedStrings[170]));

            if (lastRun != null && lastRun.length() > 0)
            {
                // A non-numeric value makes Long.valueOf throw; unless its message matches the
                // fixed string, the method returns 0 and the interval counts as elapsed.
                return Long.valueOf(lastRun);
            }
        }
        catch (Exception exception)
        {

            if (decryptString(408, encodedStrings[226], encodedStrings[404]).equals(exception.getMessage()))
            {
                throw new VGException(exception);
            }
        }

        return 0;
    }

    private boolean isIntervalElapsed(long lastRun) throws VGException
    {
        // Zero or negative means no timestamp, so the run may proceed at once.
        if (lastRun > 0)
        {
            long diff = System.currentTimeMillis() - lastRun;
            // With lastRun 90000 ms ago this returns false; at 150000 ms ago the key is removed
            // and the run proceeds. A clock set back makes diff negative, which also returns
            // false.
            if (diff >= 120000L)
            {
                try
                {
                    // Removing the key makes the next run read 0 and proceed without a time check
                    // until another give-up stores a new value.
                    this.preferences.remove(decryptString(174, encodedStrings[217], encodedStrings[170]));
                    return true;
                }
                catch (Exception exception)
                {

                    // If removal fails with any other message, control falls through to return
                    // false, so this run stops and a later one tries again.
                    if (decryptString(408, encodedStrings[226], encodedStrings[404]).equals(exception.getMessage()))
                    {
                        throw new VGException(exception);
                    }
                }
            }
            return false;
        }
        else
        {

            return true;
        }
    }
}
