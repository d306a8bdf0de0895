/*
 * Defers one of several actions until it is run, for example when posted to a Handler or thread.
 * The constructor captures a numeric kind, a target and a boolean, and run() casts the target to
 * the type that kind expects and applies the boolean to it. A target of the wrong type makes the
 * cast throw. Kind 5 runs handleTask, which reads and writes SdkCore state, the global config and
 * the "UXCamPreferences" shared preferences in a fixed order: start, user id, opt-out, hybrid
 * reload, screen start.
 */
package app.uxcam.task

import holders.TargetHolder
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.os.Handler
import android.webkit.WebView
import com.google.android.material.imageview.ShapeableImageView
import com.quamera.nofsdk.request.PinOverlayFragment
import com.quamera.nofsdk.request.PinOverlayOtherIssuerIdFragment
import com.uxcam.datamodel.UXConfig.MultiSessionRecordStatus
import app.compat.ContextHolder
import app.compat.WebViewHolder
import app.compat.FragmentKycPassportBinding
import app.compat.Config
import app.compat.LogManager
import app.compat.SessionRecorder
import app.compat.SdkCore
import app.compat.DebugFlags
import flags.FeatureSwitch
import scan.SessionController
import scan.ScanState
import web.ReloadTask
import java.util.HashMap

class TaskRunnable : Runnable {

    override fun run() {
        when (kind) {
            // Kinds 0 and 1 only forward the flag to the target's listener.
            0 -> (target as RecordingSession).listener.onChanged(flag)
            1 -> (target as SessionController).listener.onChanged(flag)
            2 -> {
                // Kind 2 stores the flag as keepAlive even when the scanner is inactive, so a
                // later activation can read it.
                val scanner = (target as TargetHolder).state as ScanState
                scanner.keepAlive = flag
                // Passing null to removeCallbacksAndMessages clears every pending callback on the
                // handler, so a false flag cancels the timeout. A true flag restarts it 300000 ms
                // after this run, because postDelayed counts milliseconds.
                if (scanner.active) {
                    (scanner.handler as Handler).removeCallbacksAndMessages(null)
                    if (scanner.keepAlive) {
                        (scanner.handler as Handler).postDelayed(
                            scanner.timeoutTask as Runnable,
                            300000L
                        )
                    }
                }
            }
            // Kind 3 shows the invalid-PIN dialog when the flag is true and hides it otherwise.
            // Kind 4 passes the flag to the fragment's own handler.
            3 -> with(target as PinOverlayFragment) {
                if (flag) displayInvalidPinDialog() else hideInvalidPinDialog()
            }
            4 -> (target as PinOverlayOtherIssuerIdFragment).handleInvalidPinDialog(flag)
            // The target may be null here because handleTask returns at once on a null activity.
            5 -> handleTask(target as Activity?, flag)
            else -> {
                // Any kind other than 0 to 5 lands here, including the 6 set by the secondary
                // constructor. binding must be non-null or !! throws.
                val fragment = target as PaymentProofUploadFragment
                // true targets the primary proof image view and false the secondary one, and the
                // flag is passed on as the last argument.
                if (flag) {
                    fragment.loadProofImage(
                        null,
                        (fragment.binding!!.primaryProof as FragmentKycPassportBinding).imageView as ShapeableImageView, true
                    )
                } else {
                    fragment.loadProofImage(
                        null,
                        (fragment.binding!!.secondaryProof as FragmentKycPassportBinding).imageView as ShapeableImageView, false
                    )
                }
            }
        }
    }

