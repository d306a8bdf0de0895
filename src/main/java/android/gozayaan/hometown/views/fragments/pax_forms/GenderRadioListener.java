/*
 * Sends a gender-selection analytics event when a radio button in a gender group is checked. kind
 * 0 means target is a DateOfBirthBinding, and any other value means an AirportInfoBinding. Both
 * branches compare the checked id against that binding's male and female buttons and send the
 * matching event with empty Properties.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.data.utils.SegmentEventKt;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.segment.analytics.Properties;

import databinding.DateOfBirthBinding;
import layoutbinding.AirportInfoBinding;

public final class GenderRadioListener implements RadioGroup.OnCheckedChangeListener {

  public final int kind;
  public final Object target;
  public GenderRadioListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    switch (kind) {
      case 0:
        // The cast throws if kind and the target object do not match.
        DateOfBirthBinding binding = (DateOfBirthBinding) target;
        if (checkedId == ((RadioButton) binding.maleRadioButton).getId()) {
          SegmentEventKt.optionalFieldGenderMaleSelectedEvent(new Properties());
        } else if (checkedId == ((RadioButton) binding.femaleRadioButton).getId()) {
          SegmentEventKt.optionalFieldGenderFemaleSelectedEvent(new Properties());
        }
        break;
      default:
        AirportInfoBinding airportInfoBinding = (AirportInfoBinding) target;
        if (checkedId == ((RadioButton) airportInfoBinding.maleRadioButton).getId()) {
          SegmentEventKt.optionalFieldGenderMaleSelectedEvent(new Properties());
        } else if (checkedId == ((RadioButton) airportInfoBinding.femaleRadioButton).getId()) {
          SegmentEventKt.optionalFieldGenderFemaleSelectedEvent(new Properties());
        }
        break;
    }
  }
}
