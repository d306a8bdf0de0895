/*
 * Holds the onboarding tutorial items, starting from an empty list; the SavedStateHandle is taken
 * but not kept.
 */
package app.viewmodel

import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem as OnBoardingItem
import android.gozayaan.hometown.data.repos.OnBoardingRepository

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import java.util.ArrayList

class OnBoardingViewModel(handle: SavedStateHandle, val onBoardingRepository: OnBoardingRepository) : ViewModel() {
    var onboardingItems: ArrayList<OnBoardingItem> = ArrayList()
}
