/*
 * Expands a bottom sheet dialog fully when it is shown, in one of two modes set by kind.
 */
package app.hometown.support

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetShowListener(val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        when (kind) {
            // Mode 0 does nothing for a dialog of another type. It also skips the collapsed state
            // and makes the sheet hideable, so dragging down dismisses it outright.
            0 -> (di as? BottomSheetDialog)?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?.let {
                    val behaviour = BottomSheetBehavior.from(it)
                    behaviour.skipCollapsed = true
                    behaviour.isHideable = true
                    behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                }

            else -> {
                // Other modes only expand the sheet, and a dialog that is not a BottomSheetDialog
                // throws ClassCastException here.
                di as BottomSheetDialog
                di.findViewById<View?>(R.id.design_bottom_sheet)?.let {
                    BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
