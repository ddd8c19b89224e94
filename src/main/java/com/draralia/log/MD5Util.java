/*
 * Computes MD5 digests of strings or byte arrays as lowercase hex, sharing one MessageDigest that
 * is created at class load and guarded by the class lock.
 */
package com.draralia.log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static String TAG = "MD5Util";

    /**
     * MessageDigest不是线程安全的，不当的使用会导致异常
     * 必须要在synchronized模块中使用
     * */
    private static MessageDigest digest = null;

    static {
        try {
            // If MD5 is unavailable, digest stays null and every md5 call returns null.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG,"MessageDigest.init.Exception : " + e.getMessage());
        }
    }

    /**
     * 返回字符串MD5值字符串
     * **/
    public static String md5(String key) {
      // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
      return key != null ? md5(key.getBytes()) : null;
    }

    /**
     * 返回数据MD5值字符串
     * **/
    public static String md5(byte[] bytes) {
        synchronized (MD5Util.class) {
            if (digest == null) {
                return null;
            }
            if (bytes == null) {
                return null;
            }
            // reset discards any leftover input so each call hashes only its own bytes.
            digest.reset();
            digest.update(bytes);
            return toHex(digest.digest());
        }
    }


    /**
     * 字节转16进制转换
     * **/
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer hexStr = new StringBuffer();
        String tmp;
        for (int n = 0; n < bytes.length; n++) {
            tmp = Integer.toHexString(bytes[n] & 0xFF);
            // Single-digit values get a leading zero so each byte takes two characters; for
            // example 0x0A gives 0a, and a 16-byte digest gives 32 characters.
            if (tmp.length() < 2) {
                hexStr.append(0);
            }
            hexStr.append(tmp);
        }
        return hexStr.toString();
    }

}
