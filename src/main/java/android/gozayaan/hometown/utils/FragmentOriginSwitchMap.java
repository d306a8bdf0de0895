/*
 * Maps each FragmentOrigin ordinal to a case number for switches over that enum: SEARCH_RESULT is
 * 1, FLIGHT_DETAILS is 2 and HELP is 3.
 */
package android.gozayaan.hometown.utils;

import android.gozayaan.hometown.data.models.local.FragmentOrigin;

public abstract class FragmentOriginSwitchMap {

    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$FragmentOrigin;

    static {
        // Sized by the enum's constant count, so any other constant keeps 0. Each NoSuchFieldError
        // catch lets a constant that is absent at run time leave its slot 0 instead of failing
        // class setup.
        int[] origins = new int[FragmentOrigin.values().length];
        try {
            origins[FragmentOrigin.SEARCH_RESULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[FragmentOrigin.FLIGHT_DETAILS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[FragmentOrigin.HELP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$gozayaan$hometown$data$models$local$FragmentOrigin = origins;
    }
}
