/*
 * Shows an app-update prompt as a full activity. onCreate inflates the layout, checks that five
 * views exist and sets this activity as the click listener for the two views kept in the binding.
 * onResume reads an AppUpdater from the launching intent's extras and hides the image view, whose
 * click declines the update, when the update is required or no AppUpdater was passed. A click
 * sends the user to the store listing or records the refusal in PrefManager and closes. Back does
 * not return to an earlier screen; it opens the home screen and finishes every activity of this
 * affinity.
 */
package android.gozayaan.hometown.views.fragments.app_update

import support.BaseActivity
import viewbinding.ButtonImageBinding
import views.ViewFinder as ViewBindingUtils
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.response.AppUpdater
import android.gozayaan.hometown.data.utils.appUpdateConfirmedEvent
import android.gozayaan.hometown.data.utils.appUpdateDeniedEvent
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.show as setVisible
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView

import com.airbnb.lottie.LottieAnimationView
import com.segment.analytics.Properties
import com.uxcam.UXCam

class AppUpdateDialogActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only when onCreate finds every required view; onResume and onClick use it with !!, so
     * they depend on onCreate having returned normally.
     */
    private var binding: ButtonImageBinding? = null

    // Go to the home screen and finish the activities of this task
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
        // finish() closes this activity and finishAffinity() also closes the activities below it
        // with the same affinity, so Back leaves the app instead of showing a screen behind the
        // prompt.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the required views, failing on the first one that is missing
        val view = layoutInflater.inflate(R.layout.activity_app_update_dialog, null, false)
        // missingId is moved forward before each lookup, so it always names the view that failed;
        // e.g. if header_image is absent, the exception reports header_image.
        var missingId = R.id.button
        val button = ViewBindingUtils.findChildViewById<AppCompatImageView>(view, R.id.button)
        if (button != null) {
            missingId = R.id.image
            val image = ViewBindingUtils.findChildViewById<AppCompatButton>(view, R.id.image)
            if (image != null) {
                missingId = R.id.header_image
                // header_image, update_description and update_title are only checked for presence
                // and are not kept in the binding.
                if (ViewBindingUtils.findChildViewById<LottieAnimationView>(view, R.id.header_image) != null) {
                    missingId = R.id.update_description
                    if (ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.update_description) != null) {
                        missingId = R.id.update_title
                        if (ViewBindingUtils.findChildViewById<AppCompatTextView>(view, R.id.update_title) != null) {
                            val root = view as NestedScrollView
                            binding = ButtonImageBinding(root, button, image)
                            setContentView(root)
                            UXCam.tagScreenName(this::class.java.simpleName)

                            binding!!.image.setOnClickListener(this)
                            binding!!.button.setOnClickListener(this)
                            return
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the binding stays null and no content view is
        // set.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(this, R.color.white)
        // Skips reading the extras when the activity is already closing.
        if (isFinishing || isDestroyed)
            return

        val data = intent.extras?.getSerializable("hsrtusrtyuhaergh")
        // A missing extra and an object of another type both end up as null, which hides the image
        // view just as a required update does.
        val data2 = if (data is AppUpdater) data else null

        if (data2 != null) {
            // isRequired is compared with true, so a null isRequired shows the image view just as
            // false does.
            if (data2.isRequired == true) {
                binding!!.image.setGone()
            } else {
                binding!!.image.setVisible()
            }
        } else {
            binding!!.image.setGone()
        }
    }

    override fun onClick(v: View?) {
        binding!!.apply {
            when (v?.id) {
                button.id -> {
                    // The confirm event is sent before the store check, so it fires even when no
                    // app can open the link.
                    appUpdateConfirmedEvent(Properties())

                    val uri = Uri.parse("market://details?id=$packageName")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                    if (goToMarket.resolveActivity(packageManager) != null) {
                        // Open the store listing
                        startActivity(goToMarket)
                    } else {
                        Toast.makeText(this@AppUpdateDialogActivity, "Unable to find app", Toast.LENGTH_LONG).show()
                    }
                }

                image.id -> {
                    appUpdateDeniedEvent(Properties())

                    // Stores that the user declined, then finishes only this activity, unlike
                    // Back, so the screen beneath it comes back.
                    PrefManager.saveUpdateDialogHasCancelled(true)
                    finish()
                }
            }
        }
    }
}
