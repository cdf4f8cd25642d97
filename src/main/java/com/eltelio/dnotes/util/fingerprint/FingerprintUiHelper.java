/*
 * Wraps FingerprintManagerCompat for the pincode sheet. startListening starts an authentication,
 * with this object as the framework callback, only when hardware is present and a fingerprint is
 * enrolled; otherwise it does nothing and reports nothing. stopListening cancels through the
 * stored signal. A match goes to onFingerprintSuccess, while a rejected finger and a final error
 * both go to onFingerprintFailure, and the error also disables the icon.
 */
package com.eltelio.dnotes.util.fingerprint;

import android.widget.ImageView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Runs a fingerprint authentication for the pincode sheet and reports it to the callback;
 * the fingerprint icon is shown while listening.
 */
public class FingerprintUiHelper extends FingerprintManagerCompat.AuthenticationCallback
        implements FingerprintAuthenticator {

    private final FingerprintManagerCompat fingerprintManager;
    private final ImageView icon;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintUiHelper(FingerprintManagerCompat fingerprintManager,
                               ImageView icon,
                               FingerprintCallback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.callback = callback;
    }

    private boolean isFingerprintAuthAvailable() {
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // Each start needs a new signal, since a cancelled signal stays cancelled and
        // stopListening cancels the one stored here.
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
        icon.setEnabled(true);
    }

    @Override
    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Nulling it makes a second stopListening, or one before any start, do nothing.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callback.onFingerprintSuccess();
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFingerprintFailure();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // The icon is turned off because an error ends the authentication, unlike a rejected
        // finger, after which listening goes on.
        icon.setEnabled(false);
        callback.onFingerprintFailure();
    }
}
