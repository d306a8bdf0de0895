package android.gozayaan.hometown.views.fragments.remittance;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Every item takes one span. Mode 1 maps an index to a % b. Other modes keep the parent's lookup.
 */
public final class ModuloOperation extends GridLayoutManager.SpanSizeLookup {
    public final int mode;

    @Override
    public int getSpanSize(int position) {
        return 1;
    }

    @Override
    public int getSpanIndex(int a, int b) {
        switch (this.mode) {
            case 1:
                // A b of 0 throws ArithmeticException. A negative a gives a negative result, e.g.
                // -7 % 3 = -1.
                return a % b;
            default:
                return super.getSpanIndex(a, b);
        }
    }

    public ModuloOperation(int mode) {
        super();
        this.mode = mode;
        setSpanIndexCacheEnabled(true);
        setSpanGroupIndexCacheEnabled(true);
    }
}
