/*
 * Pin callback that flips the shared one-element flag to true, which the sheet's dismiss action
 * then reads.
 */
package com.eltelio.dnotes;

import com.eltelio.dnotes.dialog.PincodeSheet;

final class PinVerifiedCallback implements PincodeSheet.PincodeCallback {
    final boolean[] verified;

    PinVerifiedCallback(boolean[] verified) {
        this.verified = verified;
    }

    @Override
    public final void onPincodeEntered(String pincode) {
        verified[0] = true;
    }
}
