/*
 * Plays a YouTube video in a bottom sheet dialog and records an analytics event when the user
 * leaves it. onCreateView inflates the layout, checks each required child view and builds the
 * binding. onViewCreated restyles the button, fills the title from the navigation arguments and
 * attaches the player. onClick tracks which way the user left before passing navigation to
 * handleDeepLink. The binding lives from onCreateView until onDestroyView, and clicks can only
 * arrive while it exists because the listeners are set in onViewCreated, so the `binding!!`
 * accesses in between rely on that window.
 */
package android.gozayaan.hometown.views.fragments.help_section

import com.google.android.material.bottomsheet.BottomSheetDialog as PassportImageCallback
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as PassportImageResultCallback
import bindings.IncludeCardBinding
import app.databinding.wrapper.ButtonBinding
import views.ViewFinder as ViewLookup
import app.hometown.support.BottomSheetShowListener
import app.ui.player.YouTubeVideoLoader
import android.app.Dialog
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.bankTransferGuidelineVideoClosedEvent
import android.gozayaan.hometown.data.utils.dobVideoCloseEvent
import android.gozayaan.hometown.data.utils.dobVideoSeenEvent
import android.gozayaan.hometown.data.utils.finNoVideoClosedEvent
import android.gozayaan.hometown.data.utils.finNoVideoSeenEvent
import android.gozayaan.hometown.data.utils.nameVideoClosedEvent
import android.gozayaan.hometown.data.utils.nameVideoSeenEvent
import android.gozayaan.hometown.data.utils.passportExpiryVideoClosedEvent
import android.gozayaan.hometown.data.utils.passportExpiryVideoSeedEvent
import android.gozayaan.hometown.data.utils.passportNoVideoCloseEvent
import android.gozayaan.hometown.data.utils.passportNoVideoSeenEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.segment.analytics.Properties
import com.uxcam.UXCam

class VideoPlayDialogFragment : PassportImageResultCallback(), View.OnClickListener {

    private var binding: IncludeCardBinding? = null
    /**
     * navArgs reads the fragment's arguments bundle on the first access of args. A missing or null
     * videoId or videoTitle therefore throws there, not when the fragment is created.
     */
    val argsLazy = navArgs<VideoPlayDialogFragmentArgs>()
    private val args by argsLazy

    /**
     * PassportImageCallback is an import alias of BottomSheetDialog, built here with the
     * fragment's theme. The show listener is constructed with 1 as written.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = PassportImageCallback(requireContext(), theme).apply {
        setOnShowListener(BottomSheetShowListener(1))
    }

    override fun onClick(v: View?) {
        binding!!.run {
            when (v?.id) {
                (secondView as AppCompatImageView).id -> {
                    // The close image counts as closing (true), while the button counts as seen
                    // (false). Both paths then navigate the same way.
                    trackVideoEvent(true)
                    // If getNavController returns null, the event is still recorded but no
                    // navigation happens.
                    getNavController()?.run {
                        handleDeepLink(requireActivity())
                    }
                }

                ((firstView as ButtonBinding).button as MaterialButton).id -> {
                    trackVideoEvent(false)
                    getNavController()?.run {
                        handleDeepLink(requireActivity())
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is tagged with the class's simple name, so renaming the class changes the
        // recorded screen name.
        UXCam.tagScreenName(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558601, container, false)
        // missingId is moved to the next ID before each lookup, so when the chain stops it holds
        // the first view that was not found. For example, if 2131362525 exists but 2131362647 does
        // not, the exception names 2131362647.
        var missingId = 2131362525
        val buttonView = ViewLookup.findChildViewById<View>(view, 2131362525)
        if (buttonView != null) {
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362647
            val closeView = ViewLookup.findChildViewById(view, 2131362647) as AppCompatImageView?
            if (closeView != null) {
                missingId = 2131363761
                val titleView = ViewLookup.findChildViewById(view, 2131363761) as AppCompatTextView?
                if (titleView != null) {
                    missingId = 2131363854
                    // This view must exist, but it is not kept in the binding.
                    if (ViewLookup.findChildViewById<View>(view, 2131363854) != null) {
                        missingId = 2131363923
                        val playerView = ViewLookup.findChildViewById(view, 2131363923) as YouTubePlayerView?
                        if (playerView != null) {
                            val root = view as ConstraintLayout
                            binding = IncludeCardBinding(root, buttonBinding, closeView, titleView, playerView)
                            return root
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding views that were destroyed. Any
        // `binding!!` use after this point throws.
        binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialogState = args.videoId
        val dialogProduct = args.videoId
        binding!!.run {
            ((firstView as ButtonBinding).button as MaterialButton).apply {
                icon = null
                // Removes the layout's icon and replaces the button text with the got_it string.
                text = getString(R.string.got_it)
            }
            setOnClickListenerForAll(
                listOf(secondView as AppCompatImageView, (firstView as ButtonBinding).button as MaterialButton),
                this@VideoPlayDialogFragment
            )
            (thirdView as AppCompatTextView).text = args.videoTitle
            // YouTubePlayerView is a lifecycle observer in this library, so the player receives
            // the fragment's lifecycle events. The listener added next is built with this fragment
            // and 0.
            lifecycle.addObserver(fourthView as YouTubePlayerView)
            (fourthView as YouTubePlayerView).addYouTubePlayerListener(YouTubeVideoLoader(this@VideoPlayDialogFragment, 0))
        }
    }

    /**
     * Picks the event pair from the video ID: true sends the closed event and false sends the seen
     * event, each with an empty Properties. For Dlx9Q_Iw6EA the closed event is sent for either
     * flag. Any ID not listed sends nothing.
     */
    private fun trackVideoEvent(isClosed: Boolean) {
        when (args.videoId) {
            "Yz4gjY2ePgA" -> {
                if (isClosed) dobVideoCloseEvent(Properties()) else dobVideoSeenEvent(Properties())
            }

            "CY-IY_6Uzgs" -> {
                if (isClosed) passportNoVideoCloseEvent(Properties()) else passportNoVideoSeenEvent(Properties())
            }

            "Dlx9Q_Iw6EA" -> {
                bankTransferGuidelineVideoClosedEvent(Properties())
            }

            "ElO8lidolY4" -> {
                if (isClosed) passportExpiryVideoClosedEvent(Properties()) else passportExpiryVideoSeedEvent(
                    Properties()
                )
            }

            "bmIdTbdsCHE" -> {
                if (isClosed) finNoVideoClosedEvent(Properties()) else finNoVideoSeenEvent(Properties())
            }

            "Kvw-OQNRQcc" -> {
                if (isClosed) nameVideoClosedEvent(Properties()) else nameVideoSeenEvent(Properties())
            }
        }
    }
}
