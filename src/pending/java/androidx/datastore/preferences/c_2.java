package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.t_2;
import androidx.datastore.preferences.protobuf.v;

public final class c_2 extends t_2 {
    public c_2(v instance) {
        super(instance);
    }
}
