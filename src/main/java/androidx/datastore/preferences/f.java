package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;

public final class f extends GeneratedMessageLite.Builder {
    public f(GeneratedMessageLite instance) {
        super(instance);
    }
}
