/*
 * Static helpers for device facts and credentials: API level, emulator and OPhone checks, storage
 * state, the line number with a user-name fallback, a double-MD5 password digest, and AES
 * decryption of hex ciphertext. The hex helpers convert between byte arrays and two-digit
 * uppercase hex, which the digest and Decrypt rely on. isOphone and myPhoneNum cache results
 * across calls.
 */
package com.huawei.nd.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 系统配置、软件参数类设定
 *
 */
public final class Config {
    public final static String ENCODE = "GBK";

    public static final boolean isTestServer = false; // 内部测试用，发布时标记为false
    
    /**
     * Null means not yet checked; isOPhone fills it on first use.
     */
    private static Boolean isOphone = null;

    private static final int API_LEVEL = android.os.Build.VERSION.SDK_INT;

    private static String myPhoneNum = "";

    /** @return the API level our application is currently running under */
    public static int getApiLevel() {
        // A non-positive SDK_INT falls back to the ECLAIR constant.
        return (API_LEVEL > 0) ? API_LEVEL : android.os.Build.VERSION_CODES.ECLAIR;
    }

    /**
     * 判断程序是否在模拟器上运行
     * @param ctx
     * @return true 模拟器上运行
     */
    public static boolean isSimulator(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return "000000000000000".equalsIgnoreCase(tm.getDeviceId());
    }

    public static boolean isOPhone() {
        // The class lookup runs only on the first call; later calls return the cached answer.
        if (isOphone == null) {
            try {
                // 仅OPhone上存在此类
                Class.forName("com.google.android.mms.pdu.PduSummary");
                isOphone = true;
            } catch (Exception ex) {
                isOphone = false;
            }
        }
        return isOphone;
    }


    /**
     * 判断SD卡是否存在
     * @return true 存在
     */
    public static boolean isExternalMediaMounted() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state));
    }

    public static String getMyPhoneNum() {
        if (TextUtils.isEmpty(myPhoneNum)) {
            myPhoneNum = ((TelephonyManager) MyApp.context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        }
        // When the device reports no number, MyApp.userName is used and also cached, so later
        // calls skip the telephony lookup as long as that name is non-empty.
        myPhoneNum = TextUtils.isEmpty(myPhoneNum) ? MyApp.userName : myPhoneNum;
        return myPhoneNum;
    }

    /**
     * 获取手机的ImeiNumber，只适用于Android设备
     * @param ctx 上下文应用程序
     * @return IMEI number
     */
    public static String getDeviceId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
    
    /**
     * 对密码做两次MD5（第二次加固定码），取前16位
     * @param remotePwd
     * @return
     */
	public static String encryptPassword(String remotePwd){
		String zhiwen,pwd = null;
		
		// Null input gives "", while an encoding failure leaves pwd null.
		if(remotePwd==null) {
			pwd="";
		} else {
			try {
				zhiwen = toMd5(remotePwd.getBytes("utf-8"));
				// The first digest is 32 uppercase hex characters. MyApp.fixedCode is appended,
				// the result is hashed again, and only the first 16 of the second digest's 32
				// characters are kept.
				pwd = toMd5((zhiwen + MyApp.fixedCode).getBytes("utf-8"))
						.substring(0, 16);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pwd;
	}
	
	private static String toMd5(byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			byte[] messageDigest = algorithm.digest();
			return toHexString(messageDigest);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF stops sign extension. Byte -1 becomes "ff", and byte 10 becomes
			// "a", which is padded to "0a" and then upper-cased to "0A".
			String s = Integer.toHexString(b[i] & 0xFF);
			if (s.length() == 1) {
				s = '0' + s;
			}
			sb.append(s.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * AES解密字符串
	 * @param cipherHex 待解密串
	 * @param strKey 密钥
	 * @return
	 * @throws Exception
	 */
	public static String Decrypt(String cipherHex, String strKey) throws Exception {
		    String strOut = null;
	        try {
	        	// A null key, or one not exactly 16 characters, only prints a message, so the
	        	// method returns null.
	        	if(null == strKey)
	        	{
	        		System.out.print("Key为空null");
	        	}
	        	else if(16 != strKey.length())
	        	{
	        		System.out.print("Key长度不是16位");
	        	}
	        	else
	        	{
	                byte[] keyBytes = strKey.getBytes("ASCII");
	                SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
	                // Plain "AES" takes the provider's default mode and padding.
	                Cipher cipher = Cipher.getInstance("AES");
	
	                cipher.init(Cipher.DECRYPT_MODE, skeySpec);
	
	                byte[] outbytes = hex2byte(cipherHex);//将hex表示的密文转换为byte数组
	
	                try
	                {
	                	byte[] out = cipher.doFinal(outbytes);//这里是真正的解密操作
	                	
	                    // Decrypted bytes are decoded with the platform default charset; a
	                    // decryption failure leaves strOut null.
	                    strOut = new String(out);
	                }
	                catch (Exception e)
	                {
	                    System.out.println(e.toString());
	                }
	        	}
	        }
	        catch (Exception e)
	        {
	            System.out.println(e.toString());
	        }
	        return strOut;
		}
	
	public static byte[] hex2byte(String hex)
	{
		if(hex != null)
		{
	        int len = hex.length();
	        // A null or odd-length string yields null. Each pair is parsed in base 16 and cast, so
	        // "ff" gives 255 and then byte -1. Non-hex characters throw NumberFormatException.
	        if(len%2!=1)
	        {
	            byte[] b = new byte[len/2];
	            for (int i=0;i != len/2;i++)
	            {
	                b[i] = (byte)Integer.parseInt(hex.substring(i*2, i*2+2),16);
	            }
	            return b;
	        }
		}
        return null;
	}

	
	public static String byte2hex(byte[] b)
	{
		String aa = "";
	    for (int n=0;n<b.length;n++)
	    {
	        String stmp = Integer.toHexString(b[n] & 0xFF);
	        // Uses the same padding as toHexString, but upper-cases only once at the end.
	        aa = aa +((stmp.length()==1)? "0"+stmp : stmp) ;
	    }
	    return aa.toUpperCase() ;
	}
}
