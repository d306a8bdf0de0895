package drawables

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** A plain drawable of the colour resource colorRes. */
fun getColorDrawable(context: Context, @ColorRes colorRes: Int): ColorDrawable = ColorDrawable(ContextCompat.getColor(context, colorRes))
