package edittext

import android.content.Context
import android.gozayaan.hometown.R
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The edit text inside a CustomTextField. Its normal background follows focus: the filled stroke
 * while focused, the plain stroke otherwise. The field sets the error and disabled backgrounds
 * itself and calls resetBackground to go back to the normal one.
 */
class CustomEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    fun resetBackground() {
        setBackgroundResource(
            if (hasFocus()) R.drawable.drawable_radius_4_stroke_brown_filled
            else R.drawable.drawable_radius_4_stroke_brown
        )
    }

    /**
     * Runs on every text and focus change. An enabled field gets the normal background for its
     * focus; a disabled one keeps its disabled background.
     */
    fun refresh() {
        if (isEnabled) resetBackground()
    }
}
