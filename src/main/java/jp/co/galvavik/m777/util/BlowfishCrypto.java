/*
 * Encrypts and decrypts byte arrays with Blowfish in CBC mode with PKCS5 padding, and carries the
 * ciphertext as URL-safe Base64 without line wrapping. The key is one static string that callers
 * lengthen through appendKey or appendKeyPart, so every part must be appended before the first
 * encrypt or decrypt, in the same order on both sides. Both transforms return their input
 * untouched whenever the enabled flag is false, which is its default value.
 */
package jp.co.galvavik.m777.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BlowfishCrypto {
    private static String cipherAlgorithm;
	private static String cipherTransformation;
    private static boolean enabled;
    private static String iv;
    private static String keyMaterial;
    private static int base64Flags;

    static {
        cipherAlgorithm = "Blowfish";
        cipherTransformation = cipherAlgorithm + "/CBC/PKCS5Padding";
        // The IV string must encode to eight bytes, the Blowfish block size, or cipher.init throws
        // InvalidAlgorithmParameterException.
        iv = "btfmoba7";
        keyMaterial = "YOUR_KEY_PREFIX";
        // Base64.NO_WRAP | Base64.URL_SAFE
        base64Flags = 10;
    }

    /**
     * Each call grows the shared key, which changes the key for every later encrypt and decrypt
     * call in the process.
     */
    public static void appendKey(String part) {
        keyMaterial += part;
    }

	public static boolean isEnabled() {
        return enabled;
    }

	public static byte[] encrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] result = data;
        // Null or empty input falls through and is returned as given, the same as when the class
        // is disabled.
        if(BlowfishCrypto.enabled) {
            if(data != null) {
                if(data.length > 0) {
                    int flags = base64Flags;
                    SecretKeySpec keySpec = new SecretKeySpec(keyMaterial.getBytes(), cipherAlgorithm);
                    Cipher cipher = Cipher.getInstance(cipherTransformation);
                    // Mode 1 is Cipher.ENCRYPT_MODE; a fresh Cipher is built per call, so calls
                    // share no cipher state.
                    cipher.init(1, keySpec, new IvParameterSpec(iv.getBytes()));
                    // Example: 5 plaintext bytes pad to one 8-byte block, which Base64 turns into
                    // 12 characters.
                    result = Base64.encode(cipher.doFinal(data), flags);
                }
            }
        }

        return result;
    }

	/**
	 * Appends to the same key string as appendKey, so both methods build one key.
	 */
	public static void appendKeyPart(String part) {
        keyMaterial += part;
    }

	public static byte[] decrypt(byte[] data) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] result = data;
        if(BlowfishCrypto.enabled) {
            if(data != null) {
                if(data.length > 0 ) {
					int flags = base64Flags;
					byte[] decoded = Base64.decode(data, flags);
					SecretKeySpec keySpec = new SecretKeySpec(keyMaterial.getBytes(), cipherAlgorithm);
					Cipher cipher = Cipher.getInstance(cipherTransformation);
					// Mode 2 is Cipher.DECRYPT_MODE; a wrong key or altered text usually surfaces
					// as BadPaddingException, thrown to the caller.
					cipher.init(2, keySpec, new IvParameterSpec(iv.getBytes()));
					result = cipher.doFinal(decoded);
                }
            }
        }

        return result;
    }
}
