package androidx.datastore.preferences;

import androidx.datastore.preferences.protobuf.J_2;
import androidx.datastore.preferences.protobuf.WireFormat$FieldType;

public abstract class d {
    public static final J_2 a = new J_2(WireFormat$FieldType.STRING, WireFormat$FieldType.MESSAGE, i_2.q());
}
