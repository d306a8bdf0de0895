package app.hometown.support

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets; HometownUtils adds their text styles.
 */
open class BaseBottomSheetFragment : BottomSheetDialogFragment()
