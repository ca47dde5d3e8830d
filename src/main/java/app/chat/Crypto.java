/*
 * Hybrid encryption for chat text. encrypt makes a fresh 256-bit AES key for each message,
 * encrypts the text with it, wraps the key with the recipient's RSA public key, and joins both as
 * Base64 parts separated by a colon. decrypt reverses this with the static privateKey, which must
 * be set before use. loadPublicKey reads the certificate stored under keyAlias in the Android
 * Keystore. The static fields are state shared across the whole process.
 */
package app.chat;

import android.util.Base64;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

    public static PublicKey publicKey;
    /**
     * Used by decrypt; while it is null, cipher setup fails and the exception message is returned.
     */
    public static PrivateKey privateKey;
    public static String keyAlias = "USER_KEYS";
    public static String message = "";
    public static boolean initialized = false;

    public static String decrypt(String encryptedPayload) {

        try {
            // The payload must split into exactly two parts, and Base64 never contains a colon. A
            // missing separator or any extra colon is rejected.
            String[] parts = encryptedPayload.split(":");
            if (parts.length != 2) throw new IllegalArgumentException("Invalid encrypted format");

            byte[] encryptedAESKey = Base64.decode(parts[0], Base64.NO_WRAP);
            byte[] encryptedMessage = Base64.decode(parts[1], Base64.NO_WRAP);

            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // RSA unwrapping recovers the raw AES key bytes, and their length decides the AES key
            // size.
            byte[] aesKeyBytes = rsaCipher.doFinal(encryptedAESKey);

            SecretKeySpec aesKeySpec = new SecretKeySpec(aesKeyBytes, 0, aesKeyBytes.length, "AES");

            // The bare "AES" transformation must match the one encrypt uses, since the provider's
            // default mode and padding then apply to both sides.
            Cipher aesCipher = Cipher.getInstance("AES");
            aesCipher.init(Cipher.DECRYPT_MODE, aesKeySpec);
            byte[] decryptedBytes = aesCipher.doFinal(encryptedMessage);

            return new String(decryptedBytes, "UTF-8");

        } catch (Exception e) {
            // Вместо расшифрованного текста возвращается текст ошибки
            return e.getMessage();
        }
    }

    public static String encrypt(String message, PublicKey rsaPublicKey)
    {
        try {
            // Генерируем случайный AES ключ
            javax.crypto.KeyGenerator aesKeyGen = javax.crypto.KeyGenerator.getInstance("AES");
            // A new 256-bit key on every call means that encrypting the same text twice gives
            // different output.
            aesKeyGen.init(256);
            javax.crypto.SecretKey aesKey = aesKeyGen.generateKey();

            // Шифруем сообщение AES ключом
            javax.crypto.Cipher aesCipher = javax.crypto.Cipher.getInstance("AES");
            aesCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, aesKey);
            byte[] encryptedMessage = aesCipher.doFinal(message.getBytes("UTF-8"));

            // Шифруем AES ключ открытым RSA ключом
            javax.crypto.Cipher rsaCipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] encryptedAESKey = rsaCipher.doFinal(aesKey.getEncoded());

            // Кодируем в Base64 и соединяем через :
            String encodedAESKey = android.util.Base64.encodeToString(encryptedAESKey, Base64.NO_WRAP);
            String encodedMessage = android.util.Base64.encodeToString(encryptedMessage, Base64.NO_WRAP);

            // The result is the Base64 of the RSA-wrapped key, a colon, and the Base64 of the AES
            // ciphertext; decrypt splits it on that colon.
            return encodedAESKey + ":" + encodedMessage;

        } catch (Exception e) {
            throw new RuntimeException("Ошибка при шифровании сообщения", e);
        }
    }

    public static PublicKey loadPublicKey() {
        KeyStore keyStore = null;
        try {
            // The AndroidKeyStore must be loaded with a null parameter before any alias lookup.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (keyStore.containsAlias(keyAlias)) {
                Certificate cert = keyStore.getCertificate(keyAlias);
                if(cert != null)
                {
                    return cert.getPublicKey();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if the alias or its certificate is missing, or after printing the trace of
        // any keystore error.
        return null;
    }

}
