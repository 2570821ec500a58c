/*
 * Turns a string into a base-36 key built from the MD5 digest of its bytes in the platform default
 * charset.
 */
package com.obnoro.tvbrowser.imagecache;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher {
    private byte[] digest(byte[] buffer) {
        byte[] result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer);
            result = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String hash(String input) {
        // The digest is read as a signed number and abs removes the sign, so the text holds only
        // digits and lowercase letters.
        return new BigInteger(digest(input.getBytes(Charset.defaultCharset()))).abs().toString(36);
    }
}
