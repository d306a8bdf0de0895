package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.t_2;
import androidx.datastore.preferences.protobuf.v;

public final class h_2 extends t_2 {
    public h_2(v instance) {
        super(instance);
    }
}
