package androidx.datastore.core;

public final class b_2 extends o_2 {
    public final Object a;
    public final int b;

    public b_2(int number, Object value) {
        this.a = value;
        this.b = number;
    }
}
