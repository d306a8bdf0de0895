/*
 * Defines NONE as 0; the static block also fills a local HashMap pairing three codec constants
 * with four-character codes.
 */
package app.compat;

import com.uxcam.internals.az;

import java.util.HashMap;

public abstract class CodecNames {
    public static final int NONE;

    static {
        NONE = 0;
        HashMap map = new HashMap();
        map.put(az.MPEG2, "m2v1");
        map.put(az.H264, "avc1");
        map.put(az.J2K, "mjp2");
    }
}
