/*
 * Stateless helpers gathered in one object. blendColors splits ARGB ints into channels, moves the
 * color channels into linear light with srgbToLinear, combines them, and re-encodes them with
 * linearToSrgb before packing. The Glide header helpers share one pattern: they rewind the input
 * after each parser so that every parser sees the same bytes, and the first definite answer wins.
 * The rest are single-call wrappers around reflection, ZXing, TimeUnit, Firebase components and
 * appcompat tooltips.
 */
package app.util.graphics

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.TooltipCompat
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.load.ImageHeaderParser as HeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.google.firebase.components.Component
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList
import kotlin.math.pow
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

object CommonUtils {

    // Equivalent to sRGB to linear conversion
    fun srgbToLinear(colorValue: Float): Float {
        return if (colorValue <= 0.04045f) {
            colorValue / 12.92f
        } else {
            ((colorValue + 0.055f) / 1.055f).toDouble().pow(2.4000000953674316).toFloat()
        }
    }

    // Convert a linear color to sRGB
    fun linearToSrgb(colorValue: Float): Float {

        return if (colorValue <= 0.0031308f) {
            colorValue * 12.92f
        } else {
            ((colorValue.toDouble().pow(0.4166666567325592)) * 1.0549999475479126 -
                0.054999999701976776).toFloat()
        }
    }

    // Clamp color channel value to be between 0 and 255
    fun clampChannel(value: Int): Int {
        return if (value < 0) 0 else if (value > 255) 255 else value
    }

    /**
     * Needs a public constructor taking (IBinder, IBinder, IBinder, boolean) and always passes
     * false as the last argument. Every reflection failure is rethrown as an IllegalStateException
     * with the class name in the message.
     */
    fun instantiateBinder(
        creatorClass: Class<*>,
        firstItem: IBinder?,
        other: IBinder?,
        localBinder: IBinder?
    ): IBinder {
        return try {
            val actualCtor = creatorClass.getConstructor(
                IBinder::class.java, IBinder::class.java, IBinder::class.java, Boolean::class.javaPrimitiveType
            )
            // A ClassCastException from this cast is not among the caught types and propagates
            // unchanged.
            actualCtor.newInstance(firstItem, other, localBinder, false) as IBinder

        } catch (e: NoSuchMethodException) {

            val className = creatorClass.name

            throw IllegalStateException(
                if (className.isNotEmpty()) "Could not find the right constructor for $className" else "Could not find the right constructor for ",
                e
            )
        } catch (e: InvocationTargetException) {

            val className = creatorClass.name

            throw IllegalStateException(
                if (className.isNotEmpty()) "Exception thrown by invoked constructor in $className" else "Exception thrown by invoked constructor in ",
                e
            )
        } catch (e: InstantiationException) {

            val className = creatorClass.name

            throw IllegalStateException(
                if (className.isNotEmpty()) "Unable to instantiate the dynamic class $className" else "Unable to instantiate the dynamic class ",
                e
            )
        } catch (e: IllegalAccessException) {

            val className = creatorClass.name

            throw IllegalStateException(
                if (className.isNotEmpty()) "Unable to call the default constructor of $className" else "Unable to call the default constructor of ",
                e
            )
        }
    }

    // Maps zero to zero, a positive n to 2n - 1 and a negative n to -2n
    fun signum(mask: Int): Int {
        if (mask == 0) {
            return 0
        }
        // sign is 0 for non-negative input and -1 for negative input, so (mask xor sign) - sign
        // gives the absolute value, and the last term is 1 for positive and 0 for negative input.
        // For 3 the result is 6 - 1 = 5; for -3 it is 6 - 0 = 6.
        val sign = mask shr 31
        return (((mask xor sign) - sign) shl 1) - (mask.inv() ushr 31)
    }

    /**
     * Uses class _COROUTINE.<npe> and method _, but the file and line of the exception's top
     * frame; an exception with an empty stack trace makes the index throw.
     */
    fun createStackTraceElement(npe: String, element: Exception): StackTraceElement {
        val ste = element.stackTrace[0]
        return StackTraceElement("_COROUTINE.$npe", "_", ste.fileName, ste.lineNumber)
    }

