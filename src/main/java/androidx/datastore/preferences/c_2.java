package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;

public final class c_2 extends GeneratedMessageLite.Builder {
    public c_2(GeneratedMessageLite instance) {
        super(instance);
    }
}
