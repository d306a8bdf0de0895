/*
 * Builds two lookup tables that turn an ErrorFragmentType or ErrorFragmentOrigin ordinal into a
 * dense case number for switch statements over those enums. Each table is sized by the enum's
 * constant count and filled in the order listed. Constants not named here map to 0, which selects
 * the default case.
 */
package android.gozayaan.hometown.views.fragments;

import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin;
import android.gozayaan.hometown.data.models.local.ErrorFragmentType;

public abstract class ErrorFragmentSwitchMap {

    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$ErrorFragmentType;
    public static final int[] $SwitchMap$android$gozayaan$hometown$data$models$local$ErrorFragmentOrigin;

    static {
        // Type cases run from 1 for COULD_NOT_FIND_INFO to 6 for BOOKING_UNSUCCESSFUL; for
        // example, SERVER_DOWN's ordinal slot holds 2.
        int[] types = new int[ErrorFragmentType.values().length];
        // A NoSuchFieldError means the constant is absent at run time, and catching it leaves that
        // slot 0 so class setup still succeeds.
        try {
            types[ErrorFragmentType.COULD_NOT_FIND_INFO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            types[ErrorFragmentType.SERVER_DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            types[ErrorFragmentType.NO_INTERNET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            types[ErrorFragmentType.SOMETHING_WENT_WRONG.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            types[ErrorFragmentType.PAYMENT_UNSUCCESSFUL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            types[ErrorFragmentType.BOOKING_UNSUCCESSFUL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$gozayaan$hometown$data$models$local$ErrorFragmentType = types;
        // Origin cases run from 1 for FLIGHT_FILTER to 7 for TICKET_LIST, and the table is built
        // the same way as the type table.
        int[] origins = new int[ErrorFragmentOrigin.values().length];
        try {
            origins[ErrorFragmentOrigin.FLIGHT_FILTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.GATEWAY_LIST.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.SEARCH_RESULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.REVIEW_BOOKING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.REVIEW_CHECK_PRICE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.PAYMENT_INITIATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            origins[ErrorFragmentOrigin.TICKET_LIST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$gozayaan$hometown$data$models$local$ErrorFragmentOrigin = origins;
    }
}
