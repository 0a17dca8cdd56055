/*
 * Keeps RSA key pairs in the Android keystore under caller-chosen aliases and uses them to turn
 * strings into Base64 ciphertext and back. Every public method first loads the keystore lazily
 * into a shared field. generateKey must have created an alias before encrypt or decrypt can find
 * its certificate or private key. Encryption uses the public key from the alias's certificate and
 * decryption uses the private key. Both pick PKCS#1 padding below Android M and OAEP from M on, so
 * the two ciphers must match for the same API level. Every cipher initialisation goes through a
 * short retry loop for ProviderException.
 */
package com.ralrorel.mobile.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.ProviderException
import java.security.PublicKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.util.Calendar

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.security.auth.x500.X500Principal

/**
 * A utility class that encrypts and decrypts strings using [KeyStore].
 */
object KeyStoreHelper {
    /**
     * Set only by loadKeyStore. Reading it before ensureKeyStore has run throws, so getPrivateKey
     * relies on its caller having called ensureKeyStore first.
     */
    lateinit private var keyStore: KeyStore

    /**
     * Used both for the plaintext bytes in encrypt and for the decoded result in decrypt, so the
     * two sides agree on the byte form of the text.
     */
    private val UTF8_CHARSET = Charset.forName("UTF-8")

    /**
     * Make sure the AndroidKeyStore is loaded.
     */
    @Throws(KeyStoreException::class, CertificateException::class, NoSuchAlgorithmException::class, IOException::class)
    private fun ensureKeyStore() {
        // Loads once per process; every later call reuses the same KeyStore instance.
        if (!::keyStore.isInitialized) {
            loadKeyStore()
        }
    }

