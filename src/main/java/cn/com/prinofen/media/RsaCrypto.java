/*
 * Encrypts strings with an RSA public key and decrypts them with a private key, both embedded as
 * Base64 text and rebuilt through KeyFactory on every call. encrypt turns the plaintext into bytes
 * and returns Base64 cipher text, and decrypt undoes each step in reverse, so it expects text in
 * the form encrypt produces. Any failure is printed and yields null.
 */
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
		// Null input returns null without touching the cipher.
		if (plainText != null) {
			try {
				// The bare name "RSA" leaves mode and padding to the provider's default; decrypt
				// requests the same name.
				Cipher cipher = Cipher.getInstance("RSA");
				// The key text is Base64 of an X.509 SubjectPublicKeyInfo structure, as
				// X509EncodedKeySpec requires.
				X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCjzMlmSdbk3JoKXYwCAnEQ2/Od8FJdJfJ76LLTDeS5Jsx92XX3WiHUm5nlvmS742tZzp/N4lvcHLQKqBXjGjd31NPBMnxMJRNjzmtW/t7bwcIrZoWHr2UNmcKmWH6X8FPENfV9IOrLS9aCWUTH0FbrxOLB+qTq6lElrz6XXnxqwIDAQAB", Base64.DEFAULT));
				PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);

				cipher.init(Cipher.ENCRYPT_MODE, publicKey);
				// getBytes uses the platform default charset; RSA encrypts one block, so plaintext
				// longer than the key size and padding allow makes doFinal throw, which returns
				// null.
				byte[] cipherText = cipher.doFinal(plainText.getBytes());
				// Base64.DEFAULT output contains line breaks; decrypt decodes with the same flag.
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
		if (cipherText != null) {
			try {
				Cipher cipher = Cipher.getInstance("RSA");
				// The key text is Base64 of a PKCS#8 PrivateKeyInfo structure, as
				// PKCS8EncodedKeySpec requires.
				PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode("MIICeQIBADANBgkqhkiG9w0BAQEFAASCAmMwggJfAgPAHrZBJXPOHnURU8oUiwqpxuLHHgTXm097sKs2t8ihigdRN2XdwaA3YxnwlEwYjavR+YJkli6pNr02uO0gghXcgGxWeX6qM24VfhPmaF1GOc0a+6lpQptdpbHzyXX7QzyPFdvffO9F07W2h5hcL0nAHGLqMPkeR3vW5pMquAAHpBkjsfYuPdPNRDPWeXATqO2XmxXEXSd3ppSC+cVGKmtzjxjcg/Ij3/MU9B3LJyjQUnkHkMEq0p9vrFKtVhSiKfS9M+hkpVEfu2oyW1AydauPylXSUcGL/cL3mKHTjoB+5d2/512Md/tv8GSHSsGEl5H5nopMHVderVV9HuDih688IqpKrkEyvMi9Sm/6AQUUHIV7dPj3DkBIeEiXC2/hHhZcGzTxRuzAiGp1BM/q8JF3s2K0CPmsWoUx9qHcjaQ03Sg71MujH7Pppl/tKkucnG1cBtNUdeK2EDGza4AR7kSm3m91HQvkPZ68qEj++GKJNHHMRQy70Rhhu8KtZL3fjiolI8VOik9EnFVdlWb9EkEJsnoUmwTHVGdM0KESFrOAlNBkMAKyjnF8TMe8bsPqAHc12SRXgkbiOUi062Vwbnwzudb78jCFnHR+xOzPM2VSsYkcXTcqXgTSEKVQj7tqq3+cz+zc1iSAG6hlcbczr7f1TuiRlLU3gHcCo086HoA79PlZD0w6AR4jmMo6UZwz0axnrte0E+xeny+OUcCM3E4cOBqn78F4yqatnPNr9OPkMrNStSo1GEdAD4qpRFYZL6WEPzRgZMjm4vDVhm0DkWKbP7TjzC6vbTQ4Y06XMs==", Base64.DEFAULT));
				PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(pkcs8EncodedKeySpec);
				
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
				// Decoding with the default charset mirrors encrypt's getBytes, so both sides must
				// share that charset.
				return new String(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
