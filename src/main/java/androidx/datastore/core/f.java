package androidx.datastore.core;

public final class f extends o_2 {
    public final Throwable a;

    public f(Throwable error) {
        this.a = error;
    }
}