    /**
     * Creates an [AlgorithmParameterSpec] for a key pair with encryption and
     * decryption allowed.
     */
    private fun createKeyPairSpec(context: Context, alias: String): AlgorithmParameterSpec {
        // Below M the older spec is used: a self-signed certificate with subject CN=alias, valid
        // from now for ten years.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            val validityYears = 10
            end.add(Calendar.YEAR, validityYears)

            return KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setSubject(X500Principal("CN=$alias"))
                    .setSerialNumber(BigInteger.valueOf(1234))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build()
        } else {
            // From M on, the key may only encrypt and decrypt, with OAEP padding and SHA-256 or
            // SHA-512 digests, and using it needs no user authentication.
            return KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(false)
                    .setUserAuthenticationValidityDurationSeconds(0)
                    .build()
        }

    }

    /**
     * Creates a [Cipher] for decrypting data from the [KeyStore].
     */
    @Throws(InterruptedException::class, NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createDecryptCipher(key: PrivateKey): Cipher {
        // The padding chosen here must mirror createEncryptCipher's choice for the same API level,
        // or blocks written by encrypt will not decrypt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val cipherDecrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding")

            retryOnProviderException {
                cipherDecrypt.init(Cipher.DECRYPT_MODE, key)
            }

            return cipherDecrypt
        } else {
            // This is initialised without explicit OAEP parameters, so the provider's defaults for
            // this transformation must agree with the spec built in createEncryptCipher.
            val cipherDecrypt = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")

            retryOnProviderException {
                cipherDecrypt.init(Cipher.DECRYPT_MODE, key)
            }

            return cipherDecrypt
        }
    }

    /**
     * Creates a [Cipher] for encrypting data saved to the [KeyStore].
     */
    @Throws(InterruptedException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class, NoSuchPaddingException::class)
    private fun createEncryptCipher(key: PublicKey): Cipher {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val cipherEncrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding")

            retryOnProviderException {
                cipherEncrypt.init(Cipher.ENCRYPT_MODE, key)
            }

            return cipherEncrypt
        } else {
            // The public key is rebuilt from its X.509 encoding with KeyFactory, so the cipher
            // gets a key object built by KeyFactory rather than the one taken from the keystore
            // certificate.
            val cipherKey = KeyFactory.getInstance(key.algorithm)
                    .generatePublic(X509EncodedKeySpec(key.encoded))

            // The OAEP parameters are SHA-256 as the main digest, MGF1 with SHA-1, and the default
            // empty label.
            val spec = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)

            val cipherEncrypt = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")

            retryOnProviderException {
                cipherEncrypt.init(Cipher.ENCRYPT_MODE, cipherKey, spec)
            }

            return cipherEncrypt
        }
    }

    /**
     * AndroidKeyStore has no file or password, so load(null) is the required step before any alias
     * lookup.
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    private fun loadKeyStore() {
        val ks = KeyStore.getInstance("AndroidKeyStore")
        ks.load(null)
        keyStore = ks
    }

    // Android 10 has a bug that sometimes throwing ProviderException("... KeyStoreConnectException")
    // Here is our monkey pass workaround
    @Throws(InterruptedException::class)
    private fun retryOnProviderException(workaroundBlock: () -> Unit) {
        val maxRetryCount = 3

        // The range 0..maxRetryCount is inclusive, so the block runs at most four times, with a
        // 100 ms pause after each ProviderException. Any other exception type propagates at once.
        for (counter in 0..maxRetryCount) {
            try {
                workaroundBlock()
                return
            } catch (e: ProviderException) {
                timber.log.Timber.d("Applying Android 10 KeyStoreConnectException bug workaround. Counter: $counter, Exception: ${e.message}")
                Thread.sleep(100)
            }
        }
    }

    /**
     * Retrieves a [PrivateKey] from the [KeyStore].
     */
    private fun getPrivateKey(alias: String, mayRetry: Boolean): PrivateKey {
        try {
            // For a missing alias getKey returns null and the cast throws. That exception lands in
            // the catch below, where it is logged and rethrown.
            return keyStore.getKey(alias, null) as PrivateKey
        } catch (e: Exception) {
            timber.log.Timber.e(e, "Got key exception, retry: $mayRetry, message: ${e.message}")

            // Only UnrecoverableKeyException gets one more attempt, one second later. Passing
            // false stops the recursion at that second call.
            if (mayRetry && e is UnrecoverableKeyException) {
                // Retry the attempt for the only instance of UnrecoverableKeyException after 1 sec
                Thread.sleep(1000)

                return getPrivateKey(alias, false)
            }

            throw e
        }

    }

    /**
     * Genenerates a new RSA key pair in the [KeyStore].
     */
    @SuppressLint("NewApi")
    fun generateKey(context: Context, alias: String) {
        ensureKeyStore()

        // Check to see if we've already generated, if not generate a new one
        if (!keyStore.containsAlias(alias)) {
            // This runs only when the alias is absent, so repeated calls keep the existing key and
            // anything already encrypted with it stays readable.
            val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
            generator.initialize(createKeyPairSpec(context, alias))
            generator.generateKeyPair()
        }
    }

    /**
     * Decrypts an encrypted string with a key from the [KeyStore].
     */
    @Throws(IOException::class, InterruptedException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    @SuppressLint("NewApi")
    fun decrypt(alias: String, base64encryptedText: String): String {
        ensureKeyStore()

        // The private key is fetched with retry enabled. One cipher serves every block because
        // doFinal resets it for the next call.
        val output = createDecryptCipher(getPrivateKey(alias, true))
        val cipherOutputStream = ByteArrayInputStream(Base64.decode(base64encryptedText, Base64.DEFAULT))
        val plainOut = ByteArrayOutputStream()

        // The ciphertext is cut into 256-byte pieces and each piece is decrypted as one RSA block,
        // mirroring the per-block output of encrypt. For example, 512 decoded bytes give two
        // doFinal calls whose plaintexts are appended in order.
        while (cipherOutputStream.available() > 0) {
            val n = Math.min(256, cipherOutputStream.available())
            val b = ByteArray(n)

            for (i in b.indices) {
                // Because available() was checked, read() returns a value from 0 to 255 here;
                // masking and narrowing store it as a signed byte.
                b[i] = (cipherOutputStream.read() and 0xff).toByte()
            }

            val result = output.doFinal(b)
            plainOut.write(result, 0, result.size)
        }

        val bytes = plainOut.toByteArray()

        return String(bytes, UTF8_CHARSET)
    }

    /**
     * Encrypts a string with a key from the [KeyStore].
     */
    @SuppressLint("NewApi", "PackageManagerGetSignatures")
    fun encrypt(alias: String, plainText: String?): String {
        ensureKeyStore()

        // Null or empty input is rejected before any key lookup.
        if (plainText.isNullOrEmpty()) {
            throw IllegalArgumentException("Input string is empty")
        }

        // getCertificate returns null for an unknown alias, so the next line throws unless
        // generateKey has created the alias.
        val cert = keyStore.getCertificate(alias)
        val key = cert.publicKey

        val output = createEncryptCipher(key)

        // The plaintext is cut into chunks of the cipher's block size and each chunk is encrypted
        // separately. The ciphertexts are concatenated and Base64-encoded as one string.
        val length = output.blockSize
        val bytes = plainText.toByteArray(UTF8_CHARSET)
        val bs = ByteArrayInputStream(bytes)
        val outStream = ByteArrayOutputStream()

        while (bs.available() > 0) {
            val n = Math.min(length, bs.available())
            val b = ByteArray(n)

            for (i in b.indices) {
                b[i] = (bs.read() and 0xff).toByte()
            }

            val result = output.doFinal(b)
            outStream.write(result, 0, result.size)
        }

        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Deletes key with given alias from the [KeyStore].
     */
    fun deleteKey(alias: String) {
        ensureKeyStore()

        try {
            // A KeyStoreException is only logged, so callers such as recreateKey carry on after
            // it.
            keyStore.deleteEntry(alias)
        } catch (e: KeyStoreException) {
            timber.log.Timber.e(e, "deleteEntry failed. Exception: ${e.message}")
        }
    }

    /**
     * Recreates the keys in the [KeyStore].
     */
    fun recreateKey(context: Context, alias: String) {
        // Deleting first makes generateKey create a new pair. Anything encrypted under the old key
        // can no longer be decrypted.
        deleteKey(alias)

        generateKey(context, alias)
    }
}
