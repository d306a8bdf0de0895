package callbacks

import android.gozayaan.hometown.data.utils.profileRemittanceTransactionHistoryOpen
import androidx.viewpager2.widget.ViewPager2
import com.segment.analytics.Properties

/**
 * Page changes of a pager, by kind. Kind 1 is the history pager: opening the remittance page logs
 * that the transaction history was opened.
 */
class HistoryPageCallback(val kind: Int, val target: Any) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        when (kind) {
            1 -> if (position == 1) profileRemittanceTransactionHistoryOpen(Properties())
        }
    }
}
