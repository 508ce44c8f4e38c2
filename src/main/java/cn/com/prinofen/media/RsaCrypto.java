package cn.com.prinofen.media;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @category RSA加密工具.
 */
public final class RsaCrypto {
	/**
	 * 加密.
	 * @param plainText 明文.
	 * @return 加密后的字符串.
	 */
	public static String encrypt(final String plainText) {
		// Encrypts the platform-default-charset bytes with the embedded X.509 public key and
		// returns Base64 with line breaks. The input must fit in one RSA block for that key. Null
		// input or any failure gives null.
		if (plainText != null) {
			try {
				Cipher cipher = Cipher.getInstance("RSA");
				X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaphvhU2wIM+cI9570hporETpWH2DT8LkrZ9FcYMZxsuH790qAK13tgoRPZ9tOX8hPN03jA0+FieuFkTaInPPIuW1do1no59X+H7MGb3obhsP3dJBdDztuFirboS90KObrRXQmsqoaeIk7rJ7+uCSiv7KlGcCO4kVVYaxMF6p8tQIDAQAB", Base64.DEFAULT));
				PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);

				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				byte[] cipherText = cipher.doFinal(plainText.getBytes());
				return Base64.encodeToString(cipherText, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;		
	}
	
	/**
	 * 解密.
	 * @param cipherText 密文.
	 * @return 解密后的字符串.
	 */
	public static String decrypt(final String cipherText) {
		// Reverses encrypt: decodes Base64, decrypts with the embedded PKCS#8 private key and
		// decodes with the platform default charset. Null input or any failure gives null.
		if (cipherText != null) {
			try {
				Cipher cipher = Cipher.getInstance("RSA");
				PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode("YOUR_RSA_PRIVATE_KEY_BASE64", Base64.DEFAULT));
				PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(pkcs8EncodedKeySpec);
				
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
				return new String(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
