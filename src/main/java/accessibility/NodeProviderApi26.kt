package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.RequiresApi
import app.compat.NetsRegistrationBridge

/**
 * The node provider for API 26 and newer, which may also be asked for extra node data (none here).
 */
@RequiresApi(26)
class NodeProviderApi26(bridge: NetsRegistrationBridge) : NodeProviderLegacy(bridge) {
    override fun addExtraDataToAccessibilityNodeInfo(
        virtualViewId: Int,
        info: AccessibilityNodeInfo,
        extraDataKey: String,
        arguments: Bundle?
    ) {
    }
}
