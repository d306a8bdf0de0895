/*
 * Bundles text layout settings (paint, text direction, break strategy, hyphenation frequency) with
 * value equality, so two instances are equal when their paint attributes match, not only when they
 * share a paint object. Paint attributes are read from the stored TextPaint at each equals,
 * hashCode and toString call, so changing the paint after construction changes those results.
 * Behaviour branches on the running API level: from API 24 a LocaleList is compared, and from API
 * 26 font variation settings are printed.
 */
package core.text;

import android.os.Build;
import android.os.LocaleList;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;

    /**
     * On API 29 and up a PrecomputedText.Params is built from the same values; the fields are set
     * from the arguments on every level.
     */
    public TextParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection).build();
        }
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextParams)) {
            return false;
        }
        TextParams textParams = (TextParams) obj;
        int i = Build.VERSION.SDK_INT;
        // The two ints are checked first, then paint metrics, flags and font feature settings.
        // TextUtils.equals lets two null feature settings match.
        if (this.breakStrategy != textParams.breakStrategy || this.hyphenationFrequency != textParams.hyphenationFrequency) {
            return false;
        }
        TextPaint textPaint = this.paint;
        if (textPaint.getTextSize() != textParams.paint.getTextSize() || textPaint.getTextScaleX() != textParams.paint.getTextScaleX() || textPaint.getTextSkewX() != textParams.paint.getTextSkewX() || textPaint.getLetterSpacing() != textParams.paint.getLetterSpacing() || textPaint.isElegantTextHeight() != textParams.paint.isElegantTextHeight() || !TextUtils.equals(textPaint.getFontFeatureSettings(), textParams.paint.getFontFeatureSettings()) || textPaint.getFlags() != textParams.paint.getFlags()) {
            return false;
        }
        // From API 24 whole LocaleLists are compared with the null-safe Objects.equals; older
        // levels compare the single text locale with equals.
        if (i >= 24) {
            LocaleList textLocales = textPaint.getTextLocales();
            if (!Objects.equals(textParams.paint.getTextLocales(), textLocales)) {
                return false;
            }
        } else if (!textPaint.getTextLocale().equals(textParams.paint.getTextLocale())) {
            return false;
        }
        // Typefaces match when both are null or when Typeface.equals holds.
        if (textPaint.getTypeface() == null) {
            if (textParams.paint.getTypeface() != null) {
                return false;
            }
        } else if (!textPaint.getTypeface().equals(textParams.paint.getTypeface())) {
            return false;
        }
        // Direction heuristics match only when they are the same instance.
        return this.textDirection == textParams.textDirection;
    }

    @Override
    public final int hashCode() {
        // Hashes what equals checks except font feature settings, which still keeps equal objects
        // hashing equal. The locale value follows the same API 24 split as equals.
        if (Build.VERSION.SDK_INT >= 24) {
            return Objects.hash(Float.valueOf(this.paint.getTextSize()), Float.valueOf(this.paint.getTextScaleX()), Float.valueOf(this.paint.getTextSkewX()), Float.valueOf(this.paint.getLetterSpacing()), Integer.valueOf(this.paint.getFlags()), this.paint.getTextLocales(), this.paint.getTypeface(), Boolean.valueOf(this.paint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency));
        }
        return Objects.hash(Float.valueOf(this.paint.getTextSize()), Float.valueOf(this.paint.getTextScaleX()), Float.valueOf(this.paint.getTextSkewX()), Float.valueOf(this.paint.getLetterSpacing()), Integer.valueOf(this.paint.getFlags()), this.paint.getTextLocale(), this.paint.getTypeface(), Boolean.valueOf(this.paint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + this.paint.getTextSize());
        sb.append(", textScaleX=" + this.paint.getTextScaleX());
        sb.append(", textSkewX=" + this.paint.getTextSkewX());
        int i = Build.VERSION.SDK_INT;
        sb.append(", letterSpacing=" + this.paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
        if (i >= 24) {
            sb.append(", textLocale=" + this.paint.getTextLocales());
        } else {
            sb.append(", textLocale=" + this.paint.getTextLocale());
        }
        sb.append(", typeface=" + this.paint.getTypeface());
        // Variation settings appear only in this string from API 26; equals and hashCode do not
        // compare them.
        if (i >= 26) {
            sb.append(", variationSettings=" + this.paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDirection);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Copies the four values from an existing PrecomputedText.Params, without the API check the
     * other constructor makes.
     */
    public TextParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
