/*
 * Shows a two-tab screen in which selecting tabSingpass reveals layout, together with a YouTube
 * player child fragment. onCreateView reads the yt_key meta-data value and passes it to the player
 * if one is found, and onViewCreated styles the header and sends all clicks to onClick. onClick
 * either swaps the tab styling and the visibility of layout, or navigates. onResume clicks the
 * first tab, so the screen reopens on it every time.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.content.pm.PackageManager
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.youtube.player.YouTubePlayerSupportFragmentXKt
import androidx.core.content.ContextCompat as ContextColors
import viewbinding.FragmentSingpassBinding

class RemittanceSingpassVerificationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentSingpassBinding? = null
    /**
     * Throws if read outside that window.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSingpassBinding.inflate(inflater, container, false)

        // Looked up among the child fragments; if no fragment with this id is found, the safe call
        // skips initialization.
        val youTubePlayerFragment =
            childFragmentManager.findFragmentById(2131363922) as YouTubePlayerSupportFragmentXKt?
        val applicationInfo = requireActivity().applicationContext.packageManager.getApplicationInfo(
            requireActivity().applicationContext.packageName,
            PackageManager.GET_META_DATA,
        )
        // Read from the application's manifest meta-data; a missing entry yields null, which
        // toString passes on as the text "null".
        val ytKey: Any? = applicationInfo.metaData.get("yt_key")
        youTubePlayerFragment?.initialize(ytKey.toString(), this@RemittanceSingpassVerificationFragment)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Header background and icon take their tint from color resources.
            qrCodeBinding.rootLayout.backgroundTintList =
                ContextColors.getColorStateList(requireContext(), 2131099766)
            qrCodeBinding.icon.imageTintList = ContextColors.getColorStateList(requireContext(), 2131099835)
            qrCodeBinding.tvTitle.apply {
                setTextColorRes(2131099835)
                text = getString(2132018135)
                gravity = Gravity.START
            }
            qrCodeBinding.tvHelp.setTextColorRes(2131099835)
            qrCodeBinding.backIcon.apply {
                imageTintList = ContextColors.getColorStateList(requireContext(), 2131099835)
            }
            buttonBinding.btncommon.text = getString(2132017516)
            // Registers llBack with the base fragment's back handling.
            registerBackHandler(qrCodeBinding.llBack)

            setOnClickListenerForAll(
                listOf<View>(
                    qrCodeBinding.llBack,
                    qrCodeBinding.tvHelp,
                    qrCodeBinding.backIcon,
                    buttonBinding.btncommon,
                    tabSingpass,
                    tabManual,
                    buttonBinding.btncommon,
                ),
                this@RemittanceSingpassVerificationFragment,
            )
        }
    }

    /**
     * The two tab branches mirror each other: the tapped tab gets one background and text color,
     * the other tab gets the alternate pair, and layout is visible only when tabSingpass is
     * selected.
     */
    override fun onClick(view: View?) {
        binding.apply {
            when (view?.id) {
                tabSingpass.id -> {
                    tabSingpass.setBackgroundResource(2131231667)
                    tabSingpass.setTextColorRes(2131099745)
                    tabManual.setBackgroundResource(2131231762)
                    tabManual.setTextColorRes(2131099835)
                    layout.setVisible()
                }

                tabManual.id -> {
                    tabSingpass.setBackgroundResource(2131231762)
                    tabSingpass.setTextColorRes(2131099835)
                    tabManual.setBackgroundResource(2131231667)
                    tabManual.setTextColorRes(2131099745)
                    layout.setGone()
                }

                qrCodeBinding.llBack.id -> {
                    // Back runs handleDeepLink with the activity rather than a plain pop.
                    this@RemittanceSingpassVerificationFragment.getNavController()?.handleDeepLink(requireActivity())
                }

                buttonBinding.btncommon.id -> {
                    // The primary button goes to the same destination whichever tab is selected.
                    this@RemittanceSingpassVerificationFragment.getNavController()?.navigate(2131362009, null)
                }

                // The help text and backIcon share one destination.
                qrCodeBinding.tvHelp.id, qrCodeBinding.backIcon.id -> {
                    this@RemittanceSingpassVerificationFragment.getNavController()?.navigate(2131362028, null)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The system bar color is reapplied on each resume, and the tab reset below discards a
        // tabManual choice whenever the user returns.
        setSystemBarColors(requireActivity(), 2131099766)
        // Start on the first tab
        binding.tabSingpass.performClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree, since the fragment can outlive its view.
        _binding = null
    }
}
