package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.compat.NetsRegistrationBridge

/**
 * The platform node provider over a bridge: node lookups, focus lookups and actions go to it.
 */
open class NodeProviderLegacy(val bridge: NetsRegistrationBridge) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        bridge.findHolder(virtualViewId)?.unwrap()

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = bridge.findSlot(focus)?.unwrap()

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        bridge.onRequest(virtualViewId, action, arguments)
}
