/*
 * Bundles many unrelated callback implementations into one class, with the type field choosing
 * what the switching methods do. It supplies Firebase component factories, data-transport encoders
 * and a transport-context database query. It also provides app hooks for an activity result, the
 * splash screen, Adjust deeplinks and a code lookup. onFailure, onActivityResult,
 * shouldKeepOnScreen and launchReceivedDeeplink behave the same for every type.
 */
package app.init;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.gozayaan.hometown.base_classes.HomeTownApplication;
import android.gozayaan.hometown.views.MainActivity;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.ProtoEncoderDoNotUse;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.x_2;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.google.firebase.sessions.SessionEvent;
import com.google.firebase.sessions.SessionEvents;
import com.segment.analytics.Analytics;

import components.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import selection.CodeMapper;

import uploads.PictureUploadCallback;

public final class StartupCallbacks implements OnFailureListener, ResultCallback, ComponentFactory, PictureUploadCallback, CodeMapper, Transformer, ActivityResultCallback, SplashScreen.KeepOnScreenCondition, OnDeeplinkResponseListener, x_2 {

    /**
     * Read by apply, getCode and create. A value that a method has no case for falls to that
     * method's default branch; for example, type 7 in create builds a sessions component.
     */
    public final int type;

    public StartupCallbacks(int type) {
        this.type = type;
    }

    /**
     * Failures are dropped without logging.
     */
    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public Object apply(Object obj) {
        // Type 0 encodes a session event, type 6 queries the transport database, and every other
        // type treats the argument as ClientMetrics.
        switch (this.type) {
            case 0:
                SessionEvent graphicsData = (SessionEvent) obj;
                SessionEvents payloadSerializer = SessionEvents.INSTANCE;
                // The encoder yields a String, which is turned into UTF-8 bytes.
                return payloadSerializer.getSESSION_EVENT_ENCODER$com_google_firebase_firebase_sessions().encode(graphicsData).getBytes(Charset.forName("UTF-8"));
            case 6:
                // The join keeps only contexts that own at least one row in events. distinct
                // collapses the repeats the join produces when a context has several events.
                // Column 0, the id, is selected but not read below.
                Cursor cursor = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                ArrayList arrayList;
                try {
                    Cursor cursor2 = cursor;
                    arrayList = new ArrayList();
                    while (cursor2.moveToNext()) {
                        TransportContext.Builder builder = TransportContext.builder();
                        builder.setBackendName(cursor2.getString(1));
                        // Column 2 holds the stored integer priority, which PriorityMapping maps
                        // back to its enum.
                        builder.setPriority(PriorityMapping.valueOf(cursor2.getInt(2)));
                        String string = cursor2.getString(3);
                        // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A SQL
                        // NULL stays null rather than becoming an empty array.
                        builder.setExtras(string == null ? null : Base64.decode(string, 0));
                        arrayList.add(builder.build());
                    }
                } finally {
                    // Closed in finally, so a failure while building a context does not leave the
                    // cursor open.
                    cursor.close();
                }
                return arrayList;
            default:
                ClientMetrics eventPayload = (ClientMetrics) obj;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // An IOException is swallowed, so the caller gets whatever bytes were written
                    // before it, possibly none.
                    ProtoEncoderDoNotUse.encode(eventPayload, byteArrayOutputStream);
                } catch (IOException e) {
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        // Unboxing throws NullPointerException if the result is null.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // A true result returns silently; only false is logged.
        if (booleanValue) {
            return;
        }
        Log.d("Main Activity onCreate", "notification: " + booleanValue);
    }

    @Override
    public boolean shouldKeepOnScreen() {
        // Always false, so this condition never holds the splash screen on screen.
        return false;
    }

    @Override
    public Object getCode(Object domesticCitySelectionBinding) {
        // The argument is ignored: only type 7 gives 403, and every other type gives -1.
        switch (this.type) {
            case 7:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public Object create(ComponentContainer kycVerificationTypeBinding) {
        // Each branch builds a fresh registrar and runs the factory of one of its components. The
        // index is the position in that registrar's getComponents list, so type 1 runs
        // TransportRegistrar's third component.
        switch (this.type) {
            case 1:
                return factory(new TransportRegistrar(), 2, kycVerificationTypeBinding);
            case 2:
                return factory(new TransportRegistrar(), 1, kycVerificationTypeBinding);
            case 3:
                return factory(new TransportRegistrar(), 0, kycVerificationTypeBinding);
            case 5:
                return factory(new FirebaseInstallationsRegistrar(), 0, kycVerificationTypeBinding);
            case 11:
                // The user-agent publisher over the registered library versions and the shared
                // version registry.
                return DefaultUserAgentPublisher.component().getFactory().create(kycVerificationTypeBinding);
            case 22:
                // The cast throws ClassCastException if the component at that index does not
                // produce a ScheduledExecutorService.
                return (ScheduledExecutorService) factory(new ExecutorsRegistrar(), 0, kycVerificationTypeBinding);
            case 23:
                return (ScheduledExecutorService) factory(new ExecutorsRegistrar(), 1, kycVerificationTypeBinding);
            case 24:
                return (ScheduledExecutorService) factory(new ExecutorsRegistrar(), 2, kycVerificationTypeBinding);
            case 25:
                // Returns the shared instance without using the container.
                return UiExecutor.INSTANCE;
            case 27:
                return factory(new FirebaseSessionsRegistrar(), 5, kycVerificationTypeBinding);
            case 28:
                return factory(new FirebaseSessionsRegistrar(), 4, kycVerificationTypeBinding);
            default:
                // Any type without its own case, including 0 and 6, ends here.
                return factory(new FirebaseSessionsRegistrar(), 3, kycVerificationTypeBinding);
        }
    }

    /**
     * The factory of a registrar's component at index, as the library registers it.
     */
    private static Object factory(ComponentRegistrar registrar, int index, ComponentContainer container) {
        // get throws IndexOutOfBoundsException if the registrar lists fewer than index + 1
        // components.
        return registrar.getComponents().get(index).getFactory().create(container);
    }

    @Override
    public boolean launchReceivedDeeplink(Uri uri) {
        // Returns true for every uri, which lets the Adjust SDK go on to open the link.
        Analytics analytics = HomeTownApplication.analytics;
        return true;
    }
}
