/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.ixvafen.hnwj.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 返回小写十六进制的 MD5 值
     */
    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(buffer);
            byte[] digest = md.digest();
            char[] str = new char[digest.length * 2];
            int k = 0;
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                // The byte is sign-extended to int, so the mask keeps only the high four bits:
                // 0xA3 gives 0xA and then 3, written as "a3".
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this null branch is not expected in
            // practice.
            return null;
        }
    }
}
