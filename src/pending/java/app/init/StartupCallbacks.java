package app.init;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.gozayaan.hometown.base_classes.HomeTownApplication;
import android.gozayaan.hometown.views.MainActivity;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import app.util.graphics.GraphicsData;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.google.android.material.textfield.x_2;
import com.google.common.reflect.m_2;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;
import com.segment.analytics.Analytics;

import components.PictureLoadListener;
import components.ResultCallback;

import converters.ByteConverter;

import encoding.Encoders;

import events.EventPayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import libraries.LibraryVersion;
import libraries.VersionRegistry;
import libraries.VersionSet;

import priority.PriorityMapping;

import selection.CodeMapper;
import selection.DomesticCitySelectionBinding;

import serialization.JsonFormat;

import transport.ComponentCreator;
import transport.FailureCallback;

import uploads.PictureUploadCallback;

import verification.KycVerificationTypeBinding;
import verification.TransportContexts;

/**
 * The type chosen at construction selects the behaviour of apply, getCode and create. The other
 * callbacks ignore it.
 */
public final class StartupCallbacks implements FailureCallback, ResultCallback, ComponentCreator, PictureUploadCallback, CodeMapper, ByteConverter, androidx.activity.result.a_2, androidx.core.splashscreen.d, OnDeeplinkResponseListener, x_2 {

    public final int type;

    public StartupCallbacks(int type) {
        this.type = type;
    }

    @Override
    public void onFailure(Exception exc) {
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 0:
                GraphicsData graphicsData = (GraphicsData) obj;
                PayloadSerializer.INSTANCE.getClass();
                // Type 0 encodes the graphics data as JSON and returns its UTF-8 bytes.
                return JsonFormat.instance.encode(graphicsData).getBytes(Charset.forName("UTF-8"));
            case 6:
                // The join keeps only contexts with at least one event; DISTINCT removes the
                // duplicate rows the join yields per event.
                Cursor cursor = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                ArrayList arrayList;
                try {
                    Cursor cursor2 = cursor;
                    arrayList = new ArrayList();
                    while (cursor2.moveToNext()) {
                        m_2 builder = TransportContexts.builder();
                        builder.B(cursor2.getString(1));
                        builder.d_2 = PriorityMapping.fromValue(cursor2.getInt(2));
                        String string = cursor2.getString(3);
                        // extras is stored as Base64 text (flag 0 is the default alphabet); a null
                        // column stays null.
                        builder.b = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.f());
                    }
                } finally {
                    // The cursor is closed even if reading a row throws.
                    cursor.close();
                }
                return arrayList;
            default:
                EventPayload eventPayload = (EventPayload) obj;
                m_2 encoder = Encoders.encoder;
                encoder.getClass();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    // An IOException is swallowed, so the result may hold a partial encoding or no
                    // bytes at all.
                    encoder.k(eventPayload, byteArrayOutputStream);
                } catch (IOException e) {
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override
    public void c(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int defaultValue = MainActivity.DEFAULT_VALUE;
        if (booleanValue) {
            return;
        }
        // Logs only when the value is false; true is ignored.
        Log.d("Main Activity onCreate", "notification: " + booleanValue);
    }

    @Override
    public boolean d() {
        // Always false, whatever the type.
        return false;
    }

    @Override
    public Object getCode(DomesticCitySelectionBinding domesticCitySelectionBinding) {
        // Only type 7 maps to 403; every other type gives -1.
        switch (this.type) {
            case 7:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public Object create(KycVerificationTypeBinding kycVerificationTypeBinding) {
        // Types not listed here, including 0, 4 and 6, fall to the default
        // FirebaseSessionsRegistrar factory.
        switch (this.type) {
            case 1:
                return TransportRegistrar.c(kycVerificationTypeBinding);
            case 2:
                return TransportRegistrar.b(kycVerificationTypeBinding);
            case 3:
                return TransportRegistrar.a(kycVerificationTypeBinding);
            case 5:
                return FirebaseInstallationsRegistrar.a(kycVerificationTypeBinding);
            case 11:
                Set versions = kycVerificationTypeBinding.getSet(LibraryVersion.class);
                // Lazily creates the shared registry with double-checked locking.
                VersionRegistry registry = VersionRegistry.instance;
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        // Read again under the lock, so that two threads passing the first check
                        // do not both create a registry.
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            registry = new VersionRegistry(0);
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                return new VersionSet(versions, registry);
            case 22:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 23:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 24:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 25:
                PictureLoadListener executorLoader = ExecutorsRegistrar.a;
                // The same shared UI executor is returned every time.
                return UiExecutor.INSTANCE;
            case 27:
                return FirebaseSessionsRegistrar.f(kycVerificationTypeBinding);
            case 28:
                return FirebaseSessionsRegistrar.e(kycVerificationTypeBinding);
            default:
                return FirebaseSessionsRegistrar.d(kycVerificationTypeBinding);
        }
    }

    @Override
    public boolean launchReceivedDeeplink(Uri uri) {
        Analytics analytics = HomeTownApplication.analytics;
        // Returns true for every URI; the URI is never inspected.
        return true;
    }
}
