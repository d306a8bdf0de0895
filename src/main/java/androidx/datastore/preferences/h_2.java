package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;

public final class h_2 extends GeneratedMessageLite.Builder {
    public h_2(GeneratedMessageLite instance) {
        super(instance);
    }
}