    companion object {
        private fun handleTask(activity: Activity?, enable: Boolean) {
            if (activity == null) return
            val sdkCore = SdkCore.getInstance()
            val context = ContextHolder.context
            // State 3 stops startup, and the catch below sets it. One failed start therefore
            // blocks every later call from starting.
            val hasPermission = SdkCore.getInstance().state != 3
            val status = SdkCore.getConfig().multiSessionStatus
            val multiSession = status === MultiSessionRecordStatus.ENABLED
            val multiNotStarted = status === MultiSessionRecordStatus.DISABLED_BUT_NOT_STARTED
            // Recording counts as active if multi-session is enabled, if it is disabled but not
            // yet started, or if the caller asked for it.
            val active = multiSession || multiNotStarted || enable
            // DISABLED_BUT_NOT_STARTED counts as active once and is then changed to DISABLED.
            // After that, later calls are active only if enable is true.
            if (multiNotStarted) {
                SdkCore.getConfig().multiSessionStatus = MultiSessionRecordStatus.DISABLED
            }

            // First step, start the SDK unless it is already started, failed or stopped.
            if (!sdkCore.started && hasPermission && !SdkCore.multiSessionStopped) {
                try {
                    // The app key is read from the manifest meta-data only when none is
                    // configured. An integer value becomes its decimal string, and any other type
                    // leaves the key null.
                    if (SdkCore.getConfig().appKey == null) {
                        val appConfig = SdkCore.getConfig()
                        var appKey: String? = null
                        try {
                            val info = context!!.packageManager.getApplicationInfo(
                                context.packageName, PackageManager.GET_META_DATA
                            )
                            val key = info.metaData.get("uxcam_app_key")
                            appKey = when (key) {
                                is Int -> key.toString()
                                is String -> key
                                else -> null
                            }
                        } catch (e: Exception) {
                            // On any lookup failure, including a null context, the key becomes an
                            // empty string instead of null.
                            e.message
                            appKey = ""
                        }
                        appConfig.appKey = appKey
                    }
                    // State 2 is reset to 0 before the start conditions are checked.
                    if (SdkCore.getInstance().state == 2) {
                        SdkCore.getInstance().state = 0
                    }
                    LogManager.tag("ht")
                    val key = SdkCore.getConfig().appKey
                    sdkCore.context = context
                    val prefs = if (context != null)
                        context.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE)
                    else null
                    val optOut = prefs?.getBoolean("opt_out", false) ?: false
                    if (optOut) {
                        LogManager.tag("UXCam 3.5.1[564]")
                    }
                    // opt_out is read here, before the third step writes it, so an opt-out request
                    // made now affects only a later call.
                    val permissionReceived = SdkCore.getInstance().state != 1
                    if (!optOut && !DebugFlags.enabled && permissionReceived && active) {
                        SdkCore.prepare(context)
                        sdkCore.started = true
                        sdkCore.start(SdkCore.getConfig().appKey)
                    } else if (!active) {
                        SdkCore.multiSessionStopped = true
                        if (!DebugFlags.enabled) {
                            val args = arrayOf<Any>()
                            LogManager.root.log(
                                "UXCam 3.5.1[564] : Multi Session status FALSE",
                                *args,
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the start step marks the core with state 3.
                    e.message
                    SdkCore.getInstance().state = 3
                }
            }

            // Second step, store or restore the user id.
            if (sdkCore.userInfo.b != null) {
                // A known user id is saved to preferences. The save is skipped when there is no
                // context.
                val prefs = if (sdkCore.context != null)
                    sdkCore.context!!.getSharedPreferences(
                        "UXCamPreferences", Context.MODE_PRIVATE
                    ) else null
                val userId = sdkCore.userInfo.b as String
                prefs?.edit()?.putString("user_id", userId)?.apply()
            } else {
                val prefs = if (sdkCore.context != null)
                    sdkCore.context!!.getSharedPreferences(
                        "UXCamPreferences", Context.MODE_PRIVATE
                    ) else null
                // With no stored id this sets null. With no context it sets an empty string, so a
                // later call takes the save branch.
                sdkCore.userInfo.b = if (prefs != null) prefs.getString("user_id", null) else ""
            }

            // Third step, opt-out.
            val optOutRequest = Config.lastIndex
            // lastIndex 0 clears opt_out and 1 sets it. Either one is then reset to -1, so the
            // request is applied once. Other values leave the preference unchanged.
            if (optOutRequest == 0) {
                val prefs = if (context != null)
                    context.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE) else null
                prefs?.edit()?.putBoolean("opt_out", false)?.apply()
                Config.lastIndex = -1
            } else if (optOutRequest == 1) {
                val prefs = if (context != null)
                    context.getSharedPreferences("UXCamPreferences", Context.MODE_PRIVATE) else null
                prefs?.edit()?.putBoolean("opt_out", true)?.apply()
                Config.lastIndex = -1
            }

            // Fourth step, reload the hybrid screen.
            try {
                val hybridRef = WebViewHolder.webViewRef
                // The reload is posted to the WebView's thread, and only while the weak reference
                // still holds a view.
                if (hybridRef != null && hybridRef.get() != null) {
                    (WebViewHolder.webViewRef.get() as WebView).post(ReloadTask(2))
                }
            } catch (e: Exception) {
                // Failures are logged as a map of error site and reason instead of being rethrown,
                // so the steps that follow still run.
                val commandLevel: MutableMap<String, Any?> = HashMap()
                val message1 = "[ #event# ]".replace("#event#", "EXCEPTION")
                commandLevel["site_of_error"] = "UXCamActivityData::onStartTask()"
                commandLevel["reason"] = e.message
                LogManager.root.log("$message1 $commandLevel")
            }

            // The screen is started only when both switches are on and auto-start is configured.
            // Any exception from it is ignored.
            if (FeatureSwitch.enabled && DebugFlags.enabled) {
                try {
                    if (SdkCore.getConfig().autoStart) {
                        SessionRecorder.getInstance().startScreen(ContextHolder.context, null, false)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * kind selects the branch in run(), and target must match the type that branch casts to.
     */
    val kind: Int
    val target: Any?
    val flag: Boolean

    constructor(kind: Int, target: Any?, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.flag = flag
    }

    /**
     * This constructor fixes kind at 6, which run() handles in its else branch.
     */
    constructor(removeVisa: Boolean, fragment: PaymentProofUploadFragment) : this(6, fragment, removeVisa)
}
