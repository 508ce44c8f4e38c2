package cn.com.prinofen.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import cn.com.prinofen.AccountSession;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.ServerConfig;
import cn.com.prinofen.http.HttpRequest;
import cn.com.prinofen.http.HttpResponse2;
import cn.com.prinofen.http.NetworkManager.HttpResponseCallback;
import cn.com.prinofen.http.NetworkManager.ResponseCallback;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.parse.xml.XmlParser;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyReq;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.DGGroupContent;
import cn.com.prinofen.protobuf.user.DGGroupRegGroup;
import cn.com.prinofen.protobuf.user.DGGroupRegRequest;
import cn.com.prinofen.protobuf.user.DelBuddyV5Buddy;
import cn.com.prinofen.protobuf.user.DelBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.GGroupContact;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.GetContactInfosV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfosV5RspArgs;
import cn.com.prinofen.protobuf.user.PGGroupListV5ReqArgs;
import cn.com.prinofen.protobuf.user.PGGroupRegGroupReq;
import cn.com.prinofen.protobuf.user.PGGroupRegV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5Req;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5RspArgs;
import cn.com.prinofen.protobuf.user.SUBPresenceV5ReqArgs;
import cn.com.prinofen.protobuf.user.SUBPresenceV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.SetContactInfoV5Rsp;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookReq;
import cn.com.prinofen.protobuf.user.pulllistandinfo.AddressBookRsp;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.HandlerTaskScheduler;
import cn.com.prinofen.util.PhoneNumbers;
import cn.com.prinofen.util.StringCharUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public final class UserLogic extends BaseLogic {

	private static final String ACTION_ADDBUDDY = "cn.com.prinofen.logic.UserLogic.ACTION_ADDBUDDY";
	private static final String ACTION_DELCONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_DELCONTACT";
	private static final String ACTION_DELCHAT = "cn.com.prinofen.logic.UserLogic.ACTION_DELCHAT";
	private static final String ACTION_SET_USERINFO = "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERINFO";
	private static final String ACTION_GET_CONTACTINFO = "cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO";
	private static final String ACTION_SET_CONTACTINFO = "cn.com.prinofen.logic.UserLogic.ACTION_SET_CONTACTINFO";
	private static final String ACTION_PROCESS_ADD_REQUEST = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_ADD_REQUEST";

	public static final String ACTION_SET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.ACTION_SET_USERPORTRAIT";
	public static final String ACTION_GET_DYNAMIC_EMOTION = "cn.com.prinofen.logic.UserLogic.ACTION_GET_DYNAMIC_EMOTION";
	public static final String ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED = "cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED";
	public static final String ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT = "cn.com.prinofen.logic.UserLogic.ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT";
	private static final String ACTION_PROCESS_PUBLIC_MOBILE = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_PUBLIC_MOBILE";
	private static final String ACTION_PERMISSION_RESPONSE = "cn.com.prinofen.logic.UserLogic.ACTION_PERMISSION_RESPONSE";
	private static final String ACTION_PROCESS_INVITED_JOINGROUP = "cn.com.prinofen.logic.UserLogic.ACTION_PROCESS_INVITED_JOINGROUP";
	private static final String ACTION_GET_CONTACTINFO_ONLINE_STATUS = "cn.com.prinofen.logic.UserLogic.ACTION_GET_CONTACTINFO_ONLINE_STATUS";
	public static final String ACTION_UPLOAD_SYSTEM_CONTACT = "cn.com.prinofen.logic.UserLogic.ACTION_UPLOAD_SYSTEM_CONTACT";
	public static final String EXTRA_USERINFO_ADDBUDDY_MOBILE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_MOBILE";
	public static final String EXTRA_USERINFO_IMPRESA = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA";
	public static final String EXTRA_USERINFO_GENDER = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER";
	public static final String EXTRA_USERINFO_BIRTH_DATE = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE";
	public static final String EXTRA_USERINFO_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME";
	public static final String EXTRA_USERINFO_SCORE_LEVEL = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL";
	public static final String EXTRA_USERINFO_CARRIER = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER";
	public static final String EXTRA_USERINFO_ONLINE_STATUS = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS";
	public static final String EXTRA_SETCONTACT_INFO_LOCALNAME = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_LOCALNAME";
	public static final String EXTRA_SETCONTACT_INFO_GROUP_LIST = "cn.com.prinofen.logic.UserLogic.EXTRA_SETCONTACT_INFO_GROUP_LIST";
	private static final String EXTRA_USERINFO_ADDBUDDY_SID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ADDBUDDY_SID";
	private static final String EXTRA_BE_DEL_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_BE_DEL_CONTACT_ID";
	private static final String EXTRA_IS_DEL_BOTH = "cn.com.prinofen.logic.UserLogic.EXTRA_IS_DEL_BOTH";

	public static final String EXTRA_USERINFO_NICK_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME";
	private static final String EXTRA_USERINFO_SID = "cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID";

	private static final String EXTRA_ADDBUDDY_NICK_NAME = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_NICK_NAME";
	private static final String EXTRA_ADDBUDDY_DESC = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_DESC";
	private static final String EXTRA_ADDBUDDY_GROUP_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_ADDBUDDY_GROUP_ID";
	private static final String EXTRA_SET_USERINFO_CONTENT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_CONTENT";
	private static final String EXTRA_SET_USERINFO_TYPE = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERINFO_TYPE";
	private static final String EXTRA_SET_USERPORTRAIT = "cn.com.prinofen.logic.UserLogic.EXTRA_SET_USERPORTRAIT";
	private static final String EXTRA_GETCONTACT_INFO_VERSON = "cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_VERSON";
	private static final String EXTRA_GETCONTACT_INFO_USERID = "cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_USERID";

	public static final String EXTRA_BASIC_SERVICE_STATUS = "cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS";
	private static final String EXTRA_CONTACT_ID = "cn.com.prinofen.logic.UserLogic.EXTRA_CONTACT_ID";
	private static final String EXTRA_GETCONTACT_INFO_URI = "cn.com.prinofen.logic.UserLogic.EXTRA_GETCONTACT_INFO_URI";
	private static final String EXTRA_PERMISSION = "cn.com.prinofen.logic.UserLogic.EXTRA_PERMISSION";
	private final String TAG = "UserLogic";
	private HandlerTaskScheduler timer = null;
	private Runnable refreshTask = null;
	private Runnable uploadTask = null;
	private final int HEARTBEAT_INTERVAL = 15000;
	final PrinofenService service;

	public UserLogic(PrinofenService service) {
		this.service = service;
		List<String> actions = new ArrayList<String>();
		actions.add(ACTION_ADDBUDDY);
		actions.add(ACTION_DELCONTACT);
		actions.add(ACTION_DELCHAT);
		actions.add(ACTION_SET_USERINFO);
		actions.add(ACTION_PROCESS_ADD_REQUEST);
		actions.add(ACTION_PROCESS_PUBLIC_MOBILE);
		actions.add(ACTION_PROCESS_INVITED_JOINGROUP);
		actions.add(ACTION_GET_CONTACTINFO);
		actions.add(ACTION_SET_CONTACTINFO);
		actions.add(ACTION_SET_USERPORTRAIT);
		actions.add(ACTION_GET_DYNAMIC_EMOTION);
		actions.add(ACTION_PERMISSION_RESPONSE);
		actions.add(ACTION_GET_CONTACTINFO_ONLINE_STATUS);
		actions.add(ACTION_UPLOAD_SYSTEM_CONTACT);
		this.service.registerAction(this, actions);

		List<String> strings = new ArrayList<String>();
		strings.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN");
		strings.add("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE");
		this.service.registerAccountNotify(this, strings);
	}

	@Override
	public final void onIntent(final Intent intent) {

		final String action = intent.getAction();
		if ("cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN".equals(intent.getAction())
				|| "cn.com.prinofen.logic.AccountLogic.ACTION_LOGIN_FOR_CACHE".equals(intent
						.getAction())) {
			onLogin(intent);
		} else if (ACTION_ADDBUDDY.equals(action)) {
			AddBuddyV5BuddyReq addBuddyV5BuddyReq = new AddBuddyV5BuddyReq();
			addBuddyV5BuddyReq.setBuddyLists("未分组");

			String userId = intent
					.getStringExtra(EXTRA_USERINFO_ADDBUDDY_MOBILE);
			if (userId != null) {
				addBuddyV5BuddyReq.setUri("tel:" + userId);
				addBuddyV5BuddyReq.setExposeMobileNo(1);
			} else {
				String sid = intent.getStringExtra(EXTRA_USERINFO_ADDBUDDY_SID);
				addBuddyV5BuddyReq.setUri("sip:" + sid);
				addBuddyV5BuddyReq.setExposeMobileNo(0);
			}
			addBuddyV5BuddyReq.setAddBuddyPhraseId(0);
			addBuddyV5BuddyReq.setLocalName(intent
					.getStringExtra(EXTRA_ADDBUDDY_NICK_NAME));
			addBuddyV5BuddyReq.setDesc(intent.getStringExtra(EXTRA_ADDBUDDY_DESC));

			final String groupId = intent
					.getStringExtra(EXTRA_ADDBUDDY_GROUP_ID);
			if (!TextUtils.isEmpty(groupId)) {
				addBuddyV5BuddyReq.setBuddyLists(groupId);
				if (PrinofenLog.enabled)
					PrinofenLog.debug("lihua", "groupId = " + groupId);
			}

			List<AddBuddyV5BuddyReq> buddies = new ArrayList<AddBuddyV5BuddyReq>();
			buddies.add(addBuddyV5BuddyReq);

			AddBuddyV5ReqArgs arg = new AddBuddyV5ReqArgs();
			arg.setBuddies(buddies);

			String mobile = intent.getStringExtra(EXTRA_USERINFO_ADDBUDDY_MOBILE);

			String sid = intent.getStringExtra(EXTRA_USERINFO_ADDBUDDY_SID);

			String label = intent.getStringExtra(EXTRA_ADDBUDDY_NICK_NAME);

			SocketRequest socketRequest = new SocketRequest<>(
					arg, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							AddBuddyV5RspArgs response = (AddBuddyV5RspArgs) obj;

							if (isServerResponse
									&& 200 == response.getStatusCode()) {

								List<AddBuddyV5BuddyRsp> resps = response
										.getBuddies();
								for (AddBuddyV5BuddyRsp addBuddyV5BuddyRsp : resps) {
									if (addBuddyV5BuddyRsp.getStatusCode() == 200) {
										ContentResolver contentResolver = service
												.getContentResolver();
										ContentValues cv = new ContentValues();
										final String userId = addBuddyV5BuddyRsp
												.getUserId();
										cv.put("isfriend", 1);
										contentResolver.update(
												ProviderUris.systemContactUri,
												cv, "user_id = ?",
												new String[] { userId });
										if (groupId != null) {
											Cursor cursor = null;
											boolean hasRelation = false;
											try {
												cursor = contentResolver
														.query(ProviderUris.contactGroupRelationUri,
																new String[] { "_id" },
																"user_id=? and group_id=?",
																new String[] {
																		userId,
																		groupId },
																null);
												hasRelation = cursor != null
														&& cursor.getCount() > 0;
											} finally {
												if (cursor != null) {
													cursor.close();
												}
											}
											if (!hasRelation) {
												ContentValues values = new ContentValues();
												values.put(
														"group_id",
														groupId);
												values.put(
														"user_id",
														userId);
												contentResolver
														.insert(ProviderUris.contactGroupRelationUri,
																values);
											}
										}

										intent.putExtra(
												"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
												addBuddyV5BuddyRsp
														.getStatusCode());
										service.sendBroadcast(intent);

									} else {
										intent.putExtra(
												"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
												addBuddyV5BuddyRsp
														.getStatusCode());
										service.sendBroadcast(intent);
									}
								}

								PrinofenLog.debug("UserLogic",
										"addBuddy  200    addBuddy.getStatusCode = "
												+ response.getStatusCode());

							}

							else {
								intent.putExtra(
										"cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										isServerResponse ? response
												.getStatusCode()
												: nativeStatusCode);
								service.sendBroadcast(intent);

							}

						}
					});
			socketRequest.timeout = 8000L;
			service.sendRequest(socketRequest);
		} else if (ACTION_DELCONTACT.equals(action)) {
			DelBuddyV5Buddy buddy = new DelBuddyV5Buddy();
			buddy.setUserId(
					(intent.getIntExtra(EXTRA_BE_DEL_CONTACT_ID, 0)));
			buddy.setDeleteBoth(
					intent.getIntExtra(EXTRA_IS_DEL_BOTH, 0));

			List<DelBuddyV5Buddy> delBuddies = new ArrayList<DelBuddyV5Buddy>();
			delBuddies.add(buddy);

			DelBuddyV5ReqArgs arg = new DelBuddyV5ReqArgs();
			arg.setBuddies(delBuddies);
			SocketRequest socketRequest = new SocketRequest<>(
					arg, new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							DelBuddyV5RspArgs response = (DelBuddyV5RspArgs) obj;
							boolean isOnlySuccess = true;

							if (isServerResponse
									&& 200 == response.getStatusCode()) {

								List<DelBuddyV5BuddyRsp> buddies = response
										.getBuddies();
								final ContentValues cv = new ContentValues();
								ContentResolver cr = service
										.getContentResolver();
								for (DelBuddyV5BuddyRsp addBuddyV5BuddyRsp : buddies) {
									if (200 == addBuddyV5BuddyRsp
											.getStatusCode()) {
										final String userId = addBuddyV5BuddyRsp.getUserId();
										cv.put("user_id", userId);
										cr.delete(ProviderUris.contactUri,
												"user_id=?",
												new String[] { String.valueOf(userId) });
										cv.clear();
										cv.put("isfriend", 0);
										cr.update(
												ProviderUris.systemContactUri,
												cv,
												"user_id = ?",
												new String[] { userId });
										if (PrinofenLog.enabled) {
											PrinofenLog.debug("UserLogic",
													"ok...............delBuddy.getStatusCode = "
															+ response.getStatusCode());
											PrinofenLog.debug("UserLogic",
													"buddies = " + buddies);
										}
									} else {
										isOnlySuccess = false;
										break;
									}
								}
							}

							else {
								isOnlySuccess = true;
								PrinofenLog
										.debug("UserLogic",
												"fail ............delBuddy = "
														+ (isServerResponse ? response
																.getStatusCode()
																: nativeStatusCode));
							}

							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									isServerResponse && isOnlySuccess ? response
											.getStatusCode() : nativeStatusCode);
							service.sendBroadcast(intent);

						}
					});
			socketRequest.timeout = 15 * 1000;

			service.sendRequest(socketRequest);
		} else if (ACTION_DELCHAT.equals(action)) {
			DeleteChatFriendV5ReqArgs arg = new DeleteChatFriendV5ReqArgs();
			List<Integer> list = new ArrayList<Integer>();
			list.add(intent.getIntExtra(EXTRA_BE_DEL_CONTACT_ID, 0));
			arg.setChatFriendUserIds(list);
			SocketRequest socketRequest = new SocketRequest<>(
					arg, new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							DeleteChatFriendV5RspArgs response = (DeleteChatFriendV5RspArgs) obj;
							boolean isOnlySuccess = true;

							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								List<Integer> chatIds = response
										.getChatFriendUserIds();
								final ContentValues cv = new ContentValues();
								ContentResolver cr = service
										.getContentResolver();
								if (chatIds == null || chatIds.size() <= 0) {
									PrinofenLog
											.debug("UserLogic",
													"fail ............delChat = "
															+ (isServerResponse ? response
																	.getStatusCode()
																	: nativeStatusCode));
								} else {
									for (int delChatId : chatIds) {
										cv.put("user_id",
												delChatId);
										cr.delete(
												ProviderUris.contactUri,
												"user_id=?",
												new String[] { String.valueOf(delChatId) });
										cv.clear();
										if (PrinofenLog.enabled) {
											PrinofenLog
													.debug("UserLogic",
															"ok...............delChat.getStatusCode = "
																	+ response.getStatusCode());
											PrinofenLog.debug("UserLogic",
													"delChatId =====" + " "
															+ delChatId);
										}
									}
								}
							} else {
								isOnlySuccess = false;
							}

							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									isServerResponse && isOnlySuccess ? response
											.getStatusCode() : nativeStatusCode);
							service.sendBroadcast(intent);
						}
					});
			socketRequest.timeout = 15 * 1000;
			service.sendRequest(socketRequest);
		} else if (ACTION_SET_USERINFO.equals(action)) {
			SetUserInfoV5ReqArgs arg = new SetUserInfoV5ReqArgs();
			final String content = intent
					.getStringExtra(EXTRA_SET_USERINFO_CONTENT);
			switch (intent.getIntExtra(EXTRA_SET_USERINFO_TYPE, -1)) {
				case 1 :
					arg.setNickname(content);
					break;
				case 2 :
					arg.setImpresa(content);
					break;
				case 3 :
					arg.setGender(content);
					break;
				case 4 :
					arg.setBirthDate(content);
					break;
				case 5 :
					arg.setUserRegion(content);
					break;
				default :
					// several fields at once, by name (EditUserInfoActivity, UserInfoActivity on Back)
					arg.setNickname(intent.getStringExtra(EXTRA_USERINFO_NICK_NAME));
					arg.setImpresa(intent.getStringExtra(EXTRA_USERINFO_IMPRESA));
					arg.setGender(intent.getStringExtra(EXTRA_USERINFO_GENDER));
					arg.setBirthDate(intent.getStringExtra(EXTRA_USERINFO_BIRTH_DATE));
					arg.setUserRegion(intent.getStringExtra(EXTRA_USERINFO_NAME));
					break;
			}
			SocketRequest socketRequest = new SocketRequest<>(
					arg, new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							SetUserInfoV5RspArgs response = (SetUserInfoV5RspArgs) obj;

							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								ContentValues cv = new ContentValues();
								if (response.getName() != null) {
									cv.put("name",
											response.getName());
								}
								if (response.getNickname() != null) {
									cv.put("nick_name",
											response.getNickname());
								}
								if (response.getImpresa() != null) {
									cv.put("impresa",
											response.getImpresa());
								}
								if (response.getBirthDate() != null) {
									cv.put("birth_date",
											response.getBirthDate());
								}
								if (response.getUserRegion() != null) {
									cv.put("user_region",
											response.getUserRegion());
								}
								if (response.getGender() != 0) {
									cv.put("gender",
											response.getGender());
								}
								ContentResolver cr = service
										.getContentResolver();
								cr.update(
										ProviderUris.userUri,
										cv,
										"_id=?",
										new String[] { PrinofenService.getCurrentUserId() + "" });

							}
							intent.setAction(ACTION_SET_USERINFO);
							if (isServerResponse) {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										response.getStatusCode());
							} else {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										nativeStatusCode);
							}
							service.sendBroadcast(intent);
						}
					});
			socketRequest.timeout = 15 * 1000;
			service.sendRequest(socketRequest);
		} else if (ACTION_SET_CONTACTINFO.equals(action)) {
			String userId = intent.getStringExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID");
			String locName = intent
					.getStringExtra(EXTRA_SETCONTACT_INFO_LOCALNAME);
			SetContactInfoV5Req req = new SetContactInfoV5Req();
			String permission = intent.getStringExtra(EXTRA_PERMISSION);
			if (!TextUtils.isEmpty(permission)) {
				req.setPermission(permission);
			}
			req.setUserId(Integer.parseInt(userId));
			req.setLocalName(locName);
			req.setBuddyLists(intent.getStringExtra(EXTRA_SETCONTACT_INFO_GROUP_LIST));
			SetContactInfoV5ReqArgs args = new SetContactInfoV5ReqArgs();
			List<SetContactInfoV5Req> list = new ArrayList<SetContactInfoV5Req>();
			list.add(req);
			args.setContacts(list);

			SocketRequest request = new SocketRequest<>(
					args, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							SetContactInfoV5RspArgs response = (SetContactInfoV5RspArgs) obj;
							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								List<SetContactInfoV5Rsp> list = response
										.getContacts();
								if (list != null && list.size() > 0) {
									ContentValues lquery = new ContentValues();
									lquery.put(
											"local_name",
											list.get(0).getLocalName());
									service.getContentResolver()
											.update(ProviderUris.contactUri,
													lquery,
													"user_id=?",
													new String[] { list.get(0)
															.getUserId()
															+ "" });
									ContentValues cv = new ContentValues();
									cv.put("contact_version",
											response.getContactListVersion());

									ContentResolver resolver = service
											.getContentResolver();

									resolver.update(
											ProviderUris.userUri,
											cv,
											"_id=?",
											new String[] { PrinofenService.getCurrentUserId()
													+ "" });
									PrinofenLog
											.debug("prinofen",
													"nickName = "
															+ list.get(0)
																	.getLocalName());
								}
							} else {
								PrinofenLog.debug("prinofen",
										" setUserInfo      failure");
							}

							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response != null ? response.getStatusCode()
											: nativeStatusCode);
							service.sendBroadcast(intent);
						}
					});
			request.timeout = 15 * 1000;
			service.sendRequest(request);
		} else if (ACTION_PROCESS_ADD_REQUEST.equals(action)) {
			final int isAccept = intent.getIntExtra("accept", -1);
			final int userId = intent.getIntExtra("userId", -1);
			final int messageId = intent.getIntExtra("messageId", -1);
			if (messageId == -1 || userId == -1 || isAccept == -1)
				return;
			int addBuddyType = 0;
			Cursor cursor = null;
			ContentResolver contentResolver = service.getContentResolver();
			try {
				cursor = contentResolver.query(ProviderUris.systemMessageUri,
						null, "_id=?",
						new String[] { messageId + "" }, null);
				if (cursor != null && cursor.moveToFirst()) {
					addBuddyType = cursor
							.getInt(cursor
									.getColumnIndexOrThrow("add_buddy_type"));
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			ContactRequestV5ReqArgs args = new ContactRequestV5ReqArgs();
			args.setUserId(userId);
			args.setBuddyLists("0");
			args.setOnlineNotify(0);
			if (addBuddyType == 1) {
				args.setExposeMobileNo(1);
			} else {
				args.setExposeMobileNo(0);
			}
			args.setExposeBasicPresence(1);
			args.setAcceptInstantMessage(1);
			args.setExposeName(0);
			args.setReason(intent.getStringExtra("msg_content"));
			SocketRequest request = new SocketRequest<>(
					args, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int statusCode) {
							ContactRequestV5RspArgs response = (ContactRequestV5RspArgs) obj;
							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								int relationStatus = response.getRelationStatus();
								ContentResolver contentResolver = service
										.getContentResolver();
								ContentValues contentValues = new ContentValues();
								contentResolver
										.delete(ProviderUris.recommendFriendsUri,
												"user_id =?",
												new String[] { response
														.getUserId() + "" });
								if (relationStatus == 1) {
									contentValues.put("user_id",
											response.getUserId());
									contentValues
											.put("local_name",
													response.getLocaName());
									contentValues
											.put("version",
													response.getContactsVersion());
									contentValues
											.put("contact_status",
													response.getRelationStatus());
									contentResolver.insert(
											ProviderUris.contactUri,
											contentValues);
								}
								contentValues.clear();
								contentValues.put(
										"msg_operation_result",
										response.getRelationStatus());
								contentResolver
										.update(ProviderUris.systemMessageUri,
												contentValues,
												"_id=?",
												new String[] { messageId + "" });
							}

							else if (isServerResponse
									&& 403 == response.getStatusCode()) {
								ContentResolver contentResolver = service
										.getContentResolver();
								ContentValues contentValues = new ContentValues();
								contentValues.put("user_id",
										response.getUserId());
								contentValues.put("local_name",
										response.getLocaName());
								contentValues.put("version",
										response.getContactsVersion());
								contentValues.put("contact_status",
										response.getRelationStatus());
								contentResolver.insert(ProviderUris.contactUri,
										contentValues);
								contentValues.clear();
								contentValues.put(
										"msg_operation_result",
										4);
								contentResolver
										.update(ProviderUris.systemMessageUri,
												contentValues,
												"_id=?",
												new String[] { messageId + "" });

							}
						}
					});

			if (isAccept == 1) {
				args.setResult(1);
			} else {
				args.setResult(0);
			}
			service.sendRequest(request);
		} else if (ACTION_GET_CONTACTINFO.equals(action)) {
			final GetContactInfoV5Req getContactInfoReq = new GetContactInfoV5Req();
			getContactInfoReq.setUserId(intent.getIntExtra(
					EXTRA_GETCONTACT_INFO_USERID, 0));
			getContactInfoReq.setVersion(intent.getIntExtra(
					EXTRA_GETCONTACT_INFO_VERSON, 0));
			String uri = intent.getStringExtra(EXTRA_GETCONTACT_INFO_URI);
			if (!TextUtils.isEmpty(uri)) {
				getContactInfoReq.setUri(uri);
				getContactInfoReq.setType(GetContactInfoV5Req.TYPE_URI);
			}
			getContactInfoReq.setGetBaseInfo(true);
			GetContactInfosV5ReqArgs args = new GetContactInfosV5ReqArgs();
			List<GetContactInfoV5Req> list = new ArrayList<GetContactInfoV5Req>();
			list.add(getContactInfoReq);

			args.setContactList(list);
			SocketRequest request = new SocketRequest<>(
					args, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							GetContactInfosV5RspArgs response = (GetContactInfosV5RspArgs) obj;
							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								GetContactInfoV5Rsp rsp = response
										.getContactList().get(0);
								int status = rsp.getBasicServiceStatus();
								intent.putExtra(
										UserLogic.EXTRA_BASIC_SERVICE_STATUS,
										status);
								if (getContactInfoReq.getType() == GetContactInfoV5Req.TYPE_USERID) {
									updateContacts(rsp);
									updatePortraitCrc(rsp);
								}
								intent.putExtra(EXTRA_USERINFO_IMPRESA,
										rsp.getImpresa());
								intent.putExtra(EXTRA_USERINFO_GENDER,
										rsp.getGender());
								intent.putExtra(EXTRA_USERINFO_BIRTH_DATE,
										rsp.getBirthDate());
								intent.putExtra(EXTRA_USERINFO_NAME,
										rsp.getUserRegion());
								intent.putExtra(EXTRA_USERINFO_ADDBUDDY_MOBILE,
										rsp.getMobileNo());
								intent.putExtra(EXTRA_USERINFO_SID, rsp.getSid());
								String nickName = rsp.getNickName();
								if ((nickName == null)
										|| ((nickName != null) && (nickName
												.equalsIgnoreCase("")))) {
									nickName = "飞信用户";
								}
								intent.putExtra(EXTRA_USERINFO_NICK_NAME,
										nickName);
								intent.putExtra(EXTRA_USERINFO_SCORE_LEVEL,
										rsp.getScoreLevel());
								intent.putExtra(
										EXTRA_USERINFO_ONLINE_STATUS,
										rsp.getBaseInfo() == null ? "0"
												: (Serializable) Integer.valueOf(rsp.getBaseInfo()
														.getOnlineStatus()));
								intent.putExtra(EXTRA_USERINFO_CARRIER,
										rsp.getCarrier());
								intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID",
										rsp.getUserId());
								service.sendBroadcast(intent);
							}

						}


						private void updateContacts(GetContactInfoV5Rsp rsp) {
							if (rsp != null) {
								ContentValues cv = new ContentValues();

								if (rsp.getGender() != null) {
									cv.put("gender", rsp.getGender());
								}
								if (rsp.getCarrier() != null) {
									cv.put("carrier", rsp.getCarrier());
								}
								if (rsp.getBirthDate() != null) {
									cv.put("birth_date",
											rsp.getBirthDate());
								}
								if (rsp.getUserRegion() != null) {
									cv.put("region",
											rsp.getUserRegion());
								}
								if (rsp.getImpresa() != null) {
									cv.put("impresa",
											rsp.getImpresa());
								}
								if (rsp.getUri() != null) {
									cv.put("uri", rsp.getUri());
								}

								Cursor cursor = service
										.getContentResolver()
										.query(ProviderUris.contactUri,
												null,
												"user_id=?",
												new String[] { rsp.getUserId()
														+ "" }, null);
								try {
									if (rsp.getPortraitCrc() != null) {
										if (cursor != null
												&& cursor.moveToFirst()) {
											cv.put("portrait_crc",
													rsp.getPortraitCrc());
											String portraitCrc = cursor
													.getString(cursor
															.getColumnIndex("portrait_crc"));
											if (!rsp.getPortraitCrc()
													.equalsIgnoreCase(
															portraitCrc)) {
												cv.put("need_download_photo",
														1);
											}
										}
									}
								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
								if (rsp.getMobileNo() != null) {
									cv.put("mobile_no",
											rsp.getMobileNo());
								}
								String version = rsp.getVersion();

								if (!(TextUtils.isEmpty(version) || "0"
										.equals(version)))
									cv.put("version", version);
								final String nickName = rsp.getNickName();
								if (null != nickName) {
									cv.put("nick_name", nickName);
								}
								if (cv.size() != 0) {
									ContentResolver resolver = service.getContentResolver();
									String localName = null;
									cv.put("sid", rsp.getSid());
									// set when a local name or a stored mobile number is put into the values
									boolean isUpdate = false;
									final int userId = rsp.getUserId();
									Cursor cursorQuery = resolver.query(
											ProviderUris.contactUri,
											new String[] {
													"local_name",
													"nick_name",
													"mobile_no",
													"sid" },
											"user_id=?",
											new String[] { "" + userId }, null);
									if (cursorQuery != null) {
										try {
											if (cursorQuery.moveToFirst()) {
												localName = cursorQuery.getString(cursorQuery.getColumnIndex("local_name"));
												if (!TextUtils.isEmpty(localName)) {
													cv.put("local_name", localName);
													isUpdate = true;
												} else {
													localName = cursorQuery.getString(cursorQuery.getColumnIndex("nick_name"));
													if (localName != null || nickName != null) {
														if (TextUtils.isEmpty(localName)
																|| !localName.equals(nickName)) {
															String mobileNo = cv.getAsString("mobile_no");
															if (TextUtils.isEmpty(mobileNo)|| mobileNo.trim().length() == 0) {
																localName = cursorQuery
																		.getString(cursorQuery
																				.getColumnIndex("mobile_no"));
																if (!TextUtils.isEmpty(localName)
																		&& localName.trim().length() >= 0) {
																	cv.put("mobile_no", localName);
																	isUpdate = true;
																}
															}
														}
													}
												}
											}
										} finally {
											if (cursorQuery != null)
												cursorQuery.close();
										}

									}
									if (isUpdate) {
										PrinofenProvider.fillSortKey(cv);
									}
									final int updateConut = resolver.update(ProviderUris.contactUri,
											cv,
											"user_id=?",
											new String[] { "" + userId });
									if (PrinofenLog.enabled) {
										PrinofenLog
												.debug("UserLogic",
														"hasSortKey ==== "
																+ isUpdate
																+ " ---- updateConut == "
																+ updateConut);
									}

								}

							}
						}

						private void updatePortraitCrc(GetContactInfoV5Rsp rsp) {
							if (rsp != null) {
								int userId = rsp.getUserId();
								String portraitCrc = rsp.getPortraitCrc();
								if (portraitCrc != null) {
									updatePortraitCrc(ProviderUris.systemContactUri, userId, portraitCrc);
									updatePortraitCrc(ProviderUris.contactUri, userId, portraitCrc);
									updatePortraitCrc(ProviderUris.recommendFriendsUri, userId, portraitCrc);
								}
							}
						}

						// marks the row for a photo download when its stored crc differs
						private void updatePortraitCrc(Uri uri, int userId, String portraitCrc) {
							Cursor cursor = null;
							try {
								cursor = service.getContentResolver()
										.query(uri, null, "user_id=?",
												new String[] { "" + userId }, null);
								if (cursor != null && cursor.moveToFirst()) {
									String oldCrc = cursor.getString(cursor
											.getColumnIndex("portrait_crc"));
									if (oldCrc != null
											&& !portraitCrc.equalsIgnoreCase(oldCrc)) {
										ContentValues cv = new ContentValues();
										cv.put("portrait_crc", portraitCrc);
										cv.put("need_download_photo", 1);
										service.getContentResolver().update(uri,
												cv, "user_id=?",
												new String[] { "" + userId });
									}
								}
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}

					});
			service.sendRequest(request);
		} else if (ACTION_PROCESS_PUBLIC_MOBILE.equals(action)) {
			final int userId = intent.getIntExtra("userId", -1);
			if (PrinofenLog.enabled)
				PrinofenLog.debug("UserLogic",
						"public mobile  isAccept =   "
								+ "userId=" + userId);
			PermissionRequestV5ReqArgs args = new PermissionRequestV5ReqArgs();

			PermissionRequestV5Req req = new PermissionRequestV5Req();
			req.setUserId(userId);
			req.setPermission("identity=1");

			List<PermissionRequestV5Req> list = new ArrayList<PermissionRequestV5Req>();
			list.add(req);

			args.setBuddies(list);

			SocketRequest request = new SocketRequest<>(
					args, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							PermissionRequestV5RspArgs response = (PermissionRequestV5RspArgs) obj;

							PrinofenLog.debug("tag", "sendOffline."
									+ "isServerResponse = "
									+ isServerResponse
									+ ", nativeStatusCode = "
									+ nativeStatusCode);

							int statusCode;
							if (response != null) {
								statusCode = response.getStatusCode();
							} else {
								statusCode = nativeStatusCode;
							}

							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									statusCode);

							service.sendBroadcast(intent);
						}
					});
			service.sendRequest(request);

		} else if (ACTION_SET_USERPORTRAIT.equals(action)) {
			String sipUri = AccountSession.getLoginName();
			String portraitServiceUrl = ServerConfig.getValue(service,
					sipUri, "portrait-url", null)
					+ "SetPortrait.aspx?Save-history=0";

			byte[] body = intent.getByteArrayExtra(EXTRA_SET_USERPORTRAIT);

			HttpRequest r = new HttpRequest(portraitServiceUrl,
					HttpRequest.POST, new HttpResponseCallback() {

						@Override
						public void onResponse(HttpResponse2 response) {
							intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
									response.statusCode);
							service.sendBroadcast(intent);
						}
					});

			r.setHeader("Content-Type", "image/png");
			r.setHeader("Content-Length", String.valueOf(body.length));
			r.setHeader("Cookie", "ssic=" + AccountSession.getCredential());

			r.setBody(body);
			r.setTimeout(5 * 1000);

			service.sendHttpRequest(r);

		} else if (ACTION_GET_DYNAMIC_EMOTION.equals(action)) {
			downloadDynamicEmotion();
		} else if (ACTION_PERMISSION_RESPONSE.equals(action)) {
			final int userId = intent.getIntExtra("userId", -1);
			final int messageId = intent.getIntExtra("messageId", -1);
			if (PrinofenLog.enabled)
				PrinofenLog.debug("UserLogic", "public mobile  isAccept =   "
						+ "userId=" + userId);
			PermissionResponseV5ReqArgs args = new PermissionResponseV5ReqArgs();
			args.setUserId(userId);
			args.setPermission("identity=1");
			args.setRef(AccountSession.getMobileNo());
			SocketRequest request = new SocketRequest<>(args,
					new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							PermissionResponseV5RspArgs response = (PermissionResponseV5RspArgs) obj;
							if (isServerResponse
									&& 403 == response.getStatusCode()) {
								ContentResolver resolver = service
										.getContentResolver();
								ContentValues cv = new ContentValues();
								cv.put("msg_operation_result",
										4);
								resolver.update(
										ProviderUris.systemMessageUri,
										cv,
										"_id=?",
										new String[] { messageId + "" });
							}
						}
					});
			service.sendRequest(request);

			SetContactInfoV5Req permissionRequest = new SetContactInfoV5Req();
			permissionRequest.setUserId(userId);
			permissionRequest.setPermission("identity=1");

			String buddyList = intent
					.getStringExtra(EXTRA_SETCONTACT_INFO_GROUP_LIST);
			permissionRequest.setBuddyLists(buddyList);

			SetContactInfoV5ReqArgs setContactInfo = new SetContactInfoV5ReqArgs();
			List<SetContactInfoV5Req> requestList = new ArrayList<SetContactInfoV5Req>();
			requestList.add(permissionRequest);
			setContactInfo.setContacts(requestList);
			SocketRequest permissionSocketRequest = new SocketRequest<>(
					setContactInfo, new ResponseCallback() {

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {

						}
					});

			permissionSocketRequest.timeout = 15 * 1000;

			service.sendRequest(permissionSocketRequest);

		} else if (ACTION_PROCESS_INVITED_JOINGROUP.equals(action)) {
			final int isAccept = intent.getIntExtra("accept", -1);
			final int messageId = intent.getIntExtra("messageId", -1);
			if (messageId == -1 || isAccept == -1 || 2 == isAccept)
				return;

			String uri = intent.getStringExtra("groupUri");
			String inviteeNickname = intent.getStringExtra("inviteeNickname");
			String inviterUri = intent.getStringExtra("inviterUri");
			String inviterNickname = intent.getStringExtra("inviterNickname");
			PGHandleInviteJoinGroupV5ReqArgs reqArgs = new PGHandleInviteJoinGroupV5ReqArgs();
			reqArgs.setGroupUri(uri);
			reqArgs.setInviteeNickname(inviteeNickname);
			reqArgs.setInviterNickname(inviterNickname);
			reqArgs.setInviterUri(inviterUri);
			reqArgs.setAction("1");
			SocketRequest req = new SocketRequest<>(
					reqArgs, new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int statusCode) {
							PGHandleInviteJoinGroupV5RspArgs args = (PGHandleInviteJoinGroupV5RspArgs) obj;

							if (isServerResponse
									&& 200 == args.getStatusCode()) {
								String action = args.getAction();

							}

						}
					});
			service.sendRequest(req);
		} else if (ACTION_GET_CONTACTINFO_ONLINE_STATUS.equals(action)) {
			GetContactInfoOnLineStatusV5ReqArgs args = new GetContactInfoOnLineStatusV5ReqArgs();
			args.setContactId(Integer.valueOf(intent
					.getStringExtra(EXTRA_CONTACT_ID)));
			SocketRequest request = new SocketRequest<>(
					args, new ResponseCallback() {
						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							GetContactInfoOnLineStatusV5RspArgs response = (GetContactInfoOnLineStatusV5RspArgs) obj;
							if (response != null) {
								intent.putExtra("retCode",
										response.getStatusCode());
								intent.putExtra(
										EXTRA_USERINFO_ONLINE_STATUS,
										response.isOnline());
							}
							service.sendBroadcast(intent);
						}
					});
			service.sendRequest(request);

		} else if (ACTION_UPLOAD_SYSTEM_CONTACT.equals(action)) {
			uploadAddressBook(intent);
		} 
	}


	public final void downloadDynamicEmotion() {

		String sipUri = AccountSession.getLoginName();
		String emotionServiceUrl = ServerConfig.getValue(service, sipUri,
				"system-emotion-info-url", null)
				+ "GetEmotionconfig.aspx?clienttype=Pc";

		String version = PrinofenStore.UserPreferences.getString(
				"DYNAMIC_EMOTION_VERSION", "0");
		final String localEmotionPath = PrinofenStore.UserPreferences
				.getString(
						"DYNAMIC_EMOTION_PATH", "");

		HttpRequest r = new HttpRequest(emotionServiceUrl,
				HttpRequest.GET, new HttpResponseCallback() {
					@Override
					public void onResponse(HttpResponse2 response) {
						if (PrinofenLog.enabled) {
							PrinofenLog
									.debug("UserLogic",
											"doDownloadDynamicEmotion response code "
													+ response.statusCode);
						}

						if (HttpURLConnection.HTTP_OK == response.statusCode) {
							byte[] body = response.body;
							XmlParser xmlParser = new XmlParser();
							xmlParser.parse(body);
							final String emotionVersion = xmlParser.version;
							final String emotionDir = "dynamic_emotion"
									+ emotionVersion + ".zip";
							String localVersion = PrinofenStore.UserPreferences
									.getString(
											"DYNAMIC_EMOTION_VERSION",
											"");
							if (emotionVersion != null
									&& !emotionVersion.equals(localVersion)) {
								HttpRequest httpRequest = new HttpRequest(
										xmlParser.url, HttpRequest.GET,
										new HttpResponseCallback() {
											@Override
											public void onResponse(
													HttpResponse2 response) {

												try {
													FileOutputStream fos = null;
													if (response == null
															|| HttpURLConnection.HTTP_OK != response.statusCode) {
														Intent it = new Intent(
																ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT);
														service.sendBroadcast(it);
														return;
													} else {
														byte[] data = response.body;
														if (data != null
																&& data.length > 0) {
															try {
																fos = service
																		.openFileOutput(
																				emotionDir,
																				Context.MODE_PRIVATE);
																fos.write(
																		data,
																		0,
																		data.length);
																PrinofenStore.UserPreferences
																		.putString(
																				"DYNAMIC_EMOTION_VERSION",
																				emotionVersion);
															} finally {
																if (fos != null) {
																	fos.close();
																}
															}
														}
														final File dir = service
																.getFilesDir();
														final File zipFile = new File(
																dir, emotionDir);
														if (zipFile.exists()) {
															new Thread(
																	new Runnable() {
																		@Override
																		public void run() {
																			unzipEmotionPackage(
																					zipFile,
																					dir.getAbsolutePath(),
																					emotionVersion);
																			zipFile.delete();
																			File file = new File(
																					localEmotionPath);
																			if (file.exists()) {
																				file.delete();
																			}
																			service.sendBroadcast(new Intent(
																					ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED));
																		}
																	}).start();
														}
													}
												} catch (IOException ex) {
													ex.printStackTrace();
													if (PrinofenLog.enabled) {
														PrinofenLog.debug("UserLogic",
																"download fault,exception message:"
																		+ ex.getMessage());
													}
													Intent it = new Intent(ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT);
													service.sendBroadcast(it);
												}
											}
										});
								service.sendHttpRequest(httpRequest);
							}
						} else {
							Intent it = new Intent(ACTION_NEW_DYNAMIC_EMOTION_DOWNLOADED_FAULT);
							service.sendBroadcast(it);
						}
					}
				});

		r.setHeader("Content-Length", "0");
		r.setHeader("Accept-Language", " utf-8");
		r.setHeader("version", version);
		r.setHeader("Cookie", "ssic=" + AccountSession.getCredential());
		r.setTimeout(5 * 1000);
		service.sendHttpRequest(r);

	}

	static boolean unzipEmotionPackage(File zipFile, String outPath,
			String emotionVersion) {
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("FileUtil",
					"\u5f00\u59cb\u89e3\u538b:"
							+ System.currentTimeMillis());
		}
		ZipFile archive = null;
		BufferedInputStream in = null;
		FileOutputStream out = null;
		boolean successfulUnzip = true;
		String emotionPath = null;
		try {
			archive = new ZipFile(zipFile);
			for (Enumeration<?> entries = archive.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();

				String fileName = entry.getName();
				if (entry.isDirectory()) {
					// directory name gets the version appended without dots
					String tempEmotionDirectoryName = fileName.substring(0,
							fileName.length() - 1)
							+ emotionVersion.replace(".", "");
					File temDir = new File(outPath + "/"
							+ tempEmotionDirectoryName);
					if (!isInsideDirectory(new File(outPath), temDir)) {
						throw new IOException("Invalid zip entry: " + fileName);
					}
					emotionPath = tempEmotionDirectoryName;
					PrinofenStore.UserPreferences.putString(
							"DYNAMIC_EMOTION_PATH",
							emotionPath);
					temDir.mkdirs();
				} else {
					try {
						File entryFile = new File(outPath + "/" + emotionPath
								+ "/"
								+ entry.toString().substring(entry.toString().lastIndexOf("/"), fileName.length()));
						if (!isInsideDirectory(new File(outPath), entryFile)) {
							throw new IOException("Invalid zip entry: " + fileName);
						}
						in = new BufferedInputStream(archive.getInputStream(entry));
						File dir = entryFile.getParentFile();
						if (dir != null && !dir.exists()) {
							dir.mkdirs();
						}
						out = new FileOutputStream(entryFile);
						byte[] buffer = new byte[1024];
						while (true) {
							int len = in.read(buffer);
							if (len == -1) {
								break;
							}
							out.write(buffer, 0, len);
						}
						out.flush();
					} finally {
						if (out != null) {
							out.close();
							in.close();
						}
					}
				}

			}
			archive.close();
			if (PrinofenLog.enabled) {
				PrinofenLog.debug("FileUtil", "\u89e3\u538b\u7ed3\u675f:"
						+ System.currentTimeMillis());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			successfulUnzip = false;
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (IOException ex) {
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("FileUtil",
								"\u89e3\u538b\u9519\u8bef:" + ex.getMessage());
					}
				}
			}
		}
		return successfulUnzip;
	}

	private static boolean isInsideDirectory(File base, File target)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath.endsWith(File.separator)
				? basePath : basePath + File.separator);
	}

	private void onLogin(Intent intent) {

		int statusCode = intent.getIntExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", -1);
		if (200 != statusCode)
			return;
		SUBPresenceV5ReqArgs subPresence = new SUBPresenceV5ReqArgs();
		subPresence.setSelf(SUBPresenceV5ReqArgs.formatParam("v4default"));
		subPresence
				.setBuddy(SUBPresenceV5ReqArgs
						.formatParam("sid", "nick-name", "impresa",
								"portrait-crc", "mobile-no",
								"sms-online-status", "home-phone", "carrier",
								"device-id", "basic-presence", "basic-online",
								"services"));
		subPresence.setVersion("0");

		DGGroupRegRequest groupRequest = new DGGroupRegRequest();
		groupRequest.setGroupAttributes("3");
		groupRequest.setGroupPersonalAttributes("0");
		groupRequest.setGroupList(queryDgGroups());

		String dgVersionString = getUserSetting("discussion_group_version");
		DGGroupContent dgGroupContact = new DGGroupContent();
		dgGroupContact.setDgGroupReg(groupRequest);
		dgGroupContact.setDgListVersion(dgVersionString);
		subPresence.setDgGroupContact(dgGroupContact);

		String publicGroupVersion = getUserSetting("pg_group_version");
		PGGroupListV5ReqArgs pgGroupList = new PGGroupListV5ReqArgs();
		pgGroupList.setVersion(publicGroupVersion);
		PGGroupRegV5ReqArgs pGroupRegV5ReqArgs = new PGGroupRegV5ReqArgs();
		pGroupRegV5ReqArgs.setGroups(queryPgGroups());
		GGroupContact groupContent = new GGroupContact();
		groupContent.setGroupAttr("GI;PI;SUB;INVITE;");
		groupContent.setGroupCaps("1C");
		groupContent.setGroupList(pgGroupList);
		groupContent.setGroupReg(pGroupRegV5ReqArgs);
		subPresence.setPgGroupContact(groupContent);

		SocketRequest request = new SocketRequest<>(
				subPresence, new ResponseCallback() {
					@Override
					public void onResult(boolean isServerResponse,
							Object obj, int nativeStatusCode) {
						SUBPresenceV5RspArgs response = (SUBPresenceV5RspArgs) obj;

						if (isServerResponse
								&& 200 == response.getStatusCode()) {
							if (PrinofenLog.enabled) {
								PrinofenLog
										.debug("UserLogic",
												"subPresence.StatusCode = "
														+ (isServerResponse ? response
																.getStatusCode()
																: nativeStatusCode));
							}
						}

					}
				});
		service.sendRequest(request);


		timer = new HandlerTaskScheduler(TAG);

		refreshTask = new Runnable() {

			@Override
			public void run() {
				downloadDynamicEmotion();
			}
		};
		timer.schedule(refreshTask, HEARTBEAT_INTERVAL);

		uploadTask = new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(ACTION_UPLOAD_SYSTEM_CONTACT);
				uploadAddressBook(it);
			}
		};

		timer.schedule(uploadTask, 10 * 1000);

	}

	private List<PGGroupRegGroupReq> queryPgGroups() {

		List<PGGroupRegGroupReq> pgRegs = new ArrayList<PGGroupRegGroupReq>();
		Cursor cursor = null;
		try {
			ContentResolver cr = service.getContentResolver();
			cursor = cr.query(ProviderUris.pgGroupUri, new String[] {
					"uri", "version", }, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PGGroupRegGroupReq pGroupRegGroupReq = new PGGroupRegGroupReq();
					pGroupRegGroupReq.setUri(cursor.getString(cursor
							.getColumnIndex("uri")));
					pGroupRegGroupReq.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					pgRegs.add(pGroupRegGroupReq);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return pgRegs;
	}

	private List<DGGroupRegGroup> queryDgGroups() {
		List<DGGroupRegGroup> dgRegs = null;
		Cursor cursor = null;
		try {
			ContentResolver cr = service.getContentResolver();
			cursor = cr.query(ProviderUris.discussionGroupUri, new String[] {
					"group_uri",
					"version", }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				dgRegs = new ArrayList<DGGroupRegGroup>();
				while (cursor.moveToNext()) {
					DGGroupRegGroup dgReq = new DGGroupRegGroup();
					dgReq.setUri(cursor.getString(cursor
							.getColumnIndex("group_uri")));
					dgReq.setGroupVersion(cursor.getString(cursor
							.getColumnIndex("version")));

					dgRegs.add(dgReq);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dgRegs;
	}

	private String getUserSetting(String key) {
		String retString = "0";
		Cursor cursor = null;
		try {
			ContentResolver cr = service.getContentResolver();
			cursor = cr.query(ProviderUris.userUri, new String[] { key },
					"_id=?",
					new String[] { "" + PrinofenService.getCurrentUserId() }, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return cursor.getString(cursor
						.getColumnIndex(key));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return retString;
	}

	final void uploadAddressBook(final Intent intent) {
		if (uploadTask != null && timer != null) {
			timer.cancel(uploadTask);
			uploadTask = null;
		}

		List<AddressBookReq> list = new ArrayList<AddressBookReq>();
		collectAddressBook(list);
		if (list.isEmpty()) {
			service.sendBroadcast(intent);
			return;
		}

		// uploads in chunks of 100 entries
		int size = list.size();
		int requestCount = size % 100 == 0 ? size / 100 : (size / 100 + 1);


		List<AddressBookReq> subLists = null;
		for (int i = 0; i < requestCount; i++) {
			if (i == requestCount - 1) {
				subLists = list.subList(i * 100, size);
			} else {
				subLists = list.subList(i * 100, (i + 1) * 100);
			}

			UploadAddressBookReqArgs requestArgs = new UploadAddressBookReqArgs();
			requestArgs.setAddressBookReqList(subLists);
			SocketRequest request = new SocketRequest<>(
					requestArgs, new ResponseCallback() {
						Intent it = intent;

						@Override
						public void onResult(boolean isServerResponse,
								Object obj,
								int nativeStatusCode) {
							UploadAddressBookRspArgs response = (UploadAddressBookRspArgs) obj;

							if (isServerResponse
									&& 200 == response.getStatusCode()) {
								List<AddressBookRsp> addressBookRspList = response
										.getAddressBookRspList();
								if (addressBookRspList != null
										&& !addressBookRspList.isEmpty()) {
									ContentValues cv;
									ContentResolver cr = service
											.getContentResolver();
									cv = new ContentValues();
									for (AddressBookRsp adb : addressBookRspList) {
										cv.clear();
										cv.put("user_id",
												adb.getUserId());
										cv.put("iscmcc",
												adb.getIsCMCC());
										cv.put("sid", adb.getSid());
										cv.put("sub_prinofen",
												adb.getSubPrinofen());
										cr.update(
												ProviderUris.systemContactUri,
												cv,
												"phone = ?", new String[] { String.valueOf(adb
														.getMobile()) });
									}
								}
							}

							service.sendBroadcast(it);
						}

					});
			service.sendRequest(request);
		}

	}

	private void collectAddressBook(List<AddressBookReq> list) {

		final ContentResolver contentResolver = service.getContentResolver();
		Cursor cursor = null;
		// drops stored entries whose system contact no longer exists
		cursor = contentResolver.query(ProviderUris.systemContactUri,
				new String[] { "_id" }, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(0);
				Cursor c = contentResolver.query(Contacts.CONTENT_URI,
						new String[] { Contacts._ID }, "_id=" + id,
						null, null);
				if (c != null && c.getCount() <= 0) {
					contentResolver.delete(ProviderUris.systemContactUri,
							"_id=" + id,
							null);
				}
				if (c != null) {
					c.close();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		String[] projection = new String[] { Contacts.DISPLAY_NAME,
				Contacts._ID, };

		String sortOrder = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		cursor = contentResolver.query(Contacts.CONTENT_URI,
				projection, null, null, sortOrder);
		if (cursor != null) {

			while (cursor.moveToNext()) {

				String name = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				int id = cursor.getInt(cursor
						.getColumnIndex(Contacts._ID));

				String rawContactPhone = getContactPhone(id, contentResolver);
				if (TextUtils.isEmpty(rawContactPhone))
					continue;

				AddressBookReq addressBookReq = new AddressBookReq();
				addressBookReq.setName(name);
				addressBookReq.setMobile(Long
						.valueOf(rawContactPhone));

				String userId = "0";
				String sid = "0";

				int subPrinofen = 0;
				int isf = 0;

				Cursor sidCursor = null;
				try {
					sidCursor = service.getContentResolver().query(
							ProviderUris.contactUri,
							new String[] { "sid", "user_id" },
							"mobile_no=? and contact_status=1",
							new String[] { rawContactPhone }, null);
					if (sidCursor != null && sidCursor.moveToFirst()) {
						sid = sidCursor.getString(0);
						userId =sidCursor.getString(1);
						subPrinofen = 1;
						isf = 1;
					}
				} finally {
					if (sidCursor != null) {
						sidCursor.close();
					}
				}

				int version = -1;
				Cursor versionCursor = null;
				try {
					versionCursor = contentResolver
							.query(RawContacts.CONTENT_URI,
									new String[] { RawContacts.VERSION },
									RawContacts.CONTACT_ID + " like ?",
									new String[] { "" + id }, null);
					if (versionCursor.moveToFirst()) {
						version = versionCursor.getInt(0);
					}
				} finally {
					if (versionCursor != null && !versionCursor.isClosed()) {
						versionCursor.close();
					}
				}

				ContentValues cv = new ContentValues();
				Cursor sysCursor = null;
				boolean isUpdate = false;
				try {
					sysCursor = service
							.getContentResolver()
							.query(ProviderUris.systemContactUri,
									new String[] {
											"version",
											"name",
											"phone" },
											"_id=?",
											new String[] { "" + id }, null);
					if (sysCursor != null && sysCursor.moveToFirst()) {
						isUpdate = true;
						int temVersion = sysCursor.getInt(sysCursor
								.getColumnIndex("version"));
						if (temVersion != version) {
							String nName = sysCursor.getString(sysCursor
									.getColumnIndex("name"));
							String nPhone = sysCursor.getString(sysCursor
									.getColumnIndex("phone"));
							if (nName == null || !nName.equals(name)
									|| nPhone == null
									|| !nPhone.equals(rawContactPhone)) {
								fillSortKey(cv, name);
								cv.put("phone",
										rawContactPhone);
								cv.put("user_id",
										userId);
								cv.put("sid", sid);
								cv.put("version",
										temVersion);
								cv.put("isfriend",
										isf);
								service.getContentResolver()
										.update(ProviderUris.systemContactUri,
												cv,
												"_id=" + id,
												null);
								cv.clear();
							}
							list.add(addressBookReq);
						} else {
							cv.put("user_id",
									userId);
							cv.put("sid", sid);
							cv.put("isfriend",
									isf);
							service.getContentResolver().update(
									ProviderUris.systemContactUri,
									cv,
									"_id=" + id,
									null);
							cv.clear();
						}
					}
				} finally {
					if (sysCursor != null && !sysCursor.isClosed()) {
						sysCursor.close();
					}
				}
				if (isUpdate == false) {
					fillSortKey(cv, name);
					cv.put("phone", rawContactPhone);

					cv.put("_id", id);
					cv.put("version", version);
					cv.put("iscmcc", 0);
					cv.put("user_id", userId);
					cv.put("sid", sid);
					cv.put("sub_prinofen",
							subPrinofen);
					cv.put("isfriend",
							isf);
					service.getContentResolver().insert(
							ProviderUris.systemContactUri, cv);
					cv.clear();
					list.add(addressBookReq);
				}
			}

			cursor.close();
		}

	}

	private static void fillSortKey(ContentValues values, String name) {
		// names starting with a digit or an unknown character are marked as special
		if (!TextUtils.isEmpty(name)) {
			char firstCharacter = name.charAt(0);
			if (!StringCharUtil.isDigitsOnly(String
					.valueOf(firstCharacter))) {
				if (StringCharUtil.isLetter(firstCharacter)) {
					values.put("special_characters", 0);
					values.put("english_chinese_order", 2);
				} else if (StringCharUtil.isCjkChar(firstCharacter)) {
					values.put("special_characters", 0);
					values.put("english_chinese_order", 4);
				} else {
					values.put("special_characters", 1);
				}
			} else {
				values.put("special_characters", 1);
			}
		} else {
			values.put("special_characters", 1);
		}

		PinyinHelper pinyinHelper = PinyinHelper.getInstance();
		String spellName = pinyinHelper.getPinyins(name, " ");
		String sortKey;

		if (values.getAsInteger("special_characters").intValue() == 1) {
			sortKey = "#" + spellName;
		} else {
			sortKey = "" + spellName;
		}

		values.put("sort_key", sortKey);

		values.put("name", name);
	}

	private static String getContactPhone(int contataId,
			ContentResolver contentResolver) {
		Cursor phones = null;
		String phone = null;
		try {
			phones = contentResolver.query(Phone.CONTENT_URI,
					new String[] { Phone.NUMBER }, Phone.CONTACT_ID
							+ " = " + contataId, null, null);
			if (phones != null && phones.moveToFirst()) {
				phone = phones.getString(phones
						.getColumnIndex(Phone.NUMBER));
			}
		} finally {
			if (phones != null) {
				phones.close();
			}
		}

		return PhoneNumbers.normalizeMobile(phone);
	}

	@Override
	public final void onStop() {
		if (null != timer) {
			timer.shutdown();
		}

	}

}
