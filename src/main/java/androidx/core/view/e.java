package androidx.core.view;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Received content as the platform (API 31) hands it over: the clip, its source, its flags, and
 * the wrapped platform object.
 */
public interface e {
    ClipData a();

    int p();

    int f();

    ContentInfo m();
}
