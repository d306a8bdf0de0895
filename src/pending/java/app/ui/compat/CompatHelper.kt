/*
 * Gathers many small callback implementations in one class, with kind choosing the branch in a()
 * and d(). The work covers bitmap creation and recycling, media data sources, a fixed 0-to-1
 * range, a single-thread executor factory, a check for strings that need JSON quoting, stack trace
 * trimming, card padding updates and a back stack entry factory. Several overrides are no-ops or
 * throw IllegalStateException. No state is kept between calls apart from the immutable kind.
 */
package app.ui.compat

import executors.ExecutorHolder

import json.Emptiable
import json.JsonChars

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor

import androidx.cardview.widget.CardView
import androidx.fragment.app.Z_2
import androidx.lifecycle.Lifecycle
import androidx.navigation.l_2
import androidx.navigation.o_2
import androidx.navigation.u_2
import androidx.profileinstaller.c_2

import com.bumptech.glide.load.engine.bitmap_recycle.a_2
import com.bumptech.glide.load.resource.bitmap.F_2
import com.bumptech.glide.manager.f
import com.bumptech.glide.manager.j_2
import com.bumptech.glide.manager.n_2
import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.N3_2
import com.google.android.gms.internal.measurement.O3_2
import com.google.android.gms.internal.measurement.R3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.X3
import com.google.android.gms.internal.measurement.Z3_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3_2
import com.google.android.gms.internal.measurement.z3_2
import com.google.android.gms.measurement.internal.E_2

import cardviews.CardViewHolder
import flags.FeatureFlagSource
import allocation.BitmapAllocator
import cardshape.CardDimensions
import cardshape.CardDrawable
import exclusion.Excluded
import scaling.ScaleSource
import placeholders.Placeholder

import java.io.Serializable
import java.lang.reflect.Method
import java.util.concurrent.Executors

import kotlin.math.ceil

