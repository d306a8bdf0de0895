/*
 * Each invoke loads a rounded background from the fragment's context: variant 0 gives the solid
 * secondary fill and any other value gives the faded one. Calling it before the fragment is
 * attached throws, and both resources must inflate as GradientDrawable for the cast.
 */
package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.R
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat as ResourceLoader
import functions.NoArgFunction

/** Loads one of two rounded background drawables, chosen by [variant]. */
class DrawableSupplier(val fragment: DatePickerFragment, val variant : Int) :
    NoArgFunction {

    override fun invoke() =
        when(variant) {
            0 -> {
                ResourceLoader.getDrawable(
                    fragment.requireContext(), R.drawable.bg_solid_secondary_fill_r4
                )
            }
            else ->{
                ResourceLoader.getDrawable(
                    fragment.requireContext(), R.drawable.bg_solid_secondary_faded_fill_r4
                )
            }
        } as GradientDrawable

}
