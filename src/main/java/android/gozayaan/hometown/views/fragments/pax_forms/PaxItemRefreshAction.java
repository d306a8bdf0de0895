/*
 * Re-emits the current BookingPaxItem held in a fragment's payment options source LiveData, so
 * observers run again with the same item. kind chooses the fragment type and its view model
 * getter: 0 DateOfBirthFragment, 1 NameFragment, 2 PassportExpiryDateFragment, 3
 * PassportNumberFragment, and any other value WorkPermitFragment. A null current value is skipped,
 * and invoke always returns Unit.INSTANCE.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.base_classes.BaseFragment;
import android.gozayaan.hometown.data.flight.body.BookingPaxItem;

import functions.NoArgFunction;
import kotlin.Unit;

public final class PaxItemRefreshAction implements NoArgFunction {
  public final int kind;
  public final BaseFragment fragment;

  public PaxItemRefreshAction(BaseFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        // The stored fragment is cast to the type its kind expects, so a mismatched pair throws
        // ClassCastException.
        DateOfBirthFragment dateOfBirthFragment = (DateOfBirthFragment) fragment;
        BookingPaxItem bookingPaxItem = (BookingPaxItem) dateOfBirthFragment.getBookingViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem != null) {
          // Setting the same item back still notifies observers, since LiveData.setValue
          // dispatches whether or not the value changed; this must run on the main thread.
          dateOfBirthFragment.getBookingViewModel().getPaymentOptionsSource().setValue(bookingPaxItem);
        }
        return Unit.INSTANCE;
      case 1:
        NameFragment nameFragment = (NameFragment) fragment;
        // Each branch reaches the source through a different getter, so a new kind needs its own
        // case with the matching fragment and getter.
        BookingPaxItem bookingPaxItem2 = (BookingPaxItem) nameFragment.getSharedViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem2 != null) {
          nameFragment.getSharedViewModel().getPaymentOptionsSource().setValue(bookingPaxItem2);
        }
        return Unit.INSTANCE;
      case 2:
        PassportExpiryDateFragment passportExpiryDateFragment = (PassportExpiryDateFragment) fragment;
        BookingPaxItem bookingPaxItem3 = (BookingPaxItem) passportExpiryDateFragment.getBookingViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem3 != null) {
          passportExpiryDateFragment.getBookingViewModel().getPaymentOptionsSource().setValue(bookingPaxItem3);
        }
        return Unit.INSTANCE;
      case 3:
        PassportNumberFragment passportNumberFragment = (PassportNumberFragment) fragment;
        BookingPaxItem bookingPaxItem4 = (BookingPaxItem) passportNumberFragment.getBookingPaxViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem4 != null) {
          passportNumberFragment.getBookingPaxViewModel().getPaymentOptionsSource().setValue(bookingPaxItem4);
        }
        return Unit.INSTANCE;
      default:
        WorkPermitFragment workPermitFragment = (WorkPermitFragment) fragment;
        BookingPaxItem bookingPaxItem5 = (BookingPaxItem) workPermitFragment.getPaxViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem5 != null) {
          workPermitFragment.getPaxViewModel().getPaymentOptionsSource().setValue(bookingPaxItem5);
        }
        return Unit.INSTANCE;
    }
  }
}