    // Constant-time comparison of two byte arrays
    fun constantTimeEquals(signature1: ByteArray, signature2: ByteArray): Boolean {
        if (signature1.size != signature2.size) {
            return false
        }
        var difference = 0
        for (i in signature1.indices) {
            difference = difference or (signature1[i].toInt() xor signature2[i].toInt())
        }
        return difference == 0
    }

    /**
     * Accepts 2 through 36 inclusive; the message prints the range as 2..36.
     */
    fun checkRadix(radix: Int) {
        if (!(2 <= radix && radix < 37)) {
            throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
        }
    }


    /**
     * Null is ignored and an IOException from close is swallowed; any other exception still
     * propagates.
     */
    fun closeQuietly(closeable: Closeable?) {

        if (closeable != null && closeable is Closeable) {

            try {
                closeable.close()
            } catch (_: IOException) {
            }
        }
    }

    /**
     * Delegates to TimeUnit.convert, which truncates toward zero and saturates at the Long limits;
     * for example, 1500 milliseconds converted to seconds gives 1.
     */
    fun convertDuration(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.toTimeUnit().convert(duration, sourceUnit.toTimeUnit())
    }


    /** The library-version component that reports baseUrl at version postfix. */
    fun createComponent(baseUrl: String, postfix: String): Component<*> {
        return LibraryVersionComponent.create(baseUrl, postfix)
    }

    /**
     * Compares the uppercase forms first and then the lowercase of those, so chars whose uppercase
     * forms differ but fold to the same lowercase still match. With ignoreCase false, only
     * identical chars match.
     */
    fun charsEqualIgnoreCase(got: Char, want: Char, ignoreCase: Boolean): Boolean {
        if (got == want) {
            return true
        }

        if (!ignoreCase) {
            return false
        }

        val currentCase = Character.toUpperCase(got)
        val modifiedCase = Character.toUpperCase(want)

        return (currentCase == modifiedCase || Character.toLowerCase(currentCase) == Character.toLowerCase(
            modifiedCase
        ))
    }

    /**
     * Identical colors return unchanged whatever ratio is. Despite the names, fromF is the alpha
     * of from, and toF to toF3 are from's linearized red, green and blue, while fromF2 to fromF4
     * hold to's linearized red, green and blue.
     */
    fun blendColors(from: Int, ratio: Float, to: Int): Int {
        if (from == to) {
            return from
        }

        val fromF = ((from shr 24) and 0xFF) / 255f

        val toF = srgbToLinear(((from shr 16) and 0xFF) / 255f)

        val toF2 = srgbToLinear(((from shr 8) and 0xFF) / 255f)
        val toF3 = srgbToLinear((from and 0xFF) / 255f)

        val fromF2 = srgbToLinear(((to shr 16) and 0xFF) / 255f)

        val fromF3 = srgbToLinear(((to shr 8) and 0xFF) / 255f)

        val fromF4 = srgbToLinear((to and 0xFF) / 255f)
        // Each channel pair goes through a_2.a together with ratio. Alpha is passed as it is,
        // while red, green and blue are in linear form and are re-encoded with linearToSrgb before
        // being rounded into their byte.
        val aRatio = a_2.a(((to shr 24) and 0xFF) / 255f, fromF, ratio, fromF)

        val rRatio = a_2.a(fromF2, toF, ratio, toF)

        val gRatio = a_2.a(fromF3, toF2, ratio, toF2)

        val bRatio = a_2.a(fromF4, toF3, ratio, toF3)
        return (
            Math.round(aRatio * 255.0f) shl 24
                or (Math.round(linearToSrgb(rRatio) * 255.0f) shl 16)
                or (Math.round(linearToSrgb(gRatio) * 255.0f) shl 8)
                or Math.round(255.0f * linearToSrgb(bRatio))
            )
    }

    /**
     * Declares a required Context dependency: the version of route is read from the Context by
     * initializer.
     */
    fun createComponentWithContext(
        route: String,
        initializer: LibraryVersionComponent.VersionExtractor<Context>
    ): Component<*> {
        return LibraryVersionComponent.fromContext(route, initializer)
    }

