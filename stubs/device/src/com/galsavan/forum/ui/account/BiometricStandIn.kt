/*
 * Stand-in for the device's key store and fingerprint sensor, which a JVM has not: a software
 * "AndroidKeyStore" JCA provider (AES keys made from the app's KeyGenParameterSpec and kept in
 * memory under their alias) and a BiometricPrompt whose user always touches the sensor, handing
 * back the CryptoObject the app passed in. BiometricLogin's own AES-GCM encrypt and decrypt then
 * run for real on those keys.
 */
package com.galsavan.forum.ui.account

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.Executor
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object DeviceKeyStore {
    internal val keys = HashMap<String, SecretKey>()
    private const val NAME = "AndroidKeyStore"

    /** Puts the software "AndroidKeyStore" in place (once) and empties it. */
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(StandInProvider())
        keys.clear()
    }

    private class StandInProvider : Provider(NAME, "1.0", "stand-in for the Android key store") {
        init {
            put("KeyStore.$NAME", StandInKeyStore::class.java.name)
            put("KeyGenerator.AES", StandInKeyGenerator::class.java.name)
        }
    }

    class StandInKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?): Unit = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?): Unit = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = alias in keys
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = alias in keys
        override fun engineIsCertificateEntry(alias: String?): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
    }

    class StandInKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Only the spec's key size and alias are used here. Its purposes, block modes and
         * user-authentication rules are not enforced, unlike the Android key store, which applies
         * them when a cipher is initialised with the key.
         */
        override fun engineGenerateKey(): SecretKey {
            val s = checkNotNull(spec) { "KeyGenParameterSpec missing" }
            val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(s.keySize) }.generateKey()
            keys[s.keystoreAlias] = key
            return key
        }
    }
}

/** The sensor: every prompt is answered by a matching finger, with the app's CryptoObject. */
@Implements(BiometricPrompt::class)
class FingerTouchPrompt {
    @Implementation
    protected fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        val ctor = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors
            .first { it.parameterTypes.firstOrNull() == BiometricPrompt.CryptoObject::class.java }
        ctor.isAccessible = true
        val args = ctor.parameterTypes.mapIndexed { i, t -> if (i == 0) crypto else if (t == Int::class.javaPrimitiveType) 2 else null }
        val result = ctor.newInstance(*args.toTypedArray()) as BiometricPrompt.AuthenticationResult
        executor.execute { callback.onAuthenticationSucceeded(result) }
    }
}
