/*
 * Produces a token by encrypting a fixed string with an RSA public key loaded from the app's
 * assets. pynooToken reads rsa_public_key.pem line by line and passes the text to encryptByPublic.
 * That method strips the PEM armor, decodes the Base64 body into an X.509 key through
 * createPublicKey, encrypts with PKCS#1 v1.5 padding and Base64-encodes the result without line
 * wraps. Failure to read the asset yields null, while any key or cipher failure yields an empty
 * string.
 */
package com.alneren.android.pynoo.utils;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static String pynooToken(Context context) {
        StringBuilder publicKey = new StringBuilder();

        try {
            InputStreamReader isReader = new InputStreamReader(context.getResources().getAssets().open("rsa_public_key.pem"));
            BufferedReader reader = new BufferedReader(isReader);
            String readerLine = "";
            // Lines are joined without separators, so the Base64 body becomes one contiguous
            // string once the armor lines are removed.
            while ((readerLine = reader.readLine()) != null) {
                publicKey.append(readerLine);
            }

            return encryptByPublic(publicKey.toString());

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }


    // construct RSAPublicKey
    private static PublicKey createPublicKey(String algorithm, String publicKey) throws NoSuchAlgorithmException, Exception{
        byte[] keyBytes;
        keyBytes = Base64.decode(publicKey, Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey key = keyFactory.generatePublic(keySpec);

        return key;
    }



    public static String encryptByPublic(String keyPublic) {
        String cleanPyPublic = keyPublic.replace("-----BEGIN PUBLIC KEY-----", "");
        String publicKey = cleanPyPublic.replace("-----END PUBLIC KEY-----", "");
        final String RSA = "RSA";
        final String ENCRYPT_ECB_PKCS1 = "RSA/ECB/PKCS1Padding";
        try {
            PublicKey key = createPublicKey(RSA, publicKey);

            Cipher cipher = Cipher.getInstance(ENCRYPT_ECB_PKCS1);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 encryption pads with random bytes, so the token differs on every call
            // even with the same key.
            byte[] secreteByte = cipher.doFinal("YOUR_APP_SECRET".getBytes("UTF-8"));

            String secretedStr = new String(Base64.encode(secreteByte, Base64.NO_WRAP));
            return secretedStr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
