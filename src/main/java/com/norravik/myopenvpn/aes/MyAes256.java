package com.norravik.myopenvpn.aes;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The login protocol's encoding: AES-256/CBC with the app's key and IV, as Base64 text.
 */
public class MyAes256 {
    private static final String KEY = "norravik.myopenvpn.aes256.key.01";
    private static final String IV = "myopenvpn.iv.016";
    private static MyAes256 _instance = null;

    public static MyAes256 instatnce() {
        if (_instance == null)
            _instance = new MyAes256();
        return _instance;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String encrypt(String str) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Throws on text that is not this encoding. Surrounding white space, such as the newline that
     * ends every reply line, is ignored.
     */
    public String decrypt(String str) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(str.trim()));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
