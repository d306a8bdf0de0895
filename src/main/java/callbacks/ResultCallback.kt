package callbacks

import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.help_section.HelpFragment
import androidx.activity.result.ActivityResultCallback

/**
 * Activity results by kind. 28: the help screen's CALL_PHONE permission; once granted, the call
 * starts.
 */
class ResultCallback(val kind: Int, val target: Any) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        when (kind) {
            28 -> if (result) ((target as HelpFragment).requireActivity() as MainActivity).makePhoneCall()
        }
    }
}
