package android.gozayaan.hometown.views.fragments.search_n_detail;

import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType;

// Maps flight type ordinals to the case labels used when switching on the type.
public abstract class FlightTypeSwitchMap {
    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$LocalSelectableFlightType;

    static {
        int[] mapping = new int[LocalSelectableFlightType.values().length];
        try {
            mapping[LocalSelectableFlightType.INTERNATIONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[LocalSelectableFlightType.DOMESTIC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$gozayaan$hometown$data$models$local$LocalSelectableFlightType = mapping;
    }
}
