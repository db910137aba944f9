/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null for null
 * input or when the platform has no MD5.
 */
package com.cyderix.zaframework.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static String md5(String string) {
        if (string == null) {
            return null;
        }

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        // The string is encoded with the platform's default charset before hashing.
        digest.update(string.getBytes());
        byte[] digestBytes = digest.digest();

        StringBuilder hexStringBuilder = new StringBuilder();
        for (byte b : digestBytes) {
            // Masking with 0xFF gives the unsigned value; for example, byte -1 becomes 255 and so
            // "ff" rather than "ffffffff".
            String hexString = Integer.toHexString((int) (b & 0xFF));
            while (hexString.length() < 2) {
                // Ensure a single-digit hex value gets a zero place holder, e.g. "5" is now "05"
                 hexString = "0" + hexString;
            }
            hexStringBuilder.append(hexString);
        }

        return hexStringBuilder.toString();
    }

}
