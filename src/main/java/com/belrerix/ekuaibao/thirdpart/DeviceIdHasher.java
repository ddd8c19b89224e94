/*
 * Builds uppercase hexadecimal MD5 digests and caches two identifiers in static fields for the
 * life of the process: one hashed from a random UUID, one from the device id that StringUtils2
 * reports.
 */
package com.belrerix.ekuaibao.thirdpart;

import com.belrerix.ekuaibao.EKuaiBaoApplication;
import com.belrerix.ekuaibao.util.StringUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdHasher {

    private static String cachedRandomId = null;
    private static String cachedDeviceId = null;

    public static String getRandomId() {
        if (null == cachedRandomId || cachedRandomId.equals(""))
            cachedRandomId = md5Hex(UUID.randomUUID().toString()) + "_215";
        return cachedRandomId;
    }

    public static String getDeviceId(EKuaiBaoApplication application) {
        if (null == cachedDeviceId || cachedDeviceId.equals(""))
            cachedDeviceId = md5Hex(StringUtils2.getDeviceId(application));
        return cachedDeviceId;
    }

    public static String md5Hex(String s) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            for (int i = 0; i < bytes.length; i++) {
                // %02X pads each byte to two uppercase digits, so 0x0A gives "0A" and a 16-byte
                // digest gives 32 characters.
                sb.append(String.format("%02X", bytes[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If either exception is caught, the buffer may be empty and callers receive "" instead of
        // an error.
        return sb.toString();
    }
}
