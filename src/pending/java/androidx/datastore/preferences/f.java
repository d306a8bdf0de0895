package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.t_2;
import androidx.datastore.preferences.protobuf.v;

public final class f extends t_2 {
    public f(v instance) {
        super(instance);
    }
}
