package com.sydedex.gfqy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    // AES/ECB/PKCS5Padding with the key's UTF-8 bytes; the cipher text is Base64 without line breaks.
    public static String encrypt(String sSrc, String sKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must come to 16, 24 or 32 UTF-8 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(sSrc.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
