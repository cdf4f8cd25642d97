package com.eltelio.dnotes.util.fingerprint;

import javax.crypto.Cipher;

/**
 * Supplies the cipher that a fingerprint authentication is bound to.
 */
public interface FingerprintCipherProvider {

    void initCipher();

    Cipher getCipher();
}
