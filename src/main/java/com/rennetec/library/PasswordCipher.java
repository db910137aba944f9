/*
 * Decrypts Base64 text with a key derived from a passphrase and salt using PBEWithMD5AndDES and 19
 * iterations. The constructor sets the salt and then builds an encrypting and a decrypting cipher
 * from the same key and parameters; decrypt uses the second.
 */
package com.rennetec.library;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PasswordCipher {
    Cipher ecipher;
    Cipher dcipher;
    // Default salt; the constructor replaces it.
    byte[] salt = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
    /**
     * The same count feeds both key derivation and cipher parameters, so changing it changes the
     * key, and earlier ciphertext no longer decrypts.
     */
    int iterationCount = 19;

    public PasswordCipher(byte[] salt, String passPhrase) {
        // Must come before initCiphers, because both specs read this.salt.
        setSalt(salt);
        initCiphers(passPhrase);
    }

    private void initCiphers(String passPhrase) {
        try {
            KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), this.salt, this.iterationCount);
            SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);

            ecipher = Cipher.getInstance(key.getAlgorithm());
            dcipher = Cipher.getInstance(key.getAlgorithm());
            // Salt and iteration count must match the ones used for the key, so both come from the
            // same fields.
            AlgorithmParameterSpec paramSpec = new PBEParameterSpec(this.salt, this.iterationCount);

            ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        } catch (InvalidAlgorithmParameterException | InvalidKeySpecException | NoSuchPaddingException
                | NoSuchAlgorithmException | InvalidKeyException ignore) {
        }
    }

    /**
     * Base64-decodes the text, decrypts it and reads the bytes as UTF-8. It returns null on bad
     * padding, a wrong block size or an unsupported encoding.
     */
    public String decrypt(String str) {
        try {
            byte[] dec = Base64.decode(str, Base64.DEFAULT);
            byte[] utf8 = dcipher.doFinal(dec);
            return new String(utf8, "UTF8");
        } catch (BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException e) {
        }
        return null;
    }

    /**
     * Keeps the array reference. The ciphers are built only in the constructor, so setting a new
     * salt later does not affect them.
     */
    public void setSalt(byte[] salt) {
        this.salt = salt;
    }
}
