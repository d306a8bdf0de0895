/*
 * Pushes a DatePicker's chosen date into a PaxFormViewModel and refreshes the owning fragment's
 * date text. kind selects the target: 0 means the fragment is a DateOfBirthFragment and the
 * date-of-birth fields are written, and any other value means a PassportExpiryDateFragment and the
 * passport-expiry fields. Each branch sets day, month and year, copies them into the
 * SavedStateHandle, then redraws.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.base_classes.BaseFragment;
import android.widget.DatePicker;

import app.viewmodel.PaxFormViewModel;

public final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

  public final int kind;
  public final BaseFragment fragment;

  public DatePickerChangeListener(BaseFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
    switch (kind) {
      case 0:
        // The cast throws ClassCastException if kind 0 is paired with a different fragment type.
        DateOfBirthFragment dateOfBirthFragment = (DateOfBirthFragment) fragment;
        PaxFormViewModel dobViewModel = dateOfBirthFragment.getPaxViewModel();
        dobViewModel.setDobDay(Integer.valueOf(dayOfMonth));
        // DatePicker months are zero-based and are stored unchanged, so picking 5 March 1990
        // stores day 5, month 2, year 1990.
        dobViewModel.setDobMonth(Integer.valueOf(monthOfYear));
        dobViewModel.setDobYear(Integer.valueOf(year));
        // Written after the setters so the handle receives the new values, which then survive
        // process recreation.
        dobViewModel.getSavedStateHandle().set("dob_day_view_model_state", dobViewModel.getDobDay());
        dobViewModel.getSavedStateHandle().set("dob_month_view_model_state", dobViewModel.getDobMonth());
        dobViewModel.getSavedStateHandle().set("dob_year_view_model_state", dobViewModel.getDobYear());
        dateOfBirthFragment.updateDateText();
        break;
      default:
        PassportExpiryDateFragment passportExpiryDateFragment = (PassportExpiryDateFragment) fragment;
        PaxFormViewModel viewModel = passportExpiryDateFragment.getViewModel();
        viewModel.setPassportExpiryDay(Integer.valueOf(dayOfMonth));
        viewModel.setPassportExpiryMonth(Integer.valueOf(monthOfYear));
        viewModel.setPassportExpiryYear(Integer.valueOf(year));
        viewModel.getSavedStateHandle().set("passport_expiry_day_view_model_state", viewModel.getPassportExpiryDay());
        viewModel.getSavedStateHandle().set("passport_expiry_month_view_model_state", viewModel.getPassportExpiryMonth());
        viewModel.getSavedStateHandle().set("passport_expiry_year_view_model_state", viewModel.getPassportExpiryYear());
        passportExpiryDateFragment.updateDisplay();
        break;
    }
  }
}
