package com.eltelio.dnotes.util.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Listens for a fingerprint and reports the outcome to a {@link FingerprintCallback}.
 */
public interface FingerprintAuthenticator {

    void startListening(FingerprintManagerCompat.CryptoObject cryptoObject);

    void stopListening();

    interface FingerprintCallback {
        void onFingerprintFailure();

        void onFingerprintSuccess();
    }
}
