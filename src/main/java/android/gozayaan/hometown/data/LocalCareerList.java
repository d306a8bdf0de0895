/*
 * Holds ten fixed LocalCareerInfo entries and exposes them one at a time through getters and all
 * together through one shared list. Each entry is built from a name string, a two-character code,
 * a third string written as Unicode escapes, and a boxed Integer. Java runs the static
 * initializers top to bottom, so every entry exists before the list is assembled. INSTANCE is
 * assigned last, in the static block. The getters only return the static fields, so every caller
 * receives the same objects.
 */
package android.gozayaan.hometown.data;

import android.gozayaan.hometown.data.models.local.LocalCareerInfo;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * The class is final and its constructor is private, so INSTANCE is the only object of it ever
 * made; it carries no instance state, and its getters just hand back the static fields.
 */
public final class LocalCareerList {
    public static final LocalCareerList INSTANCE;
    /**
     * Each entry is created once, when the class is initialized, and its field is final, so the
     * reference is never replaced; the Integer argument is boxed with Integer.valueOf before it is
     * passed.
     */
    private static final LocalCareerInfo localCareerAirAsia = new LocalCareerInfo("AirAsia", "AK", "\u098f\u09df\u09be\u09b0 \u098f\u09b6\u09bf\u09df\u09be", Integer.valueOf(2131232112));
    private static final LocalCareerInfo localCareerAirAstra = new LocalCareerInfo("Air Astra", "2A", "\u098f\u09df\u09be\u09b0 \u0985\u09cd\u09af\u09be\u09b8\u099f\u09cd\u09b0\u09be", Integer.valueOf(2131232111));
    private static final LocalCareerInfo localCareerBangladeshBiman = new LocalCareerInfo("Biman Bangladesh Airlines", "BG", "\u09ac\u09bf\u09ae\u09be\u09a8 \u09ac\u09be\u0982\u09b2\u09be\u09a6\u09c7\u09b6 \u098f\u09df\u09be\u09b0\u09b2\u09be\u0987\u09a8\u09cd\u09b8", Integer.valueOf(2131232104));
    private static final LocalCareerInfo localCareerBatikAirMalaysia = new LocalCareerInfo("Batik Air Malaysia", "OD", "\u09ac\u09be\u09a4\u09bf\u0995 \u098f\u09df\u09be\u09b0 \u09ae\u09be\u09b2\u09df\u09c7\u09b6\u09bf\u09df\u09be", Integer.valueOf(2131232107));
    private static final LocalCareerInfo localCareerIndiGo = new LocalCareerInfo("IndiGo", "6E", "\u0987\u09a8\u09cd\u09a1\u09bf\u0997\u09cb", Integer.valueOf(2131232105));
    private static final LocalCareerInfo localCareerMalaysiaAirlines = new LocalCareerInfo("Malaysia Airlines", "MH", "\u09ae\u09be\u09b2\u09af\u09bc\u09c7\u09b6\u09bf\u09af\u09bc\u09be \u098f\u09af\u09bc\u09be\u09b0\u09b2\u09be\u0987\u09a8\u09cd\u09b8", Integer.valueOf(2131232106));
    private static final LocalCareerInfo localCareerNovoAir = new LocalCareerInfo("Novoair", "VQ", "\u09a8\u09ad\u09cb\u098f\u09af\u09bc\u09be\u09b0", Integer.valueOf(2131232113));
    private static final LocalCareerInfo localCareerSingaporeAirline = new LocalCareerInfo("Singapore Airlines", "SQ", "\u09b8\u09bf\u0999\u09cd\u0997\u09be\u09aa\u09c1\u09b0 \u098f\u09af\u09bc\u09be\u09b0\u09b2\u09be\u0987\u09a8\u09cd\u09b8", Integer.valueOf(2131232108));
    private static final LocalCareerInfo localCareerUsBangla = new LocalCareerInfo("US Bangla Airlines", "BS", "\u0987\u0989 \u098f\u09b8 \u09ac\u09be\u0982\u09b2\u09be \u098f\u09af\u09bc\u09be\u09b0\u09b2\u09be\u0987\u09a8\u09cd\u09b8", Integer.valueOf(2131232109));
    private static final LocalCareerInfo localCareerVistara = new LocalCareerInfo("Vistara", "UK", "\u09ad\u09bf\u09b8\u09cd\u09a4\u09be\u09b0\u09be", Integer.valueOf(2131232110));
    /**
     * The list is filled from the entry fields in getter order rather than declaration order, so
     * index 0 matches the first getter and index 9 the last. arrayListOf keeps that array order in
     * a mutable ArrayList. Because the list is public and mutable, a change made through this
     * field or its getter is seen by every reader.
     */
    public static final ArrayList<LocalCareerInfo> listOfLocalCareerInfo = CollectionsKt.arrayListOf(new LocalCareerInfo[]{localCareerBangladeshBiman, localCareerIndiGo, localCareerUsBangla, localCareerSingaporeAirline, localCareerVistara, localCareerMalaysiaAirlines, localCareerBatikAirMalaysia, localCareerAirAstra, localCareerNovoAir, localCareerAirAsia});

    static {
        // Runs after every field initializer above, so by the time INSTANCE is set, all ten
        // entries and the list are already in place.
        LocalCareerList localCareerList = new LocalCareerList();
        INSTANCE = localCareerList;
    }

    private LocalCareerList() {
    }

    public final LocalCareerInfo getLocalCareerBangladeshBiman() {
        return localCareerBangladeshBiman;
    }

    public final LocalCareerInfo getLocalCareerIndiGo() {
        return localCareerIndiGo;
    }

    public final LocalCareerInfo getLocalCareerUsBangla() {
        return localCareerUsBangla;
    }

    public final LocalCareerInfo getLocalCareerSingaporeAirline() {
        return localCareerSingaporeAirline;
    }

    public final LocalCareerInfo getLocalCareerVistara() {
        return localCareerVistara;
    }

    public final LocalCareerInfo getLocalCareerMalaysiaAirlines() {
        return localCareerMalaysiaAirlines;
    }

    public final LocalCareerInfo getLocalCareerBatikAirMalaysia() {
        return localCareerBatikAirMalaysia;
    }

    public final LocalCareerInfo getLocalCareerAirAstra() {
        return localCareerAirAstra;
    }

    public final LocalCareerInfo getLocalCareerNovoAir() {
        return localCareerNovoAir;
    }

    public final LocalCareerInfo getLocalCareerAirAsia() {
        return localCareerAirAsia;
    }

    /**
     * Returns the shared static list itself rather than a new one, so callers see and can change
     * the same object as everyone else.
     */
    public final ArrayList<LocalCareerInfo> getListOfLocalCareerInfo() {
        return listOfLocalCareerInfo;
    }
}
