package com.game.mobile.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over UTF-8 text, Base64 (NO_WRAP) out. The AES key is the MD5 of the key
 * string and the IV the MD5 of that key; a null or empty key string means the SDK's fixed key.
 */
public class AESUtil {

    private static final String SDK_KEY = "tr_game_sdk_key";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key) {
        try {
            byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("AES encrypt failed: " + e);
            return null;
        }
    }

    public static String decrypt(String data, String key) {
        try {
            byte[] out = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, UTF_8);
        } catch (Exception e) {
            LogUtil.e("AES decrypt failed: " + e);
            return null;
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] keyBytes = md5.digest((TextUtils.isEmpty(key) ? SDK_KEY : key).getBytes(UTF_8));
        byte[] ivBytes = md5.digest(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return cipher;
    }
}
