/*
 * Routes a click on a view to one of several behaviours, chosen by the integer type given at
 * construction. The parent is cast to the object that owns the behaviour: a view holder, a date
 * picker fragment, a snackbar or a banner adapter. The model is cast to that branch's payload,
 * which may be a profile item, a calendar day cell, a view binding or an adapter. Most row
 * branches first drop clicks whose holder has no adapter position. They then either update a
 * fragment's view model and refresh its views, navigate, fire analytics events, or copy text to
 * the clipboard with visual feedback.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.local.LocalProfileItem
import android.gozayaan.hometown.data.models.local.LocalProfileItemType
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.utils.bankTransferAccountNameCopiedEvent
import android.gozayaan.hometown.data.utils.bankTransferAccountNumberCopiedEvent
import android.gozayaan.hometown.data.utils.bankTransferBookingIdCopiedEvent
import android.gozayaan.hometown.data.utils.departureDateSelectedEvent
import android.gozayaan.hometown.data.utils.returnDateSelectedEvent
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setImageTintColor
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.help_section.HelpFragment
import android.gozayaan.hometown.views.fragments.remittance.ContactListDialogFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankSelectFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceOtherBankFragment
import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragment
import android.gozayaan.hometown.views.pickers.calendar.DayViewContainer
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.navigation.findNavController

import app.adapters.MultiTypeAdapter
import app.ticket.BannerOnboardingAdapter
import app.ui.profile.ProfileItemViewHolder
import app.ui.widgets.PaymentDetailHolder
import app.ui2.HelpViewHolder
import app.ui2.ItemViewHolder
import faq.FaqToggleListener as ProfileFragmentBase
import app.ui2.RemittanceAdapter

import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.DayOwner
import com.segment.analytics.Properties

import snackbar.Snackbar as ActionSnackbar

import t.BankViewHolder
import t.IconItemViewHolder
import holders.CareerViewHolder as OtherBankViewHolder
import contacts.ContactListener as RemittanceItemClickListener
import t.ContactHeaderViewHolder as StateViewHolder

import viewbinding.ItemBinding
import viewbinding.OptionItemBinding

import app.ui.bank.BankDetailBinding
import androidx.core.content.ContextCompat as DrawableHelper
/**
 * Each instance binds one owner, one branch selector and one payload. The casts in onClick are
 * unchecked, so a parent or model whose runtime type does not match the branch chosen by type
 * throws ClassCastException when the view is clicked.
 */
