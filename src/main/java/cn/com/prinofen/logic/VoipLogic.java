/*
 * Answers two broadcast intents for the VoIP account: one yields a decrypted IMS password, the
 * other the usable balance. The constructor registers both actions with the service, which then
 * delivers them to onIntent. Each branch puts its result into the incoming intent as an extra and
 * rebroadcasts it, with an empty string when anything fails. The password comes either from a
 * ciphertext cached in user preferences or from a server request whose callback caches what it
 * received. The static helpers turn account data into an AES key string and decrypt the ciphertext
 * with it.
 */
package cn.com.prinofen.logic;

import android.content.Intent;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.NetworkManager;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.message.GetIMSPasswordReqArgs;
import cn.com.prinofen.protobuf.message.GetIMSPasswordRspArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceReqArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceRspArgs;
import cn.com.prinofen.protobuf.message.ServiceInfo;
import cn.com.prinofen.media.RsaCrypto;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.util.ByteUtils;
import cn.com.prinofen.util.FileMd5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class VoipLogic extends BaseLogic {
	
	/**
	 * Also serves as the default for preference reads, so a value equal to it means nothing was
	 * stored.
	 */
	private final String TAG = "VoipLogic";

	final PrinofenService service;
	
	public VoipLogic (PrinofenService service) {
		this.service = service;
		List<String> actionList = new ArrayList<String>();
		actionList.add(ACTION_GET_IMSPASSWORD);
		actionList.add(ACTION_GET_USABLEAMOUNT);
		this.service.registerAction(this, actionList);
	}
	public static final String ACTION_GET_IMSPASSWORD = "cn.com.prinofen.logic.VoipLogic.ACTION_GET_IMSPASSWORD";
	public static final String EXTRA_IMS_PASSWORD = "cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_PASSWORD";
	
	public static boolean debugEnabled = false;
	
	public static final String ACTION_GET_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.ACTION_GET_USABLEAMOUNT";
	public static final String EXTRA_IMS_USABLEAMOUNT = "cn.com.prinofen.logic.VoipLogic.EXTRA_IMS_USABLEAMOUNT";

	@Override
	public final void onIntent(final Intent intent) {
		final String action = intent.getAction();
		if (ACTION_GET_IMSPASSWORD.equals(action)) {
			// A stored value has one of two forms, both written by the server callback below: a
			// dot followed by the ciphertext for login type 0, or ciphertext, KEY_A and KEY_B
			// joined by colons for login type 1.
			final String imsPasswordTactics = PrinofenStore.UserPreferences.getString(
					"USER_ENCRYPTED_IMSPASSWORD", TAG);
			String returnIms="";
			if (!TAG.equals(imsPasswordTactics))
			{
				if (PrinofenLog.enabled) {
					PrinofenLog.debug(TAG, "缓存密码");
				}
				// 以"."开头为飞信密码登录的缓存，否则为"密码:KEY_A:KEY_B"
				if (".".equals("" + imsPasswordTactics.charAt(0))) {
					// The account password is kept RSA-encrypted and is decrypted on each request;
					// the server name depends on the test flag, and substring(1) drops the leading
					// dot to leave the ciphertext.
					String password = RsaCrypto.decrypt(AccountSession
							.getEncryptedPassword());
					String serveName =PrinofenStore.isTest() ? "femoo.amigo.bjmcc.net" : "prinofen.com.cn";
					returnIms = buildImsPassword(PrinofenService.getCurrentUserId(),password, serveName, imsPasswordTactics.substring(1));
				}
				else{									
					// Index 0 is the ciphertext and indexes 1 and 2 are the keys, matching the
					// order in which the callback saves them.
					String[] imsDates = imsPasswordTactics.split(":");
				    returnIms =buildSmsPassword(imsDates[1],imsDates[2], imsDates[0]);
					if (PrinofenLog.enabled) {
						PrinofenLog.debug(TAG, "user cache imspassword ="+"短信密码");
					}	
				}
				intent.putExtra(EXTRA_IMS_PASSWORD, returnIms);
				VoipLogic.this.service.sendBroadcast(intent);
			}
			else{
				GetIMSPasswordReqArgs args = new GetIMSPasswordReqArgs();
				// With no cache the request runs asynchronously, and the broadcast happens only in
				// the callback once the server answers.
				SocketRequest request = new SocketRequest<>(
						args, new NetworkManager.ResponseCallback() {

							@Override
							public void onResult(boolean isOk, Object result,
									int tag) {
								String returnIms ="";
								GetIMSPasswordRspArgs res = (GetIMSPasswordRspArgs) result;
								// A failed call or a status other than 200 still broadcasts,
								// carrying an empty password.
								if (!isOk || 200 != res.getStatusCode()) {
									if (PrinofenLog.enabled) {
										PrinofenLog.debug(TAG, "getPassWordfailure");
									}
								}else{
									String imsPasswordFromServer = res.getPassword();
									// Login type 0 derives the key from the account password; type
									// 1 uses KEY_A and KEY_B from app preferences, which read as
									// TAG when absent; for any other type the result stays empty
									// and nothing is cached.
									if ("0".equals(""+AccountSession.getLoginType())) {
										String passwordData = RsaCrypto.decrypt(AccountSession.getEncryptedPassword());
										String serveNameData =PrinofenStore.isTest() ? "femoo.amigo.bjmcc.net" : "prinofen.com.cn";
										returnIms = buildImsPassword(PrinofenService.getCurrentUserId(),passwordData, serveNameData,imsPasswordFromServer);
										// The cache is written only when decryption produced text,
										// so an unusable ciphertext is fetched again next time.
										if (!"".equals(returnIms)) {
											PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_IMSPASSWORD", "."+imsPasswordFromServer);
										}
									}
									else if("1".equals(""+AccountSession.getLoginType()))
									{
										String imsPasswordInfo =imsPasswordFromServer;
										returnIms =buildSmsPassword(PrinofenStore.AppPreferences.getAppString("KEY_A", TAG)
												,PrinofenStore.AppPreferences.getAppString("KEY_B", TAG)
												, imsPasswordInfo);
										if (!"".equals(returnIms)) {
											PrinofenStore.UserPreferences.putString("USER_ENCRYPTED_IMSPASSWORD", imsPasswordInfo+":"+PrinofenStore.AppPreferences.getAppString("KEY_A", TAG)+":"+PrinofenStore.AppPreferences.getAppString("KEY_B", TAG));
										}
										if (PrinofenLog.enabled) {
											PrinofenLog.debug(TAG,"短信解密缓存中.......  ");
										}
									}
									if (PrinofenLog.enabled) {
									}
								}
								intent.putExtra(EXTRA_IMS_PASSWORD, returnIms);
								VoipLogic.this.service.sendBroadcast(intent);
								
							}
						});
				service.sendRequest(request);								
			}
		}
		else if(ACTION_GET_USABLEAMOUNT.equals(action)){
			GetImsBalanceReqArgs GetImsBalanceReqArgs =new GetImsBalanceReqArgs();
			GetImsBalanceReqArgs.setAttributes("101|102");
			SocketRequest request = new SocketRequest<>(GetImsBalanceReqArgs, new NetworkManager.ResponseCallback() {
				// Held in the callback instance, which is created per request, so it starts empty
				// each time and stays empty on failure.
				String usableAmount="";
				@Override
				public void onResult(boolean isOk, Object result,int tag) {
					GetImsBalanceRspArgs GetImsBalanceRspArgs =(GetImsBalanceRspArgs)result;
					if(!isOk || 200 != GetImsBalanceRspArgs.getStatusCode()||GetImsBalanceRspArgs.getServiceInfoList().size()<=0){
						PrinofenLog.debug(TAG, "get the usableAmount failure");
					}else{
						Iterator<ServiceInfo> it=	GetImsBalanceRspArgs.getServiceInfoList().iterator();
						while(it.hasNext()){
							ServiceInfo breiflyInfo=	it.next();
							// Each entry overwrites the previous value, so the last ServiceInfo
							// wins; parsing to int and back normalizes the text, for example
							// "0050" becomes "50".
							usableAmount="" +Integer.parseInt(breiflyInfo.getUsableAmount());
						}
						if(PrinofenLog.enabled){
							PrinofenLog.debug(TAG, "get the usableAmount form server= "+usableAmount);
						}
						PrinofenStore.UserPreferences.putString("USER_VOIP_USABLEAMOUNT",usableAmount);
					}
					intent.putExtra(EXTRA_IMS_USABLEAMOUNT, usableAmount);
					VoipLogic.this.service.sendBroadcast(intent);
				}
			});
			service.sendRequest(request);
		}
	}
	
			/**
			 * Uses the uid bytes followed by the 20-byte SHA-1 of "serverName:password", hashes
			 * that combined array with SHA-1 again, and passes the upper-cased hex MD5 of the
			 * result to decryptAes as the key string for the hex ciphertext in key. Any exception
			 * yields an empty string.
			 */
			static String buildImsPassword(int uid,String password,String serverName,String key){
				String result="";
				try {
					byte [] inputbt=ByteUtils.intToBytesLE(uid);
					// getBytes() here uses the platform default charset, while buildSmsPassword
					// encodes as UTF-8; changing either changes every derived key.
					byte [] shaData= sha1(new String(serverName +":"+password).getBytes());
					byte []imsPasswordMd5sha=new byte[inputbt.length+shaData.length];
					System.arraycopy(inputbt, 0, imsPasswordMd5sha, 0, inputbt.length);
					System.arraycopy(shaData, 0, imsPasswordMd5sha, inputbt.length, shaData.length);
					 imsPasswordMd5sha= sha1(imsPasswordMd5sha);
					result=decryptAes(key,FileMd5Util.computeBytesMd5(imsPasswordMd5sha).toUpperCase());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			} 
			/**
			 * Login type 1 scheme: the SHA-1 of the UTF-8 bytes of "KEY_A:KEY_B" goes through
			 * FileMd5Util.digestBytes, and the upper-cased hex of that is the key string used to
			 * decrypt key.
			 */
			static String buildSmsPassword(String KEY_A,String KEY_B,String key){
				String result="";
				try {
					String imsPassworkKey =ByteUtils.bytesToHex(FileMd5Util.digestBytes(sha1((KEY_A+":"+KEY_B).getBytes("utf-8"))));
					result = decryptAes(key,imsPassworkKey.toUpperCase());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
				}
			
			/**
			 * content must be hex; the key string is itself digested with FileMd5Util.digestBytes
			 * to form the raw AES key, and the plaintext is read as UTF-8. Bad hex, a wrong key or
			 * a padding error all end in an empty string.
			 */
			private static String decryptAes(String content,String keyStr) {
				String decodeResult="";
				try{
					Cipher cipher = Cipher.getInstance("AES");
					SecretKeySpec key = new SecretKeySpec(FileMd5Util.digestBytes(keyStr.getBytes("UTF-8")), "AES");
					cipher.init(Cipher.DECRYPT_MODE, key);
					byte[] encodeResult =cipher.doFinal(ByteUtils.hexToBytes(content));
					decodeResult=new String(encodeResult,"utf-8");
				}catch (Exception e) {
					e.printStackTrace();
				}
				 return decodeResult;
			}
			
			/**
			 * Returns null if no SHA-1 provider is available.
			 */
			private static byte[] sha1(byte[] input) {
				byte[] ret = null;
				try {
					 MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
					 sha1.update(input);
					 ret =sha1.digest();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				return ret;
			}
			
}
