package compat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

// Colour and drawable lookups by resource id, on the context's theme.

fun Context.getColorCompat(@ColorRes colorRes: Int?): Int = ContextCompat.getColor(this, requireNotNull(colorRes))

fun Context.getColorStateListCompat(@ColorRes colorRes: Int): ColorStateList? = ContextCompat.getColorStateList(this, colorRes)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)
