/*
 * Shows a bottom sheet that asks for consent and cannot be dismissed without accepting. onCreate
 * turns off cancelling and onCreateDialog turns off closing on an outside touch, so the accept
 * button is the only way out. onCreateView checks that four views exist, keeps the accept button
 * in the binding and sets this fragment as its listener. A click on that button sets
 * PrefManager.consent to true and dismisses the sheet.
 */
package android.gozayaan.hometown.views.fragments.common

import app.compat.FragmentQrCodeBinding
import app.hometown.support.BaseBottomSheetFragment
import views.ViewFinder as ViewBindingUtils
import android.app.Dialog
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView

class ConsentBottomSheetFragment: BaseBottomSheetFragment() , View.OnClickListener {
    /**
     * Non-null only after onCreateView has found every view; onClick reads it with !!.
     */
    private var binding: FragmentQrCodeBinding?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, Back does not cancel the sheet.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Bind the required views, failing on the first one that is missing
        val view = inflater.inflate(R.layout.fragment_consent_bottom_sheet, container, false)
        // missingId follows each lookup, so the exception below names the first view not found;
        // e.g. a missing consent_title is reported as consent_title.
        var missingId = R.id.accept_button
        val button = ViewBindingUtils.findChildViewById<Button>(view, R.id.accept_button)
        if (button != null) {
            missingId = R.id.consent_description
            if (ViewBindingUtils.findChildViewById<TextView>(view, R.id.consent_description) != null) {
                missingId = R.id.consent_title
                if (ViewBindingUtils.findChildViewById<TextView>(view, R.id.consent_title) != null) {
                    missingId = R.id.consent_image
                    if (ViewBindingUtils.findChildViewById<ShapeableImageView>(view, R.id.consent_image) != null) {
                        // Only the root and the accept button are kept; the description, title and
                        // image are only checked for presence.
                        binding = FragmentQrCodeBinding(view as FrameLayout, 2, button)

                        button.setOnClickListener(this)

                        return binding!!.root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Turns off dismissal by a touch outside the sheet, so the accept button stays the only
        // way to close it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onClick(v: View?) {
        binding!!.also {
            when(v?.id) {
                it.button.id -> {
                    // Sets consent to true before dismissing; nothing in this sheet ever sets it
                    // to false.
                    PrefManager.consent = true
                    this.dismiss()
                }
            }
        }
    }
}
