package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * Writes buddy data from the receiver into the provider tables: contacts, public platform
 * accounts, discussion group members and recent conversations.
 */
public final class ReceiverLogic extends BaseLogic {

	private int buddyCount;
	final PrinofenService service;
	private List<Integer> pendingIds;

	private final class GroupInfoFlushTask extends TimerTask {
		private boolean done = false;

		private GroupInfoFlushTask() {}

		@Override
		public final void run() {
			// done is set inside the same lock as the flush, so it turns true only after
			// flushGroupInfo has returned.
			synchronized (flushLock) {
				flushGroupInfo();
				done = true;
			}
		}

		public final boolean isDone() {
			return done;
		}
	}

	private final class GroupFlushTask extends TimerTask {
		ReceiverLogic logic;
		private boolean done;

		@Override
		public final void run() {
			// logic must be assigned before this task is scheduled, because run() dereferences it
			// for both the lock and the flush.
			synchronized (logic.bufferLock) {
				logic.flushGroups();
				done = true;
			}
		}
	}

	/**
	 * 同步黑名单：remove 解除屏蔽，add 屏蔽
	 * @param infos
	 */
	private void updateBlockedBuddies(List<Buddy> infos) {
		if (PrinofenLog.enabled && infos != null)
		for (Buddy info : infos) {
			PrinofenLog.debug("ReceiverLogic","sync user info "+info.toString());
		}
		String ownerId = String.valueOf(service.getCurrentUserId());
		ContentResolver resolver = service.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
		if (infos != null) {
			for (Buddy info : infos) {
				String action = info.getAction();
				ContentValues values = new ContentValues();
				//系统操作是从黑名单中删除用户

					if ("remove".equals(action)  ){
						// Unblocking resets contact_status to 1. Blocking sets it to 4 together
						// with is_blocked 1.
						values.put("is_blocked", 0);
						values.put("contact_status", 1);
						ops.add(ContentProviderOperation.newUpdate(ProviderUris.contactUri)
								.withValues(values)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());

						try {
							resolver.applyBatch("cn.com.prinofen.provider", ops);
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}else if ("add".equals(action)) {

						values.put("is_blocked", 1);
						values.put("contact_status", 4);
						resolver.update(ProviderUris.contactUri, values,
								"ower_id=? AND user_id=?", new String[] { ownerId, String.valueOf(info.getUserId()) });
						// Blocking also refreshes the recent conversation entry for this user.
						Set<String> recentTargets=loadRecentTargets();
						updateRecentTable(info, recentTargets);
					}
			}
			// Relations are inserted for every buddy in the list, whatever its action.
			insertGroupRelations(infos);
		}

	}

	// 按类别同步好友信息，cat 为 5 时写入公众平台表
	private void syncBuddies(List<Buddy> infos,int cat) {

		if (PrinofenLog.enabled && infos != null)
			for (Buddy info : infos) {
				PrinofenLog.debug("ReceiverLogic","sync user info "+info.toString());
			}
		String ownerId =  String.valueOf(service.getCurrentUserId());
		ContentResolver resolver = service.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
		if (infos != null) {
			for (Buddy info : infos) {
				// The logged-in user's own entry never goes into the contact or public platform
				// tables.
				if (ownerId != null && ownerId.equals(String.valueOf(info.getUserId()))) {
					continue;
				}
				String action = info.getAction();
				ContentValues values = new ContentValues();
				ContentValues valuesPub = new ContentValues();
				// For cat 5 only valuesPub is filled and values stays empty. The other categories
				// fill only values.
				if( 5 == cat){
					putContactValues(valuesPub,info);
				}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						String localName = info.getLocalName();
						String nickName = info.getNickName();
					if (info.getImpresa() != null) {
						values.put("impresa", info.getImpresa());
					}

					if (localName != null) {
						values.put("local_name", localName);
					}
					if (info.getUri() != null) {
						values.put("uri", info.getUri());
					}
					if (nickName != null) {
						values.put("nick_name", nickName);
					}
					if (info.getPortraitCrc() != null) {
						values.put("portrait_crc",info.getPortraitCrc());
					}
					if (info.getSid() != 0) {
						values.put("sid", info.getSid());
					}

					if (info.getUserId() != 0) {
						values.put("user_id", info.getUserId());
					}

					// status starts as cat. So cat 4 gives contact_status 4 and is_blocked 1, and
					// cat 3 gives is_blocked 0. Any other cat whose relation status is "4" is also
					// marked blocked.
					int status = cat;
					if (3 ==cat || 4 == cat) {
						values.put("contact_status",cat);
					}else{
						if(!TextUtils.isEmpty(info.getRelationStatus())){
							// Only cats other than 3 and 4 read the relation status.
							// Integer.valueOf throws NumberFormatException on a non-numeric
							// string, and this method doesn't catch it.
							status=Integer.valueOf(info.getRelationStatus());
							values.put("contact_status", status);
						}
					}
					// 关系状态为 4 时标记为屏蔽
					values.put("is_blocked", 4==status?1:0);
					if (info.getMobileNo() != null) {
						values.put("mobile_no", info.getMobileNo());
					}

					values.put("ower_id", service.getCurrentUserId());
					values.put("version", info.getPersonalVersion());

					if(info.getSmsOnlineStatus()!=null){
						values.put("sms_online_status", info.getSmsOnlineStatus());
					}

					if(info.getCarrier() != null){
						values.put("carrier",info.getCarrier());
					}
				}
				if ("remove".equals(action)) {
					if( 5 == cat){
						ops.add(ContentProviderOperation.newDelete(ProviderUris.publicPlatformUri)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());
					}else{
						if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
							continue;
						}
						ops.add(ContentProviderOperation.newDelete(ProviderUris.contactUri)
								.withSelection("user_id=?",new String [] {String.valueOf(info.getUserId())})
								.build());
					}
					//删除了通讯录所有的数据，还要删除最近联系人中对应的数据
					ops.add(ContentProviderOperation.newDelete(ProviderUris.recentConversationUri)
							.withSelection("target=?", new String[]{String.valueOf(info.getUserId())})
							. build() );
					// The broadcast carries userId, plus ispub=true for cat 5, so listeners can
					// tell which table the entry was removed from.
					Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_DELETE_BUDDY");
					if(5 == cat){
						intent.putExtra("ispub", true);
					}
					intent.putExtra("userId", info.getUserId());
					service.sendBroadcast(intent);
					if (PrinofenLog.enabled)
						PrinofenLog.debug("delete", "--- delete contactId = "
								+ info.getUserId());

					try {
						resolver.applyBatch("cn.com.prinofen.provider", ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					}
				} else if ("add".equals(action) ) {
					Cursor cursor = null;
					if( 5 == cat){
						PrinofenProvider.fillSortKey(valuesPub);
						try {
							cursor = service.getContentResolver().query(
									ProviderUris.publicPlatformUri,
									new String[] {"local_name", "nick_name", "mobile_no", "open_sid"},
									"user_id= ?",
									new String[] { String.valueOf(info.getUserId()) }, null);
							// A public account is inserted only when no row with this user_id
							// exists yet, and an existing row is left unchanged. Failures are
							// logged and swallowed so the remaining buddies still sync.
							if (cursor == null || cursor.getCount() <= 0) {
								if (PrinofenLog.enabled) {
									PrinofenLog.debug("ReceiverLogic", "###insert2 "
											+ info.getUserId() + " "
											+ info.getNickName());
								}
								resolver.insert(ProviderUris.publicPlatformUri,
										valuesPub);
							}
						}catch (Exception e) {
							if (PrinofenLog.enabled)
								PrinofenLog.debug("ReceiverLogic",
										"update dg member has exception:"
												+ e.getMessage());
						}  finally {
							if (cursor != null)
								cursor.close();
						}
					}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						// Unlike cat 5, contact rows are inserted without checking for an existing
						// row.
						resolver.insert(ProviderUris.contactUri, values);
					}
					if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic","----add---"+values);
					Set<String> recentTargets=loadRecentTargets();
					updateRecentTable(info, recentTargets);
				} else if ("update".equals(action)) {
					fillMissingNames(Integer.valueOf(info.getUserId()), values);
					if( 5 == cat){
						resolver.update(ProviderUris.publicPlatformUri, valuesPub,
								"ower_id=? AND user_id=?",
								new String[] { ownerId, String.valueOf(info.getUserId()) });
					}else{
					if (!TextUtils.isEmpty(info.getUri()) && info.getUri().contains("t=robot")) {//过滤机器人
						continue;
					}
						resolver.update(ProviderUris.contactUri, values, "ower_id=? AND user_id=?",
										new String[] { ownerId, String.valueOf(info.getUserId()) });
					}
					if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic","--syncContactInfo--update---"+values);
				}
			}
			// Runs over the whole list, including entries skipped above.
			insertGroupRelations(infos);
		}

	}

	/**
	 * 同步讨论组成员信息
	 *
	 * @param list
	 */
	private void syncContactList(ContactListInfo01 list) {
		List<Buddy> buddies = list.getBuddies();
		if (buddies != null && buddies.size() > 0) {
			ContentResolver resolver = service.getContentResolver();
			List<Integer> dbMemberIds = new ArrayList<Integer>();
			Map<Integer, String> dbMemberVersions = new HashMap<Integer, String>();
			Cursor c = null;
			Cursor cursor = null;
			try {
				c = resolver.query(ProviderUris.contactUri,
						new String[] { "user_id" }, null, null, null);
				if (c != null) {
					while (c.moveToNext()) {
						dbMemberIds.add(c.getInt(c.getColumnIndex("user_id")));
					}
				}
				// The discussion group member table spells this column protrait_crc, while the
				// contact table uses portrait_crc.
				cursor = resolver
						.query(ProviderUris.discussionGroupMemberUri,
								new String[] { "version", "user_id", "protrait_crc" },
								null, null, null);
				while (cursor.moveToNext()) {
					String version = cursor.getString(cursor
							.getColumnIndex("version"));
					int id = cursor.getInt(cursor.getColumnIndex("user_id"));
					String portraitCrc = cursor.getString(cursor
							.getColumnIndex("protrait_crc"));
					// Every stored user id goes into this map, whether or not it matched a buddy,
					// so the loop below inserts only buddies missing from the table.
					dbMemberVersions.put(id, version);
					boolean needInsert = true;
					for (int j = 0, size = buddies.size(); (j < size)
							&& needInsert; j++) {// 检测数据库讨成员id是否存在，以及版本号是否相同
						Buddy buddy = buddies.get(j);
						if (id == buddy.getUserId()) {
							needInsert = false;
							// A stored member is rewritten only when its version is empty or
							// differs from the buddy's personal version. The same version means no
							// write.
							if (TextUtils.isEmpty(version)
									|| !version.equals(String.valueOf(buddy
											.getPersonalVersion()))) {
								String newPortraitCrc = buddy.getPortraitCrc();
								ContentValues values = new ContentValues();
								fillBuddyValues(values, buddy);
								// With an empty new CRC the need_download_photo flag is left
								// untouched. Otherwise it is 0 for an unchanged CRC and 1 for a
								// changed one.
								if (!TextUtils.isEmpty(newPortraitCrc)) {
									if (newPortraitCrc.equals(portraitCrc)) {
										values.put("need_download_photo", 0);
									} else {
										values.put("need_download_photo", 1);
									}
								}

								resolver.update(
										ProviderUris.discussionGroupMemberUri,
										values, "user_id=?",
										new String[] { String.valueOf(buddy
												.getUserId()) });
							}
						}
					}
				}

			} catch (Exception e) {
				if (PrinofenLog.enabled)
					PrinofenLog.debug("ReceiverLogic",
							"update dg member has exception:" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			for (Buddy buddy : buddies) {// 迭代添加数据库中没有的讨论组成员信息
				if (!dbMemberVersions.containsKey(buddy.getUserId())) {
					ContentValues cv = new ContentValues();
					// member_id and user_id both hold the buddy's user id. A new member always
					// starts with an empty photo path and need_download_photo 1.
					cv.put("member_id", buddy.getUserId());
					cv.put("local_name", buddy.getLocalName());
					cv.put("need_download_photo", 1);
					cv.put("nick_name", buddy.getNickName());
					cv.put("photo_path", "");
					cv.put("protrait_crc", buddy.getPortraitCrc());
					cv.put("sid", buddy.getSid());
					cv.put("user_id", buddy.getUserId());
					cv.put("version", buddy.getPersonalVersion());
					cv.put("ower_id", service.getCurrentUserId());
					PrinofenProvider.resetSortKey(cv, new String[] {
							"local_name", "nick_name",
							"sid" });
					resolver.insert(ProviderUris.discussionGroupMemberUri, cv);
				}
			}
		}
	}

	/**
	 * 更新讨论组成员信息
	 *
	 * @param values
	 * @param buddy
	 */
	private static void fillBuddyValues(ContentValues values, Buddy buddy) {
		// Only non-null fields are put, so an update leaves the other columns unchanged.
		if (buddy.getLocalName() != null) {
			values.put("local_name", buddy.getLocalName());
		}
		if (buddy.getNickName() != null) {
			values.put("nick_name", buddy.getNickName());
		}
		if (buddy.getPortraitCrc() != null) {
			values.put("protrait_crc", buddy.getPortraitCrc());
		}
		// A version of 0 is not written, so an absent version doesn't overwrite the stored one.
		if (buddy.getPersonalVersion() != 0) {
			values.put("version", buddy.getPersonalVersion());
		}
		PrinofenProvider.resetSortKey(values, new String[] {
				"local_name", "nick_name" });
	}

	/**
	 * 批量更新联系人信息
	 *
	 * @param buddies
	 */
	private void batchUpdatePresence(List<Buddy> buddies) {
		int size = buddies.size();
		if (PrinofenLog.enabled)
		PrinofenLog.debug("contact_count_tag", "begin batchUpdatePresence,size= " + size);
		ContentResolver resolver = service.getContentResolver();
		long start = System.currentTimeMillis();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < size; i++) {
			Cursor cursor = null;
			Buddy buddy = buddies.get(i);
			String[] whereArgs = new String[] { String.valueOf(buddy.getUserId()) };
			String ownerId = String.valueOf(service.getCurrentUserId());
			if (ownerId == null
					|| !ownerId.equals(String.valueOf(buddy.getUserId()))) {
				ContentValues values = new ContentValues();
				try {
					if(buddies.size()==1)
						if (PrinofenLog.enabled)
							PrinofenLog.debug("contact_tag", buddies.get(0).toString());
					// A ROBOT carrier with a sid of nine or more digits, e.g. 123456789, goes to
					// the public platform table. An eight-digit sid such as 12345678 takes the
					// next branch and is skipped.
					if (!TextUtils.isEmpty(buddy.getCarrier())
							&& buddy.getCarrier().contains("ROBOT")
							&& String.valueOf(buddy.getSid()).length() >= 9) {
						putContactValues(values, buddy);
						fillMissingNames(buddy.getUserId(), values);
						PrinofenProvider.fillSortKey(values);

						cursor = resolver.query(ProviderUris.publicPlatformUri, null,
								"user_id=?", whereArgs, null);
						if (cursor != null && cursor.getCount() > 0) {
							// user_id is the selection key for this update, so it is dropped from
							// the values. The insert branch keeps it.
							values.remove("user_id");
							resolver.update(ProviderUris.publicPlatformUri, values, "user_id=?",
									whereArgs);
						} else {

							if (PrinofenLog.enabled) {
								PrinofenLog.debug("ReceiverLogic", "###insert3 "
										+ buddy.getUserId() + " "
										+ buddy.getNickName());
							}
							resolver.insert(ProviderUris.publicPlatformUri, values);
						}
					}else if (!TextUtils.isEmpty(buddy.getCarrier())
							&& buddy.getCarrier().contains("ROBOT")
							&& String.valueOf(buddy.getSid()).length() < 9){
						// 短 sid 的机器人不处理
						continue;
					}else{
						// This zeroes the sid on the caller's Buddy object itself, before the
						// contact values are built from it.
						buddy.setSid(0);
						String contactStatus=null;
						putContactStatusValues(values, buddy,contactStatus);
						fillMissingNames(buddy.getUserId(), values);
						PrinofenProvider.fillSortKey(values);

						values.remove("user_id");
						cursor = resolver.query(ProviderUris.contactUri,
								new String[] { "portrait_crc" }, "user_id=?",
								whereArgs, null);
						if (cursor != null && cursor.moveToFirst()) {
							String portraitCrc = cursor.getString(0);
							String newPortraitCrc = buddy.getPortraitCrc();
							// need_download_photo is only ever raised to 1 here, when a non-empty
							// new CRC differs from the stored one. A matching CRC leaves the
							// stored flag as it is.
							if (!TextUtils.isEmpty(newPortraitCrc)
									&& !newPortraitCrc.equals(portraitCrc)) {
								values.put("need_download_photo", 1);
							}
						}
						resolver.update(ProviderUris.contactUri, values, "user_id=?",
								whereArgs);
						resolver.notifyChange(
								ProviderUris.recentConversationUri, null);
							resolver.notifyChange(ProviderUris.messageViewUri,
									null);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (PrinofenLog.enabled)
				PrinofenLog.debug("ReceiverLogic","--syncContactInfo--update---"+values);
			} else {
				// The logged-in user's own entry updates its row in the user table, keyed by _id.
				// The update and notifications happen only when putBuddyValues returns true.
				String[] args = { ownerId };
				ContentValues values = new ContentValues();
				if (putBuddyValues(values, buddy,ownerId)) {
					resolver.update(ProviderUris.userUri, values, "_id=?", args);
					resolver.notifyChange(
							ProviderUris.recentConversationUri, null);
						resolver.notifyChange(ProviderUris.messageViewUri, null);
				}
			}

		}
		size = ops.size();
		if (size > 0) {
			try {
				resolver.applyBatch("cn.com.prinofen.provider", ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
		if (PrinofenLog.enabled)
		PrinofenLog.debug(
				"contact_tag",
				"update batch presence,use time = "
						+ (System.currentTimeMillis() - start) + " size="
						+ buddies.size() + " total presence count = "
						+ buddyCount);
		// The caller's list is emptied here, so it can't be read again after this call.
		buddies.clear();
		if (size == 0) {
			resolver.notifyChange(ProviderUris.contactUri, null);
			resolver.notifyChange(ProviderUris.contactGroupViewUri, null);
		}
	}



}
