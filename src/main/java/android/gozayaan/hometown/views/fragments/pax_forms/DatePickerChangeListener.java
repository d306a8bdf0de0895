package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.base_classes.BaseFragment;
import android.widget.DatePicker;

import app.viewmodel.PaxFormViewModel;

/**
 * One listener class serves two screens, chosen by kind. fragment must match that kind, or the
 * cast throws ClassCastException.
 */
public final class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

  public final int kind;
  public final BaseFragment fragment;

  public DatePickerChangeListener(BaseFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
    // 0 means date of birth. Every other value means passport expiry.
    switch (kind) {
      case 0:
        DateOfBirthFragment dateOfBirthFragment = (DateOfBirthFragment) fragment;
        PaxFormViewModel dobViewModel = dateOfBirthFragment.getViewModel();
        dobViewModel.dobDay = Integer.valueOf(dayOfMonth);
        // DatePicker months are 0-based, and the value is stored unconverted, so January is stored
        // as 0.
        dobViewModel.dobMonth = Integer.valueOf(monthOfYear);
        dobViewModel.dobYear = Integer.valueOf(year);
        dobViewModel.stateHandle.c(dobViewModel.dobDay, "dob_day_view_model_state");
        dobViewModel.stateHandle.c(dobViewModel.dobMonth, "dob_month_view_model_state");
        dobViewModel.stateHandle.c(dobViewModel.dobYear, "dob_year_view_model_state");
        // Runs only after all three fields are set and all three stateHandle calls have been made.
        dateOfBirthFragment.updateDisplay();
        break;
      default:
        PassportExpiryDateFragment passportExpiryDateFragment = (PassportExpiryDateFragment) fragment;
        PaxFormViewModel viewModel = passportExpiryDateFragment.getViewModel();
        viewModel.passportExpiryDay = Integer.valueOf(dayOfMonth);
        viewModel.passportExpiryMonth = Integer.valueOf(monthOfYear);
        viewModel.passportExpiryYear = Integer.valueOf(year);
        viewModel.stateHandle.c(viewModel.passportExpiryDay, "passport_expiry_day_view_model_state");
        viewModel.stateHandle.c(viewModel.passportExpiryMonth, "passport_expiry_month_view_model_state");
        viewModel.stateHandle.c(viewModel.passportExpiryYear, "passport_expiry_year_view_model_state");
        passportExpiryDateFragment.updateDisplay();
        break;
    }
  }
}