// One implementation shared by several callbacks; [kind] selects the behaviour where they differ.
class CompatHelper(val kind: Int) : FeatureFlagSource, BitmapAllocator, Emptiable, ScaleSource, c_2, a_2, F_2, f, n_2,
    E_2 {

    /**
     * Instances built with this constructor use kind 19, which takes the default branch in a() and
     * the ParcelFileDescriptor branch in d().
     */
    constructor(source: j_2, fragmentManager: Z_2) : this(19)

    /**
     * Every kind returns a Boolean. The first line of each branch only performs a cast whose
     * result is dropped, so a type mismatch there throws ClassCastException before the flag is
     * read. Kinds outside 21 to 28, such as 19, use the default branch.
     */
    override fun a(): Any = when (kind) {
        21 -> {
            t3_2.b.get() as w3_2
            v3_2.a.a() as Boolean
        }
        22 -> {
            X3.b.get() as a4_2
            Z3_2.a.a() as Boolean
        }
        23 -> {
            L3_2.b.get() as O3_2
            N3_2.a.a() as Boolean
        }
        24 -> {
            R3_2.b.get() as U3_2
            T3_2.g.a() as Boolean
        }
        25 -> {
            R3_2.b.get() as U3_2
            T3_2.e.a() as Boolean
        }
        26 -> {
            R3_2.b.get() as U3_2
            T3_2.f.a() as Boolean
        }
        27 -> {
            z3_2.b.get() as C3_2
            B3_2.h.a() as Boolean
        }
        28 -> {
            z3_2.b.get() as C3_2
            B3_2.b.a() as Boolean
        }
        else -> {
            z3_2.b.get() as C3_2
            B3_2.f.a() as Boolean
        }
    }

    /**
     * Creates a new bitmap on each call, and e() does the same; Bitmap.createBitmap rejects a zero
     * or negative width or height with IllegalArgumentException.
     */
    override fun b(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun c(code: Int, data: Serializable?) {}

    /**
     * Kind 16 expects an AssetFileDescriptor and reads only the window given by its startOffset
     * and length. Every other kind expects a ParcelFileDescriptor and reads the whole descriptor.
     * A source of the other type, or a null source, fails the cast.
     */
    override fun d(retriever: MediaMetadataRetriever, source: Any?) {
        when (kind) {
            16 -> {
                source as AssetFileDescriptor
                retriever.setDataSource(source.fileDescriptor, source.startOffset, source.length)
            }
            else -> {
                source as ParcelFileDescriptor
                retriever.setDataSource(source.fileDescriptor)
            }
        }
    }

    override fun e(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * The bitmap must not be drawn or read after this call.
     */
    override fun f(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun endValue(): Float = 1.0f

    /**
     * Each call creates a separate executor with its own worker thread, so repeated calls do not
     * share one queue.
     */
    override fun get(): Any = ExecutorHolder(Executors.newSingleThreadExecutor())

    override fun isCachedAt(value: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    // Returns true when the string cannot be written as a bare JSON token and needs quoting.
    override fun supportEncoding(base64: String?): Boolean {
        // Null is treated as not needing quoting. The empty string, text whose trimmed form is not
        // the same instance, a leading quote or delimiter, or any later structural character all
        // make quoting necessary.
        if (base64 == null) return false
        val length = base64.length
        if (length == 0) return true
        if (base64.trim() !== base64) return true
        var c = base64[0]
        if (JsonChars.isQuote(c)) return true
        if (JsonChars.isDelimiter(c)) return true
        for (i in 1 until length) {
            c = base64[i]
            if (c == '}' || c == ']' || c == ',' || c == ':') return true
            if (JsonChars.isDelimiter(c)) return true
        }
        c = base64[0]
        // Text starting with a minus sign or a digit needs quoting only when the rest reads as a
        // number. For example, 12, 1.5, 1e5 and a lone minus sign return true, while 12a and 1e
        // return false. Other non-keyword text returns false.
        return when {
            JsonChars.isKeyword(base64) -> true
            c == '-' || c in '0'..'9' -> {
                var index = 1
                while (true) {
                    if (index >= length) return true
                    c = base64[index]
                    if (c < '0' || c > '9') break
                    index++
                }
                if (c == '.') ++index
                while (true) {
                    if (index >= length) return true
                    c = base64[index]
                    if (c < '0' || c > '9') break
                    index++
                }
                // After an exponent marker, one optional sign is skipped. An exponent with nothing
                // after it returns false, and so does one followed only by a sign, such as 1e+.
                if (c == 'e' || c == 'E') {
                    index++
                    if (index == length) return false
                    c = base64[index]
                    if (c == '+' || c == '-') index++
                }
                if (index == length) return false
                while (true) {
                    if (index >= length) return true
                    c = base64[index]
                    if (c < '0' || c > '9') break
                    index++
                }
                index == length
            }
            else -> false
        }
    }

    override fun isEmpty(): Boolean = true

    override fun startValue(): Float = 0.0f

    override fun currentPlaceholder(): Placeholder {
        throw IllegalStateException("not implemented")
    }

    override fun l(level: Int) {}

    // Keeps the first and the last half of an overly deep stack trace.
    override fun trimStackTrace(stack: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // Arrays of up to 1024 entries come back as the same instance. Longer ones are copied into
        // 1024 slots; for example, 1500 frames keep indices 0 to 511 and 988 to 1499.
        val limit = 1024
        if (stack.size <= limit) return stack
        val half = limit / 2
        val trimmed = arrayOfNulls<StackTraceElement>(limit)
        System.arraycopy(stack, 0, trimmed, 0, half)
        System.arraycopy(stack, stack.size - half, trimmed, half, half)
        return trimmed
    }

    override fun hasChangedAt(value: Float): Boolean = false

    override fun o() {}

    override fun p() {}

    /**
     * Methods without the Excluded annotation are included, and an annotation whose value is true
     * excludes the method.
     */
    fun Method.shouldInclude(): Boolean {
        val annotation = this.getAnnotation(Excluded::class.java)
        return annotation == null || !annotation.value
    }

    fun CardViewHolder.updateCardRadius(radius: Float): Unit {
        val drawable = drawable as CardDrawable
        val cardView = cardView as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        // The drawable is rewritten and invalidated only when the radius or either padding flag
        // differs, so repeated calls with the same values skip the redraw.
        val needsUpdate = when {
            radius != drawable.cornerRadius -> true
            drawable.useCompatPadding != useCompatPadding -> true
            drawable.preventCornerOverlap != preventCornerOverlap -> true
            else -> false
        }
        if (needsUpdate) {
            drawable.cornerRadius = radius
            drawable.useCompatPadding = useCompatPadding
            drawable.preventCornerOverlap = preventCornerOverlap
            drawable.updatePadding(null)
            drawable.invalidateSelf()
        }
        // Without compat padding the holder's padding is zeroed. Otherwise each side gets the
        // drawable's inset rounded up, so a computed inset of 4.2 becomes 5 pixels.
        if (!cardView.useCompatPadding) {
            setPadding(0, 0, 0, 0)
            return
        }
        val drawable1 = this.drawable as CardDrawable
        val cornerRadius = drawable1.cornerRadius
        val shadowSize = drawable1.shadowSize
        val hInset = ceil(CardDimensions.horizontalInset(cornerRadius, shadowSize, cardView.preventCornerOverlap))
        val vInset = ceil(CardDimensions.verticalInset(cornerRadius, shadowSize, cardView.preventCornerOverlap))
        setPadding(hInset.toInt(), vInset.toInt(), hInset.toInt(), vInset.toInt())
    }

    companion object {

        @JvmStatic
        fun createNavBackStackEntry(context: Context?, destination: u_2, args: Bundle?, hostLifecycleState: Lifecycle.State, hostViewModel: o_2?): l_2 {
            // Each call passes a new random UUID string, so two entries built from the same
            // destination and arguments still get different ids.
            val id = java.util.UUID.randomUUID().toString()
            return l_2(context, destination, args, hostLifecycleState, hostViewModel, id, null)
        }

        @JvmStatic
        fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
    }
}
