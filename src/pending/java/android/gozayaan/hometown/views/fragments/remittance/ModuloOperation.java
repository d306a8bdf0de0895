package android.gozayaan.hometown.views.fragments.remittance;

import android.util.SparseIntArray;

/**
 * Mode 1 maps an index to a % b. Other modes keep the parent's lookup.
 */
public final class ModuloOperation extends layout.IndexLookup {
    public final int mode;

    @Override
    public int indexFor(int a, int b) {
        switch (this.mode) {
            case 1:
                // A b of 0 throws ArithmeticException. A negative a gives a negative result, e.g.
                // -7 % 3 = -1.
                return a % b;
            default:
                return super.indexFor(a, b);
        }
    }

    public ModuloOperation(int mode) {
        super();
        this.mode = mode;
        this.indexCache = new SparseIntArray();
        this.groupIndexCache = new SparseIntArray();
    }
}
