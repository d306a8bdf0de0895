/*
 * Several unrelated callback interfaces share one class. The constructor sets tag, which picks the
 * role, and target, the object that role casts and acts on. The roles are a Glide URI fetcher
 * factory over a ContentResolver, a Play services task listener that resumes a coroutine
 * continuation, a Crashlytics analytics receiver that forwards events as breadcrumbs, a ZXing
 * Reed-Solomon error corrector, and a status callback that updates a payment fragment's loading
 * UI. Each method casts target to the type its role needs, so calling a method on an instance
 * built for another role fails with ClassCastException.
 */
package app.compat;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.gozayaan.hometown.data.PrefManager;
import android.gozayaan.hometown.utils.HometownUtilsKt;
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment;
import android.gozayaan.hometown.views.fragments.payment.NetsCardRemoveConfirmDialogFragment;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UriLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;
import com.quamera.nofsdk.request.StatusCallback;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.AirportInfoBinding;
import defaults.Defaults;
import inputcontent.ContentInfoApi25;
import kotlinx.coroutines.CancellableContinuation;
import platform.ContextHelper;
import text.TextViewHelper;
import viewbinding.HttpFetcher;
import app.viewmodel.BookingViewModel;

public final class CallbackAdapter implements ModelLoaderFactory, UriLoader.LocalUriFetcherFactory, OnCompleteListener, AnalyticsEventReceiver, BreadcrumbSource, StatusCallback {
    // Selects which of the callback behaviours below applies to this instance
    public final int tag;
    /**
     * Holds the role's object: a decoder, helper, continuation, ContentResolver, breadcrumb
     * handler or fragment, depending on how the instance was built or later registered.
     */
    public Object target;

    public CallbackAdapter(int tag, Object o) {
        this.tag = tag;
        this.target = o;
    }

    /**
     * Leaves target null until something assigns it, as registerBreadcrumbHandler does.
     */
    public CallbackAdapter(int tag, boolean z) {
        this.tag = tag;
    }

    /**
     * Any tag except 8 gets a Reed-Solomon decoder over the 64-element MaxiCode Galois field,
     * which correctErrors needs; tag 8 gets the Defaults singleton instead.
     */
    public CallbackAdapter(int kcptierChanged) {
        this.tag = kcptierChanged;
        if (kcptierChanged != 8) {
            this.target = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
        } else {
            this.target = Defaults.INSTANCE;
        }
    }

