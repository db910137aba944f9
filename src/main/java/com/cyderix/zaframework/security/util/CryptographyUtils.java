package com.cyderix.zaframework.security.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptographyUtils {
    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset, or null for null input.
     */
    public static String md5(String data){

        String hash = null;

        if (data != null) {
            MessageDigest md;

            try {
                md = MessageDigest.getInstance("MD5");
                md.update(data.getBytes());

                // Each byte is masked with 0xff and padded, so byte 0x0a prints as "0a" and -1 as
                // "ff".
                byte[] messageDigest = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte hashItem : messageDigest)
                {
                    // Because even byte values that represent negative integers should
                    // display as positive.
                    String hashText = Integer.toHexString(0xff & hashItem);

                    // Zero pad to two hex digits.
                    while(hashText.length() < 2) {
                        hashText = "0" + hashText;
                    }
                    hexString.append(hashText);
                }
                hash = hexString.toString();
            }
            catch(NoSuchAlgorithmException e) {
                // MD5 is unavailable; null is returned.
            }
        }

        return hash;
    }
}
