/*
 * Fills a text template from name-value pairs. Pairs whose names are in a fixed map replace that
 * map entry's regex matches with their literal value. Date placeholders get the current time in a
 * format taken from the placeholder itself. When a pair with one particular name is present, a
 * second kind of placeholder is filled by parsing that pair's value as a date and reformatting it.
 * One shared instance is created lazily by getInstance.
 */
package com.caldefen.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class TemplateFiller {
    private static final byte[] DATA = new byte[]{107, -12, -118, -38, -57, 55, 30, -23, 18, -9, -8, 8, 6, -27, 4, -4, 18, -16, -62,
            51, 22, -74, -2, -2, 5, -5, -2, 50, 32, -57, 55, 30, -9, 0, -20, 16, 1, -22, 20, -12, 3, -9, -10, 32, -4,
            18, -20, -66, 78, 2, -83, 83, -16, 7, 2, -5, -12, 18, -16, -70, 82, -12, 6, 5, -10, -9, -69, 77, 0, 4, -85,
            65, 2, -70, 77, 6, -10, -1, -57, 55, 30, -8, -13, 9, -14, -5, 18, -2, -24, 32, 16, 7, 2, -5, -12, 18, -16,
            -33, 40, -8, 1, 4, -10, 86, -23, 8, -11, -6, 20, -12, 3, -9, 23, -57, 55, 30, -23, 8, -11, -6, 20, -12, 3,
            -9, -10, 32, -1, -1, -1, -77, 31, -1, -33, 54, -1, -69, 71, -1, -47, 50, -1, -52, 56, -1, 86, -8, -13, 9,
            -14, -5, 18, -2, 9, -1, -1, -1, -77, 31, -1, -33, 54, -1, -69, 39, -1, -15, 50, -1, -52, 56, -1, 86, -23,
            18, -9, -8, 8, 6, -27, 4, -4, 18, -16, 23, -57, 55, 30, -25, 17, -4, -1, -14, 8, 5, -22, 4, -4, 18, -16, 14,
            -12, 3, -9, -62, 51, 22, -74, -2, -2, 5, -5, -2, 50, 32, -1, -1, -1, -77, 31, -1, -33, 54, -1, 86, -9, 0,
            -20, 16, 1, -22, 20, -12, 3, -9, 23};
    private static int seed = 106;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile TemplateFiller instance;
    /**
     * Maps parameter names to the regular expressions they replace; it is filled only in the
     * constructor.
     */
    private final HashMap replacements = new HashMap();

    private TemplateFiller() {
        this.replacements.put(decode((int) DATA[33], (int) DATA[33] | 0x8c, -DATA[187]).intern(), decode((int) DATA[142], -DATA[21], (int) DATA[20]).intern());
        this.replacements.put(decode((int) DATA[33], (int) DATA[33] | 219, (int) DATA[20]).intern(), decode((int) DATA[142], -DATA[187], (int) DATA[38] - 1).intern());
        this.replacements.put(decode((int) DATA[33], (int) DATA[33] | 99, -DATA[88]).intern(), decode((int) DATA[142], seed + 3, (int) DATA[20] - 1).intern());
    }

    // Rebuilds a string from the byte table; each byte is the step to the next character.
    private static String decode(int i, int i2, int i3) {
        // The first character is i + 36, and each later one adds the table byte plus one. The
        // string has 35 - i3 characters, and reading starts at table index i2 + 4.
        i = i + 36;
        int i4 = 35 - i3;
        i2 += 4;
        byte[] bArr = DATA;
        byte[] bArr2 = new byte[i4];
        int i5 = 0;
        while (true) {
            int i6 = i5 + 1;
            bArr2[i5] = (byte) i;
            if (i6 == i4) {
                return new String(bArr2, 0).intern();
            }
            i += bArr[i2] + 1;
            i2++;
            i5 = i6;
        }
    }

    public static TemplateFiller getInstance() {
        if (instance == null) {
            synchronized (TemplateFiller.class) {
                if (instance == null) {
                    instance = new TemplateFiller();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the pattern str, falling back to str2 when str is blank or is not a valid
     * SimpleDateFormat pattern. Locale.ENGLISH keeps month and day names independent of the device
     * language.
     */
    private static String formatDate(String str, String str2, Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(str2, Locale.ENGLISH);
        if ("".equals(str.trim())) {
            simpleDateFormat.applyPattern(str2);
        } else {
            try {
                simpleDateFormat.applyPattern(str);
            } catch (IllegalArgumentException e) {
                simpleDateFormat.applyPattern(str2);
            }
        }
        return simpleDateFormat.format(date).intern();
    }

    public final String fillParams(String str, ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        NameValuePair nameValuePair = null;
        while (it.hasNext()) {
            NameValuePair nameValuePair2 = (NameValuePair) it.next();
            String name = nameValuePair2.getName();
            // If several pairs carry this name, the last one is kept for the second date pass.
            if (decode((int) DATA[33], (int) DATA[33] | 167, (int) DATA[20] - 1).equals(name)) {
                nameValuePair = nameValuePair2;
            }
            if (this.replacements.containsKey(name)) {
                // The map value is applied as a regex to every match. quoteReplacement keeps any $
                // or backslash in the pair's value literal.
                str = str.replaceAll((String) this.replacements.get(name), Matcher.quoteReplacement(nameValuePair2.getValue()));
            }
        }
        Matcher matcher = Pattern.compile(decode((int) DATA[142], 180, (int) DATA[14])).matcher(str);
        // The matcher scans the text as it was before this loop, while each find triggers one
        // replaceFirst on the current text.
        while (matcher.find()) {
            // Group 2 holds the requested format; when it is absent, that find makes no
            // replacement.
            String group = matcher.group(2);
            // A fresh time is read for each placeholder, so two placeholders can differ if the
            // clock moves between them.
            Date date = new Date(System.currentTimeMillis());
            if (group != null) {
                String datePattern = decode((int) DATA[142], 180, (int) DATA[14]);
                str = str.replaceFirst(datePattern, formatDate(group, decode(-DATA[70], seed | 0x10, (int) DATA[35]), date));
            }
        }
        if (nameValuePair != null) {
            matcher = Pattern.compile(decode((int) DATA[142], (int) DATA[33], (int) DATA[83])).matcher(str);
            while (matcher.find()) {
                String group2 = matcher.group(2);
                try {
                    // The pair's value is parsed with a fixed pattern on each find; a
                    // ParseException leaves that placeholder as it is.
                    Date parse = new SimpleDateFormat(decode(-DATA[70], 149, (int) DATA[35]), Locale.ENGLISH).parse(nameValuePair.getValue());
                    if (group2 != null) {
                        // The parsed date is written in group 2's format, or in a fixed fallback
                        // pattern when that format is blank or invalid.
                        str = str.replaceFirst(decode((int) DATA[142], (int) DATA[33], (int) DATA[83]), formatDate(group2, decode(-DATA[70], 210, -DATA[187]), parse));
                    }
                } catch (ParseException e) {
                }
            }
        }
        return str.intern();
    }
}
