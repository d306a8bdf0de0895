/*
 * Bundles thirty-one views and nested bindings of one layout. Each is reachable under a generic
 * field name and, except divider, under a second alias field pointing at the same object. The
 * constructor drops its root argument and assigns the primary fields from its parameters, then
 * assigns each alias from the same parameter, so the two names always refer to one object. Field
 * declaration order, parameter order and alias order all differ, so any change must be made by
 * name, not by position.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.datepicker.c_2;

import items.DayItemBinding;

public final class FormDetailBinding {
  /**
   * The only value with no alias field; it is stored under this name alone.
   */
  public final View divider;
  public final AppCompatCheckBox checkBox;
  /**
   * Five slots (firstPicker, secondPicker, datePicker, countryPicker and searchField) hold
   * DayItemBinding values rather than plain views.
   */
  public final DayItemBinding secondPicker;
  public final AppCompatTextView labelThree;
  /**
   * Eleven slots share the HttpFetcher type, so swapping two HttpFetcher arguments at a call site
   * compiles without error. tailSpinner comes last in the parameter list although it is declared
   * mid-list.
   */
  public final HttpFetcher eighthSpinner;
  public final ButtonBinding phoneInput;
  public final c_2 calendar;
  public final HttpFetcher seventhSpinner;
  public final AppCompatTextView labelOne;
  public final HttpFetcher sixthSpinner;
  public final HttpFetcher tailSpinner;
  public final AppCompatTextView labelTwo;
  public final AppCompatTextView labelSeven;
  public final DayItemBinding firstPicker;
  public final HttpFetcher ninthSpinner;
  public final AppCompatTextView labelEight;
  public final HttpFetcher firstSpinner;
  public final HttpFetcher fourthSpinner;
  public final DayItemBinding datePicker;
  public final AppCompatTextView labelFour;
  public final HttpFetcher headerSpinner;
  public final AppCompatTextView labelNine;
  public final AppCompatTextView labelSix;
  public final ProgressBar progress;
  public final HttpFetcher thirdSpinner;
  public final AppCompatTextView labelFive;
  public final LinearLayoutCompat choiceGroup;
  public final DayItemBinding countryPicker;
  public final HttpFetcher secondSpinner;
  public final HttpFetcher fifthSpinner;
  public final DayItemBinding searchField;

  /** The KYC summary screen reads the views under these names; each is the field named beside it. */
  public final HttpFetcher rowAddress; // headerSpinner
  public final DayItemBinding itemAddressProof; // countryPicker
  public final ButtonBinding layoutSubmit; // phoneInput
  public final AppCompatCheckBox cbTerms; // checkBox
  public final c_2 layoutHeader; // calendar
  public final HttpFetcher rowDateOfBirth; // firstSpinner
  public final HttpFetcher rowFullName; // secondSpinner
  public final HttpFetcher rowGender; // thirdSpinner
  public final HttpFetcher rowIdNumber; // fourthSpinner
  public final HttpFetcher rowIdType; // fifthSpinner
  public final LinearLayoutCompat llDocumentInfo; // choiceGroup
  public final HttpFetcher rowMobileNumber; // sixthSpinner
  public final HttpFetcher rowNationality; // seventhSpinner
  public final DayItemBinding itemPassport; // datePicker
  public final HttpFetcher rowPostalCode; // eighthSpinner
  public final HttpFetcher rowWorkPermitType; // ninthSpinner
  public final ProgressBar progressBar; // progress
  public final DayItemBinding itemWorkPermitSelfie; // searchField
  public final AppCompatTextView tvEditAddress; // labelOne
  public final AppCompatTextView tvEditBasicInfo; // labelTwo
  public final AppCompatTextView tvEditPersonalInfo; // labelThree
  public final AppCompatTextView tvEditDocument; // labelFour
  public final AppCompatTextView tvPassportTitle; // labelFive
  public final AppCompatTextView tvWorkPermitTitle; // labelSix
  public final AppCompatTextView tvEditResidentialInfo; // labelSeven
  public final AppCompatTextView tvTermsPolicy; // labelEight
  public final AppCompatTextView tvAddressSideTitle; // labelNine
  public final DayItemBinding itemWorkPermitBack; // firstPicker
  public final DayItemBinding itemWorkPermitFront; // secondPicker
  public final HttpFetcher rowResidentialCountry; // tailSpinner

  /**
   * After the unused root come thirty-one values in the alias block's order, with divider inserted
   * before firstPicker. The nine AppCompatTextView labels arrive as one run, so passing them out
   * of order silently puts the wrong text under each name.
   */
  public FormDetailBinding(ConstraintLayout ignoredRoot, HttpFetcher headerSpinner,
      DayItemBinding countryPicker, ButtonBinding phoneInput, AppCompatCheckBox checkBox,
      c_2 calendar, HttpFetcher firstSpinner, HttpFetcher secondSpinner,
      HttpFetcher thirdSpinner, HttpFetcher fourthSpinner, HttpFetcher fifthSpinner,
      LinearLayoutCompat choiceGroup, HttpFetcher sixthSpinner, HttpFetcher seventhSpinner,
      DayItemBinding datePicker, HttpFetcher eighthSpinner, HttpFetcher ninthSpinner,
      ProgressBar progress, DayItemBinding searchField, AppCompatTextView labelOne,
      AppCompatTextView labelTwo, AppCompatTextView labelThree, AppCompatTextView labelFour,
      AppCompatTextView labelFive, AppCompatTextView labelSix, AppCompatTextView labelSeven,
      AppCompatTextView labelEight, AppCompatTextView labelNine, View divider,
      DayItemBinding firstPicker, DayItemBinding secondPicker, HttpFetcher tailSpinner) {
    // The primary fields are assigned first and the aliases below reuse the same parameters. Each
    // final field is still assigned exactly once, so the order of the two blocks does not affect
    // the result.
    this.headerSpinner = headerSpinner;
    this.countryPicker = countryPicker;
    this.phoneInput = phoneInput;
    this.checkBox = checkBox;
    this.calendar = calendar;
    this.firstSpinner = firstSpinner;
    this.secondSpinner = secondSpinner;
    this.thirdSpinner = thirdSpinner;
    this.fourthSpinner = fourthSpinner;
    this.fifthSpinner = fifthSpinner;
    this.choiceGroup = choiceGroup;
    this.sixthSpinner = sixthSpinner;
    this.seventhSpinner = seventhSpinner;
    this.datePicker = datePicker;
    this.eighthSpinner = eighthSpinner;
    this.ninthSpinner = ninthSpinner;
    this.progress = progress;
    this.searchField = searchField;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.divider = divider;
    this.firstPicker = firstPicker;
    this.secondPicker = secondPicker;
    this.tailSpinner = tailSpinner;
    // For example, rowAddress and headerSpinner both reference the first argument after the root.
    // Because both fields are final, the two names can never come to point at different objects.
    this.rowAddress = headerSpinner;
    this.itemAddressProof = countryPicker;
    this.layoutSubmit = phoneInput;
    this.cbTerms = checkBox;
    this.layoutHeader = calendar;
    this.rowDateOfBirth = firstSpinner;
    this.rowFullName = secondSpinner;
    this.rowGender = thirdSpinner;
    this.rowIdNumber = fourthSpinner;
    this.rowIdType = fifthSpinner;
    this.llDocumentInfo = choiceGroup;
    this.rowMobileNumber = sixthSpinner;
    this.rowNationality = seventhSpinner;
    this.itemPassport = datePicker;
    this.rowPostalCode = eighthSpinner;
    this.rowWorkPermitType = ninthSpinner;
    this.progressBar = progress;
    this.itemWorkPermitSelfie = searchField;
    this.tvEditAddress = labelOne;
    this.tvEditBasicInfo = labelTwo;
    this.tvEditPersonalInfo = labelThree;
    this.tvEditDocument = labelFour;
    this.tvPassportTitle = labelFive;
    this.tvWorkPermitTitle = labelSix;
    this.tvEditResidentialInfo = labelSeven;
    this.tvTermsPolicy = labelEight;
    this.tvAddressSideTitle = labelNine;
    // firstPicker becomes itemWorkPermitBack and secondPicker becomes itemWorkPermitFront, so here
    // "first" is the back item and "second" the front.
    this.itemWorkPermitBack = firstPicker;
    this.itemWorkPermitFront = secondPicker;
    this.rowResidentialCountry = tailSpinner;
  }
}