class MultiTypeClickListener(
    val parent: Any,
    val type: Int,
    val model: Any
) : View.OnClickListener {
    /**
     * Types 0 to 11 have their own branches, and any other value falls through to the label-copy
     * branch at the end.
     */
    override fun onClick(v: View) {
        when (type) {
            0 -> (parent as ProfileViewHolder2).run {
                // RecyclerView reports a negative position (NO_POSITION, -1) when the holder is
                // not bound or its row is being removed, so such clicks are ignored here and in
                // the other row branches.
                if (bindingAdapterPosition < 0) return
                detailsFragment.run {
                    // Phone and name are locked. Every other item refreshes the profile into the
                    // passenger form, marked as a profile update, and opens that field's form on
                    // the activity's graph.
                    val destination = when ((model as LocalProfileItem).itemType) {
                        LocalProfileItemType.DOB -> R.id.dateOfBirthFragment
                        LocalProfileItemType.PASS_EXPIRY -> R.id.passportExpiryDateFragment
                        LocalProfileItemType.PASS_IMAGE -> R.id.passportImageUploadFragment
                        LocalProfileItemType.PASS_NO,
                        LocalProfileItemType.FIN -> R.id.paxFragment
                        else -> return
                    }
                    // The profile is refreshed before navigating, so the form that opens sees
                    // current data.
                    refreshProfile()
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main).navigate(
                        destination,
                        Bundle().apply {
                            // Every destination receives this same bundle, with the flag set to
                            // false.
                            putBoolean("isFromPassportExpiryJourney", false)
                        }
                    )
                }
            }
            1 -> (parent as DatePickerFragment).run {
                // The analytics event is picked by whether the picker currently expects a return
                // date, and it fires on every click, including clicks on days rejected below.
                if (viewModel.aboutToSelectReturnDate) returnDateSelectedEvent(Properties())
                else departureDateSelectedEvent(Properties())
                // Only cells belonging to the displayed month and strictly after today are
                // accepted. With today on the 10th, a click on the 10th or on a greyed day from
                // the next month changes nothing.
                if ((model as DayViewContainer).day.owner == DayOwner.THIS_MONTH &&
                    model.day.date.isAfter(today)
                ) {
                    val selectedDate = model.day.date
                    // With no departure yet, any accepted day becomes the departure.
                    if (viewModel.startDate == null) {
                        viewModel.startDate = selectedDate
                        updateDepartureUi()
                    }
                    else {
                        // return update
                        if(selectedDate > viewModel.startDate!! && viewModel.aboutToSelectReturnDate) {
                            viewModel.endDate = selectedDate
                            updateReturnUi()
                        }
                        else {
                            //departure update
                            if (!viewModel.aboutToSelectReturnDate) {
                                if (selectedDate == today) {
                                    viewModel.startDate = null
                                    updateDepartureUi()
                                    (binding!!.continueLayout).setGone()
                                } else {
                                    viewModel.startDate = selectedDate
                                    updateDepartureUi()
                                }
                            } else {
                                // Clicking the departure day again while no return is chosen
                                // clears the departure and hides the continue bar.
                                if (viewModel.startDate == selectedDate && viewModel.endDate == null) {
                                    viewModel.startDate = null
                                    (binding!!.continueLayout).setGone()
                                    updateDepartureUi()
                                } else {
                                    // A day before the departure restarts the range: for a
                                    // departure on the 20th, a click on the 15th leaves departure
                                    // 15th and return empty.
                                    if (selectedDate < viewModel.startDate!!) {
                                        viewModel.startDate = selectedDate
                                        viewModel.endDate = null
                                        args.dateData.fromOneWay
                                        updateDepartureUi()
                                    } else if (selectedDate != viewModel.startDate && args.dateData.fromOneWay) {
                                        viewModel.startDate = selectedDate
                                        viewModel.endDate = null
                                        updateDepartureUi()
                                    } else if (viewModel.startDate != null && selectedDate != viewModel.startDate && !args.dateData.fromOneWay && !args.dateData.fromOneWay) // else selecting return date

                                    {
                                        viewModel.endDate = selectedDate
                                        updateReturnUi()
                                    } else if (viewModel.startDate != null && viewModel.endDate != null && viewModel.startDate == viewModel.endDate) {
                                        viewModel.endDate = null
                                        viewModel.aboutToSelectReturnDate = true
                                        updateReturnUi()
                                    }
                                }
                            }
                        }

                    }
                    (binding!!.calendar as CalendarView).notifyCalendarChanged()
                }
            }
            // The supplied action runs first, then the snackbar is dismissed through
            // dismissWithEvent(1).
            2 -> (parent as ActionSnackbar).run {
                (model as View.OnClickListener).onClick(v)
                dismissWithEvent(1)
            }
            // Toggles an FAQ answer, notifying the owning fragment through onFaqToggled both
            // before and after the change.
            3 -> (parent as ItemViewHolder).run {
                if (bindingAdapterPosition < 0) return
                fragment.run {
                    bindingAdapterPosition
                    fragment.apply { (fragment as ProfileFragmentBase).onFaqToggled() }
                    model as ItemBinding
                    val viewTitle: View = model.titleView
                    val dropDown = model.icon
                    // A visible answer is hidden and shows a down arrow; an invisible or gone one
                    // is shown with an up arrow.
                    if (viewTitle.visibility == View.VISIBLE) {
                        (viewTitle).setGone()
                        dropDown.setImageResource(R.drawable.ic_arrow_down)
                    } else {
                        (viewTitle).setVisible()
                        dropDown.setImageResource(R.drawable.ic_arrow_up)

                    }

                    bindingAdapterPosition
                    fragment.apply { (fragment as ProfileFragmentBase).onFaqToggled() }
                }

            }
            4 -> (parent as HelpViewHolder).run {
                if (bindingAdapterPosition < 0) return
                // The video id comes from the adapter's items and the title from its titles at the
                // same position, so both lists must be index-aligned with the rows.
                val youtubeId =
                    (model as MultiTypeAdapter).items[absoluteAdapterPosition] as String
                val videoTitle =
                    (model.titles as ArrayList<String>)[absoluteAdapterPosition] as String
                helpFragment.run {
                    // Exceptions from tracking or navigation are caught and logged, leaving the
                    // click without effect.
                    try {
                        HelpFragment.trackVideoOpened(youtubeId)
                        // Tracking has already fired when getNavController() returns null; in that
                        // case no navigation happens.
                        getNavController()?.navigate(R.id.youtubePlayerFragment, Bundle().apply {
                            putString("videoId", youtubeId)
                            putString("videoTitle", videoTitle)
                        })
                    } catch (ex: Exception) {
                        Log.e("MultiTypeClickListener", "Failed to open help video", ex)
                    }
                }
            }
            // The same adapter class serves banners and onboarding tutorials; its listener is cast
            // to a function of the matching item type and invoked with the model.
            5 -> (parent as BannerOnboardingAdapter).run {
                (listener as (HomeBannerItem) -> Unit).invoke(model as HomeBannerItem)
            }
            6 -> (parent as BannerOnboardingAdapter).run {
                (listener as (OnboardingTutorialItem) -> Unit).invoke(model as OnboardingTutorialItem)
            }
            7 -> (parent as PaymentDetailHolder).run {
                if (bindingAdapterPosition < 0) return
                // Analytics per row: row 0 logs the account name copy, row 2 the account number,
                // row 3 the booking id; other rows copy without an event.
                when (bindingAdapterPosition) {
                    0 -> {
                        bankTransferAccountNameCopiedEvent(Properties())
                    }
                    2 -> {
                        bankTransferAccountNumberCopiedEvent(Properties())
                    }
                    3 -> {
                        bankTransferBookingIdCopiedEvent(Properties())
                    }
                }
                model as BankDetailBinding
                // Copies the row's displayed value, then turns the copy icon into a green tick.
                itemView.context.copyToClipboard(model.copyValueText.text.toString())
                model.copyIcon.setImageResource(R.drawable.ic_tick)
                model.copyIcon.setImageTintColor(R.color.colorGreen)
                // Only rows from index 2 on switch their label to the copied string; rows 0 and 1
                // keep their text but still turn green.
                if (bindingAdapterPosition > 1)
                    model.tvBankInfoCopy.text = itemView.resources.getString(R.string.copied)
                model.tvBankInfoCopy.setTextColorRes(R.color.colorGreen)
            }
            8 -> (parent as StateViewHolder).run {
                if (bindingAdapterPosition < 0) return
                (model as ProfileListAdapter).fragment.run {
                    this as ContactListDialogFragment
                    // contactNumbers must follow the adapter's row order; posting the number hands
                    // it to observers before the dialog closes.
                    viewModel.contactsLive.value =
                        viewModel.contactNumbers[bindingAdapterPosition]
                    dismiss()
                }
            }
            9 -> (parent as BankViewHolder).run {
                // Selects the bank at the clicked row and then rebuilds the featured list from the
                // current live bank list, skipping this when that list is still null.
                if (bindingAdapterPosition < 0) return
                (model as MultiTypeAdapter).fragment.run {
                    this as RemittanceBankSelectFragment
                    val data = model.items[
                        bindingAdapterPosition] as RemittanceBankItem
                    viewModel.setSelectedBank(data)
                    viewModel.bankListLive.value?.let { showFeaturedBanks(it) }

                    // The continue button is enabled only while a bank is selected, and the name
                    // field falls back to "N/A" when none is.
                    setEnabledWithAlpha(binding.buttonContainer.button,
                        viewModel.selectedBank != null
                    )
                    binding.bankNameText.text = viewModel.selectedBank?.bankName ?: "N/A"
                }
            }
            10 -> (parent as OtherBankViewHolder).run {
                if (bindingAdapterPosition < 0) return
                (model as RemittanceAdapter).fragment.run {
                    this as RemittanceOtherBankFragment
                    // Here the bank item is read from the adapter's titles at the row; the list
                    // and name views are refreshed before the button state is set.
                    val data = model.titles[
                        bindingAdapterPosition] as RemittanceBankItem
                    viewModel.setSelectedBank(data)
                    updateBankList()
                    updateBankNameView()
                    setEnabledWithAlpha(binding!!.buttonContainer.button,
                        viewModel.selectedBank != null
                    )
                }
            }
            11 -> (parent as IconItemViewHolder).run {
                // Only the row index is passed on, and the fragment's onContactSelected resolves
                // which contact it means.
                if (bindingAdapterPosition < 0) return
                (model as ProfileListAdapter).fragment.run {
                    (this as RemittanceItemClickListener).onContactSelected(bindingAdapterPosition)
                }

            }
            else -> (parent as ProfileItemViewHolder).run {
                // Fallback for any type outside 0 to 11.
                if (bindingAdapterPosition < 0) return
                // Copies the text before the first ": " in the label, so a label reading "Name:
                // Value" copies "Name". A label without that separator is copied whole.
                itemView.context.copyToClipboard(
                    (model as OptionItemBinding).labelText.text.toString().split(": ")
                        .firstOrNull() ?: ""
                )
                // A tick is set as the label's end drawable as copy feedback.
                setTextViewEndDrawable(
                    (model as OptionItemBinding).labelText,
                    DrawableHelper.getDrawable(itemView.context, R.drawable.ic_tick)
                )
            }
        }
    }
}
