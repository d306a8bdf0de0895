/*
 * Routes one callback to five jobs for MainHomeFragment, chosen by the mode fixed at construction.
 * Mode 0 renders the home banner slider from a LiveDataState. Mode 1 shows or hides features from
 * app status results and may open the campaign dialog. Mode 2 tracks loading of those configs and
 * hands a successful list to viewModel2.appStatusList. Mode 3 stores remittance user data, and any
 * other mode opens a tapped banner's details. Each branch casts the value unchecked, and views are
 * reached through binding!!.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import androidx.core.view.isVisible
import androidx.navigation.Navigation
import callbacks.ActionCallback
import app.navigation.actions.HomeBannerDetailsFragmentAction
import shared.ItemComparator

class HomeObserver(
   val fragment: MainHomeFragment,
    val mode: Int
) :ActionCallback {

    override operator fun invoke(value: Any?): Any {
        when (mode) {
            0 -> {
                val homeBannerListLiveData =
                    value as LiveDataState?

                homeBannerListLiveData?.apply{
                    // States are checked in the order progress, error, success. A state that is in
                    // progress therefore only shows the shimmer, even if it also carries a result.
                    val onBannerProgress = isInProgress
                    val onBannerError = onError
                    val onBannerSuccess = onSuccess
                    when {
                        onBannerProgress -> {
                            fragment.binding!!.homeBannerShimmer.setVisible()
                        }
                        // On error both the slider and the shimmer are hidden. The error content
                        // is read but its value is not used.
                        onBannerError != null -> {
                            fragment.binding!!.homeBannerSlider.setGone()
                            fragment.binding!!.homeBannerShimmer.setGone()
                            onBannerError.contentIfNotHandled
                        }
                        onBannerSuccess != null -> {
                            fragment.binding!!.homeBannerShimmer.setGone()
                            // The hasBeenHandled guard stops an already processed success from
                            // submitting the list again, recreating the dots and adding a second
                            // scroll listener to the slider.
                            if (!onBannerSuccess.hasBeenHandled) {
                                val homeBannerList =
                                    onBannerSuccess.contentIfNotHandled
                                            as List<HomeBannerItem>
                                // The list must be an ArrayList for this cast to pass. viewModel2
                                // keeps it in its received order, while the adapter gets a copy
                                // sorted with ItemComparator(3).
                                fragment.viewModel2.homeBannerList = homeBannerList as ArrayList<HomeBannerItem>
                                if (homeBannerList.isNotEmpty()) {
                                    fragment.homeBannerSliderAdapter.submitList(
                                        homeBannerList.sortedWith(ItemComparator(3)))
                                    // One dot is created per banner, with dot 0 selected first.
                                    // For 4 banners the indicator gets 4 dots, and
                                    // BannerScrollListener later maps adapter positions back into
                                    // 0..3.
                                    fragment.binding!!.circleIndicator.createIndicators(homeBannerList.size,  0)
                                    fragment.autoSlideRecyclerView(
                                        fragment.binding!!.homeBannerSlider,
                                        homeBannerList.size
                                    )
                                    // Mode 0 makes BannerScrollListener treat the fragment as a
                                    // MainHomeFragment. The size passed here is the count it uses
                                    // to wrap positions.
                                    val scrollListener = BannerScrollListener(
                                       fragment,
                                        homeBannerList.size,
                                        0
                                    )
                                    fragment.binding!!.homeBannerSlider.addOnScrollListener(
                                        scrollListener
                                    )
                                } else {
                                    // An empty list hides the slider, and no dots, auto-slide or
                                    // scroll listener are set up.
                                    fragment.binding!!.homeBannerSlider.setGone()
                                }
                            }
                        }
                    }
                }
            }

            1 ->{
                val appStatusData = value as ArrayList<AppStatusCheckResult>

                // A feature counts as on only when an entry with its name, compared without case,
                // has isActive equal to true. A null isActive or a missing entry leaves it off. So
                // "FLIGHT_SEARCH" with isActive true shows the flight card, while an empty list
                // hides both cards.
                val flightStatus = appStatusData.firstOrNull {
                    it.name.equals("flight_search", ignoreCase = true) && it.isActive == true
                }

                val remittanceStatus = appStatusData.firstOrNull {
                    it.name.equals("remittance", ignoreCase = true) &&  it.isActive == true
                }

                val cashbackStatus = appStatusData.firstOrNull {
                    it.name.equals("cashback_offer", ignoreCase = true) &&  it.isActive == true
                }

                fragment.binding!!.clFlightTicket.isVisible = flightStatus != null
                fragment.binding!!.clSendMoney.isVisible = remittanceStatus != null

                // The cashback flag is written on every status update: true when an active
                // cashback entry exists, false otherwise. A later list without that entry
                // therefore clears the stored status.
                if(cashbackStatus!=null){
                    PrefManager.setCashBackCampaignStatus(true)
                    // The campaign dialog opens once a start while the banner campaign runs, at most five times.
                    // A dialog already shown (kept when the activity is rebuilt) is not opened a second time.
                    if (PrefManager.shouldShowBannerCampaign && PrefManager.shouldShowBannerCampaignDialog()) {
                        PrefManager.setShouldShowBannerCampaign(false)
                        val nav = Navigation.findNavController(fragment.requireActivity(), R.id.nav_host_activity_fragment_main)
                        // The start flag above is cleared either way, but the show count only
                        // rises when navigation to the dialog actually happens.
                        if (nav.currentDestination?.id != R.id.campaignDialogFragment) {
                            PrefManager.set100BannerCampaignDialogShowCount()
                            nav.navigate(R.id.campaignDialogFragment)
                        }
                    }
                }else{
                    PrefManager.setCashBackCampaignStatus(false)
                }
            }

            2 -> {
                val configsLiveData =
                    value as LiveDataState?

                configsLiveData?.apply {
                    // Same order as the banner state: progress first, then error, then success.
                    val onBannerProgress = isInProgress
                    val onBannerError = onError
                    val onBannerSuccess = onSuccess
                    when {
                        onBannerProgress -> {
                            fragment.binding!!.configLoadingProgressBar.setVisible()
                        }
                        onBannerError != null -> {
                            fragment.binding!!.configLoadingProgressBar.setGone()

                            // An error not yet handled turns the stored cashback status off and
                            // resets configState to null. An already handled error only hides the
                            // progress bar.
                            if(!onBannerError.hasBeenHandled){
                                onBannerError.contentIfNotHandled

                                PrefManager.setCashBackCampaignStatus(false)

                                fragment.viewModel2.configState.setValue(null)
                            }

                        }
                        onBannerSuccess != null -> {
                            fragment.binding!!.configLoadingProgressBar.setGone()
                            if (!onBannerSuccess.hasBeenHandled) {
                                val configList =
                                    onBannerSuccess.contentIfNotHandled
                                            as ArrayList<AppStatusCheckResult>

                                // The list goes to viewModel2.appStatusList before configState is
                                // reset. The cast requires an ArrayList of AppStatusCheckResult.
                                fragment.viewModel2.appStatusList.setValue(configList)

                                fragment.viewModel2.configState.setValue(null)

                            }
                        }
                    }
                }
            }

            3 ->{
                val remittanceUserData = value as RemittanceUserData
                // The data is passed straight to the fragment's viewModel, with no change to any
                // view.
                fragment.viewModel.setUserData(remittanceUserData)
            }
            else -> {
                val homeBanner = value as HomeBannerItem
                // When getNavController() gives null the tap does nothing. Otherwise the banner
                // item is handed to the details destination through
                // HomeBannerDetailsFragmentAction.
                fragment.getNavController()?.navigate(
                    HomeBannerDetailsFragmentAction(
                        homeBanner
                    )
                )
            }
        }
        return Unit
    }
}