    /**
     * Uses tag 7; on API 25 and above the three values go to ContentInfoApi25, and on older
     * releases to HttpFetcher with the same arguments.
     */
    public CallbackAdapter(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.tag = 7;
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new ContentInfoApi25(uri, clipDescription, uri2);
        } else {
            this.target = new HttpFetcher(uri, clipDescription, uri2);
        }
    }

    public CallbackAdapter(Context context) {
        this.tag = 3;
        this.target = new ContextHelper(context);
    }

    public CallbackAdapter(TextView textView) {
        this.tag = 13;
        this.target = new TextViewHelper(textView);
    }

    /**
     * Uses tag 1; only the second argument becomes target.
     */
    public CallbackAdapter(ConstraintLayout constraintLayout, com.google.android.material.datepicker.c_2 qrCodeViewBinding) {
        this.tag = 1;
        this.target = qrCodeViewBinding;
    }

    /**
     * Wraps a non-hierarchical AccessibilityNodeInfo.CollectionInfo as tag 2.
     */
    public static CallbackAdapter newCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        return new CallbackAdapter(2, AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));
    }

    /**
     * Serializes an event as an object with "name" and a nested "parameters" object; for example,
     * name "e" with one entry a=1 gives parameters holding a:1. A JSONException propagates, which
     * org.json throws for non-finite numbers.
     */
    public static String bundleToJson(Bundle b, String name) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject params = new JSONObject();
        for (String key : b.keySet()) {
            // A null value makes JSONObject.put drop the key rather than store it, so null extras
            // are absent from the output.
            params.put(key, b.get(key));
        }
        json.put("name", name);
        json.put("parameters", params);
        return json.toString();
    }

    @Override
    public void onComplete(Task task) {
        Exception exception = task.getException();
        if (exception != null) {
            ((CancellableContinuation) target)
                    .resumeWith(kotlin.ResultKt.createFailure(exception));
        } else if (task.isCanceled()) {
            ((CancellableContinuation) target).cancel(null);
        } else {
            ((CancellableContinuation) target)
                    .resumeWith(task.getResult());
        }
    }

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler analyticsListener) {
        this.target = analyticsListener;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public DataFetcher build(Uri uri) {
        return new StreamLocalUriFetcher((ContentResolver) this.target, uri);
    }

    @Override
    public void onEvent(String eventName, Bundle bundle) {
        BreadcrumbHandler receiver = (BreadcrumbHandler) this.target;
        // While no handler is registered target is null and the event is dropped.
        if (receiver != null) {
            try {
                // The breadcrumb is the fixed "$A$:" prefix followed by the JSON from
                // bundleToJson.
                String breadcrumb = "$A$:" + bundleToJson(bundle, eventName);
                receiver.handleBreadcrumb(breadcrumb);
            } catch (JSONException e) {
                // A serialization failure is logged as a warning and the event is skipped, so
                // onEvent never throws JSONException.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    /**
     * Corrects one block of codewords in place with the decoder held in target. Mode 0 decodes all
     * dataBytes + ecBytes codewords; mode 1 takes only even offsets and mode 2 only odd ones,
     * halving both the symbol array and the error-correction count. Example: mode 1, dataBytes 10,
     * ecBytes 10 gives len 20, ints of length 10 filled from offsets 0, 2, ..., 18, and decode
     * told there are 5 error-correction symbols.
     */
    public void correctErrors(byte[] bytes, int start, int dataBytes, int ecBytes, int mode) throws ChecksumException {
        int bytesPer;
        int transparentPer;
        int len = dataBytes + ecBytes;
        // mode 0 uses every codeword; otherwise only the even or odd positions
        if (mode == 0) {
            bytesPer = 1;
        } else {
            bytesPer = 2;
        }
        int[] ints = new int[len / bytesPer];
        for (int i = 0; i < len; i++) {
            // In modes 1 and 2, i % 2 == mode - 1 selects the even or odd interleave, and i / 2
            // packs it densely into ints.
            if (mode == 0 || i % 2 == mode - 1) {
                transparentPer = bytesPer;
                // Masking with 255 turns the signed byte into the unsigned symbol 0..255.
                ints[i / transparentPer] = bytes[start + i] & 255;
            }
        }
        transparentPer = bytesPer;

        try {
            ((ReedSolomonDecoder) this.target).decode(ints, ecBytes / transparentPer);
        } catch (ReedSolomonException unused) {
            // An uncorrectable block reaches callers as ZXing's ChecksumException instead of the
            // Reed-Solomon exception.
            throw ChecksumException.getChecksumInstance();
        }
        // Only positions below dataBytes are written back, filtered to the same interleave, so
        // error-correction codewords in bytes keep their old values.
        for (int i = 0; i < dataBytes; i++) {
            if (mode == 0 || i % 2 == mode - 1) {
                bytes[i + start] = (byte) ints[i / transparentPer];
            }
        }
    }

    @Override
    public void failure(Object o) {
        switch (this.tag) {
            case 14:
                Log.d("deregistration", "deregistration failure " + ((String) o));
                AirportInfoBinding binding = ((FlightPaymentGatewayOptionFragment) this.target).get_binding();
                // A null binding or layout skips the hide, leaving only the log line.
                if (binding != null) {
                    LinearLayout linearLayout = (LinearLayout) binding.loadingLayout;
                    if (linearLayout != null) {
                        HometownUtilsKt.hide(linearLayout);
                    }
                }
                break;
            default:
                Log.d("deregistration", "deregistration failure " + ((String) o));
                FragmentKycPassportBinding binding2 = ((NetsCardRemoveConfirmDialogFragment) this.target).get_binding();
                if (binding2 != null) {
                    LinearLayout linearLayout = (LinearLayout) binding2.loadingLayout;
                    if (linearLayout != null) {
                        HometownUtilsKt.hide(linearLayout);
                    }
                }
                break;
        }
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory wParams) {
        return new UriLoader(this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public void success(Object o) {
        switch (this.tag) {
            case 14:
                String s2 = (String) o;
                PrefManager.INSTANCE.clearNetsCard();
                FlightPaymentGatewayOptionFragment frag = (FlightPaymentGatewayOptionFragment) this.target;
                frag.getViewModel().getLoadingState().setValue(Boolean.TRUE);
                AirportInfoBinding binding = frag.get_binding();
                if (binding != null) {
                    HometownUtilsKt.hide((LinearLayout) binding.loadingLayout);
                }
                break;
            default:
                String s3 = (String) o;
                PrefManager.INSTANCE.clearNetsCard();
                NetsCardRemoveConfirmDialogFragment frag2 = (NetsCardRemoveConfirmDialogFragment) this.target;
                FragmentKycPassportBinding binding2 = frag2.get_binding();
                if (binding2 != null) {
                    HometownUtilsKt.hide((LinearLayout) binding2.loadingLayout);
                }
                frag2.getViewModel().getLoadingState().setValue(Boolean.TRUE);
                frag2.dismiss();
                break;
        }
    }
}
