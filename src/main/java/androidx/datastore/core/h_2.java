package androidx.datastore.core;

public final class h_2 extends j_2 {
    public final o_2 a;

    public h_2(o_2 state) {
        this.a = state;
    }
}