    /**
     * Encodes path as a 400 by 400 QR code and copies it pixel by pixel into an RGB_565 bitmap,
     * with set modules as opaque black (-16777216) and the rest as white (-1). On a
     * WriterException it prints the trace and returns null.
     */
    fun createQrCode(path: String): Bitmap? {
        var bitmap: Bitmap?
        try {

            val bitmatrix = QRCodeWriter().encode(path, BarcodeFormat.QR_CODE, 400, 400)

            bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565)
            for (lane in 0 until 400) {

                for (totalCount in 0 until 400) {

                    bitmap.setPixel(

                        lane, totalCount,

                        if (bitmatrix[lane, totalCount]) (-16777216) else -1
                    )
                }
            }
        } catch (e: WriterException) {

            bitmap = null

            e.printStackTrace()

        }
        return bitmap
    }

    /**
     * Returns the first orientation other than -1 reported by the parsers, or -1 for a null stream
     * or when no parser knows it.
     */
    fun getOrientation(
        parsers: ArrayList<HeaderParser>,

        `is`: InputStream?,
        byteArrayPool: ArrayPool
    ): Int {
        var `is` = `is`
        if (`is` == null) {
            return -1
        }

        if (!`is`.markSupported()) {

            // All parsers read the same stream in turn, so it needs mark and reset support; a
            // stream without it is wrapped in a pooled buffered stream.
            `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
        }


        // The mark allows up to 5242880 bytes to be read before a reset. The finally block rewinds
        // after each parser, including one that throws, so the next parser starts at the same
        // byte.
        `is`.mark(5242880)

        for (parser in parsers) {

            var orientation: Int
            try {

                orientation = parser.getOrientation(`is`, byteArrayPool)
            } finally {

                `is`.reset()
            }
            if (orientation != -1) {

                return orientation
            }
        }
        return -1
    }

    /**
     * Same pattern as getOrientation, except that a miss is ImageType.UNKNOWN and the first other
     * type wins.
     */
    fun getImageType(

        parsers: ArrayList<HeaderParser>, `is`: InputStream?,
        byteArrayPool: ArrayPool
    ): ImageType {
        var `is` = `is`
        if (`is` == null) {

            return ImageType.UNKNOWN
        }

        if (!`is`.markSupported()) {

            `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
        }

        `is`.mark(5242880)

        for (parser in parsers) {
            var type: ImageType

            try {
                type = parser.getType(`is`)
            } finally {
                `is`.reset()
            }

            if (type != ImageType.UNKNOWN) {
                return type
            }
        }

        return ImageType.UNKNOWN
    }

    /**
     * A buffer is rewound to position 0 after each parser, not to its position on entry.
     */
    fun getImageTypeFromBuffer(parsers: ArrayList<HeaderParser>, byteBuffer: ByteBuffer?): ImageType {

        if (byteBuffer == null) {
            return ImageType.UNKNOWN
        }

        for (parser in parsers) {
            var type: ImageType

            try {
                type = parser.getType(byteBuffer)
            } finally {
                (byteBuffer as Buffer).position(0)
            }

            if (type != ImageType.UNKNOWN) {
                return type
            }
        }

        return ImageType.UNKNOWN
    }

    fun hasInputType(editText: EditText): Boolean {

        // An inputType of 0 is InputType.TYPE_NULL, which means the field takes no typed input.
        return editText.inputType != 0
    }

    fun isWhitespaceOrSpace(c: Char): Boolean {
        // Covers both definitions: the no-break space U+00A0 is a space char, but
        // Character.isWhitespace does not count it as whitespace.
        return Character.isWhitespace(c) || Character.isSpaceChar(c)
    }

    fun setTooltipCompat(view: View, tooltipText: CharSequence?) {
        // From API 26 the platform tooltip is used; below that appcompat shows it on long click and
        // hover. Empty text removes the tooltip and its long-click and hover handling.
        TooltipCompat.setTooltipText(view, tooltipText)
    }
}
