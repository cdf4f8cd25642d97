/*
 * Supplies a Cipher bound to an authentication-gated AES key in the Android keystore. initCipher
 * must run first: it creates the key under a fixed alias, loads the keystore and sets up an
 * AES/CBC/PKCS7 cipher for encryption. getCipher then returns that same instance.
 */
package com.eltelio.dnotes.util.fingerprint

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import com.eltelio.dnotes.util.AppLog
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class FingerprintCryptoManager : FingerprintCipherProvider {

  private val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")

  private lateinit var cipher: Cipher

  /**
   * The key can only be used after the user authenticates. Any failure is logged and rethrown.
   */
  private fun generateKey() {
    try {
      val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
          "AndroidKeyStore")
      keyGenerator.init(KeyGenParameterSpec.Builder(FINGERPRINT_KEY_NAME,
          KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setUserAuthenticationRequired(true)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .build())
      keyGenerator.generateKey()
    } catch (e: Exception) {
      AppLog.logException(TAG, "Could not generate secret key", e)
      throw e
    }

  }

  override fun initCipher() {
    try {
      // A key is generated on every call, before the lookup below reads it back by the same alias.
      generateKey()
      cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
          + KeyProperties.BLOCK_MODE_CBC + "/"
          + KeyProperties.ENCRYPTION_PADDING_PKCS7)
      // The keystore has to be loaded before getKey can be called on it.
      keyStore.load(null)
      cipher.init(Cipher.ENCRYPT_MODE,
          keyStore.getKey(FINGERPRINT_KEY_NAME, null) as SecretKey)
    } catch (e: KeyPermanentlyInvalidatedException) {
      AppLog.logThrowable(TAG, "Could not initialize cipher - security setup has changed", e)
      throw e
    } catch (e: Exception) {
      AppLog.logException(TAG, "Could not initialize cipher", e)
      throw e
    }

  }

  /**
   * Throws if initCipher has not completed yet, since cipher is lateinit.
   */
  override fun getCipher(): Cipher {
    return cipher
  }

  companion object {

    private val TAG = "FingerprintCryptoManager"
    private val FINGERPRINT_KEY_NAME = "fingerprint_authentication"
  }
}
