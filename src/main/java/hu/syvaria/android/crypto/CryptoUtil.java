package hu.syvaria.android.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Basic cryptographic methods used by this project.
 */
public class CryptoUtil {

    /**
     * @param data Input to decrypt or null
     * @param password Remember to provide a proper password length (128, 192, 256 bits)
     * @return Decrypted input or null if input data was null
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public byte[] decryptAes(byte[] data, byte[] password) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        if (data == null) {
            return null;
        }

        if (password == null) {
            throw new IllegalArgumentException("seed == null");
        }

        SecretKeySpec privKey = new SecretKeySpec(password, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, privKey);

        return cipher.doFinal(data);
    }

    public byte[] md5Hash(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());
        return md.digest();
    }

}
