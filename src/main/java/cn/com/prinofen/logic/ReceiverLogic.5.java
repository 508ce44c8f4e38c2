package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactGroup;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.StringCharUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public final class ReceiverLogic
extends BaseLogic {
	private final String accountUri;
	private String contactVersion;
	private int contactCount;
	private int groupCount;
	private List<Integer> blackIds;
	private StringBuffer allContactBuffer;
	private static CountDownLatch saveLatch = null;
	final PrinofenService service;
	
	private final class SyncTask extends TimerTask {
		private boolean done = false;

		/**
		 * done is set while the lock is held, after the flush returns.
		 */
		public final void run() {
			synchronized (flushLock) {
				flushGroupInfo();
				this.done = true;
			}
		}
		public final boolean isDone() {
			return this.done;
		}
	}
	
	private final class BackgroundTask extends TimerTask {
		private boolean done;
		ReceiverLogic owner;
		
		/**
		 * owner must be set before the task is scheduled.
		 */
		public final void run() {
			synchronized (owner.bufferLock) {
				owner.flushGroups();
				this.done = true;
			}
		}
	}

	/**
	 * Fills local_name, nick_name, mobile_no and sid in values from the stored row, but only where
	 * values lacks them. It queries only if values already holds at least one of these keys. sid
	 * also counts as missing when empty; the others only when null.
	 */
	private void fillMissingNames(int contactUserId, ContentValues values) {
		if ((values != null) && (values.size() != 0)) {
			String store_localName = values
					.getAsString("local_name");
			String store_nickName = values
					.getAsString("nick_name");
			String store_mobileNo = values
					.getAsString("mobile_no");
			String store_sid = values.getAsString("sid");
			if ((store_localName != null) || (store_nickName != null)
					|| (store_mobileNo != null) || (store_sid != null)) {
				ContentResolver contentResolver = this.service
						.getContentResolver();
				String[] projection = { "local_name", "nick_name", "mobile_no",
						"sid" };
				StringBuilder selection = new StringBuilder();
				selection.append("user_id= ?");
				String[] selectionArgs = { String.valueOf(contactUserId) };
				Cursor idCursor = null;
				try {
					idCursor = contentResolver.query(ProviderUris.contactUri,
							projection, selection.toString(), selectionArgs,
							null);
					if ((idCursor != null) && (idCursor.moveToFirst())) {
						String localName = idCursor.getString(0);
						String nickName = idCursor.getString(1);
						String mobileNo = idCursor.getString(2);
						String sid = idCursor.getString(3);

						if ((localName != null)
								&& (localName.trim().length() != 0)
								&& (values
										.getAsString("local_name") == null)) {
							values.put("local_name", localName);
						}
						if ((nickName != null) && (nickName.trim().length() != 0)
								&& (values
										.getAsString("nick_name") == null)) {
							values.put("nick_name", nickName);
						}
						if ((mobileNo != null) && (mobileNo.trim().length() != 0)
								&& (values.getAsString("mobile_no") == null)) {
							values.put("mobile_no", mobileNo);
						}
						if ((sid != null) && (sid.trim().length() != 0)
								&& (TextUtils.isEmpty(values.getAsString("sid")))) {
							values.put("sid", sid);
						}
						// The title uses the user_id inside values, not contactUserId. It is
						// refreshed only for positive ids and prefers local_name over nick_name.
						int userId = values.getAsInteger(
								"user_id").intValue();
						if (userId > 0) {
							String displayTitle = values
									.getAsString("local_name");
							if ((displayTitle == null)
									|| (displayTitle.trim().length() == 0)) {
								displayTitle = values
										.getAsString("nick_name");
							}
							if ((displayTitle != null)
									&& (displayTitle.trim().length() > 0)) {
								updateDisplayTitle(String.valueOf(userId),
										displayTitle);
							}
						}
					}

				} finally {
					if(idCursor !=null){
						idCursor.close();
					}
				}
			}
		}
	}
	/**
	 * Sets display_title on recent conversations whose target is contactIds. It does nothing for
	 * empty ids or a blank title.
	 */
	private void updateDisplayTitle(String contactIds, String displayTitle) {
		if (!TextUtils.isEmpty(contactIds)) {
			ContentValues contentValues = new ContentValues();
			if ((displayTitle != null)
					&& (displayTitle.trim().length() > 0)) {
				contentValues.put("display_title", displayTitle);
				ContentResolver contentResolver = this.service
						.getContentResolver();
				StringBuffer selection = new StringBuffer();
				selection.append("target=?");
				String selectionArgs[] = { String.valueOf(contactIds) };
				contentResolver.update(
						ProviderUris.recentConversationUri,
						contentValues, selection.toString(), selectionArgs);
			}
		}
	}
	/**
	 * Blocks until a full contact list has been saved. An interrupt is logged and the wait
	 * retried, so the method returns only after the countdown. It returns at once if no sync has
	 * started.
	 */
	private static void awaitSaved() {
		if (saveLatch != null)
			while (true) {
				try {
					saveLatch.await();
					return;
				} catch (InterruptedException interruptedException) {
					interruptedException.printStackTrace();
				}
			}
	}

	/**
	 * Handles one page of a paged contact list. Page 1 resets the id buffer, records the version
	 * and counts the stored groups and contacts; every page adds its buddies; the last page prunes
	 * and saves the version. Pages must arrive in order, starting at 1.
	 */
	private void storeContacts(ContactListInfo01 contactListInfo) {
		// Created once and never reset, so after the first full sync awaitSaved no longer blocks.
		if (saveLatch == null) {
			saveLatch = new CountDownLatch(1);
		}
		String userId = String.valueOf(PrinofenService.getCurrentUserId());
		if ("-1".equals(userId)) {
			if(PrinofenLog.enabled){
				PrinofenLog.debug("contact_tag", "storeOrUpdateContacts,userId is -1.return");
			}
			return;
		}
		if(PrinofenLog.enabled){
			PrinofenLog.debug("contact_tag", "current package index = "+ contactListInfo.getPageIndex() +" total package count = "+ contactListInfo.getPageCount());
		}
			
		ContentResolver contentResolver = service.getContentResolver();

		List<ContactGroup> groups = contactListInfo.getContactGroup();

		if (contactListInfo.getPageIndex() == 1) {
			allContactBuffer = new StringBuffer();
			allContactBuffer.append("(");
			contactVersion = contactListInfo.getVersion();
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(ProviderUris.contactGroupUri,
						null, null, null, null);
				if (cursor != null) {
					groupCount = cursor.getCount();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			try {
				cursor = contentResolver.query(ProviderUris.contactUri, null,
						null, null, null);
				if (cursor != null) {
					contactCount = cursor.getCount();
				}
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}

			// 如果存在分组
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			if (groups != null && !groups.isEmpty()) {
				// With groups already stored, each group is updated in place by id and inserted
				// only if no row matched. Stored groups missing from this list then lose their
				// rows and relations.
				if (groupCount > 0) {
					StringBuffer groupStringBuilder = new StringBuffer();
					groupStringBuilder.append("(");
					ArrayList<String> groupIdArgs = new ArrayList<String>();
					
					for (ContactGroup group : groups) {
						groupStringBuilder.append("?,");
						groupIdArgs.add(group.getId());
						try {
							ContentValues groupValues = new ContentValues();
							groupValues.put("group_name", group.getName());
							groupValues.put("group_sort_key", toPinyin(group.getName()));
							StringBuffer updateWhereBuilder = new StringBuffer();
							updateWhereBuilder.append("group_id=?");
							String[] args = { group.getId() };
							StringBuffer where = updateWhereBuilder;
							int result = contentResolver.update(ProviderUris.contactGroupUri,
									groupValues, where.toString(), args);
							if (PrinofenLog.enabled) {
								PrinofenLog.debug("contact_tag",
										"update group,name=" + group.getName() + " id="
												+ group.getId() + " count =" + result);
							}
							if (result <= 0) {
								groupValues.put("group_id", group.getId());
								ContentProviderOperation operation = ContentProviderOperation
										.newInsert(ProviderUris.contactGroupUri)
										.withValues(groupValues).build();
								operations.add(operation);
							}
						} finally{
						}
					}
					// Closes the placeholder list; the trailing "?," takes the 0, so group 0 is
					// never deleted. For ids A and B the clause becomes "group_id not in (?,?,0)"
					// with args [A, B].
					groupStringBuilder.append("0)");
					StringBuffer deleteWhereBuilder = new StringBuffer();
					deleteWhereBuilder.append("group_id not in ");
					deleteWhereBuilder.append(groupStringBuilder
							.toString());
					StringBuffer where = deleteWhereBuilder;
					String[] deleteArgs = groupIdArgs.toArray(new String[groupIdArgs.size()]);
					int deleteGroup = contentResolver.delete(
							ProviderUris.contactGroupUri, where.toString(),
							deleteArgs);
					int deleteGroupRel = contentResolver.delete(
							ProviderUris.contactGroupRelationUri,
							where.toString(), deleteArgs);
					if (PrinofenLog.enabled) {
						PrinofenLog.debug("contact_tag",
								"delete group count = " + deleteGroup + ",relationCount="
										+ deleteGroupRel + " delete not in id = "
										+ groupIdArgs.toString());
					}
				} else {
					for (ContactGroup group : groups) {
						ContentValues groupValues = new ContentValues();
						groupValues.put("group_id", group.getId());
						groupValues.put("group_name", group.getName());
						groupValues.put("group_sort_key",toPinyin(group.getName()));
						ContentProviderOperation operation = ContentProviderOperation
								.newInsert(ProviderUris.contactGroupUri)
								.withValues(groupValues).build();
						operations.add(operation);
					}
					if(PrinofenLog.enabled){
						PrinofenLog.debug("contact_tag", "insert CONTACT_GROUP_URI,"
							+"count = "+ operations.size());
					}
				}
			}
			try {
				contentResolver.applyBatch(
						"cn.com.prinofen.provider", operations);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			} catch (OperationApplicationException e1) {
				e1.printStackTrace();
			}
		}
		List<Buddy> buddys = contactListInfo.getBuddies();
		List<Buddy> mobileBuddys = contactListInfo.getChatfriends();
		List<Buddy> blacks = contactListInfo.getBlackList();

		if (blacks != null && blacks.size() > 0) {
			blackIds = new ArrayList<Integer>();
			for (Buddy buddy : blacks) {
				blackIds.add(buddy.getUserId());
			}
		}

		// contactCount comes from page 1, so every page of one sync follows the same branch. An
		// empty store gets plain inserts. Otherwise ids are collected for the final prune.
		if (contactCount <= 0) {
			insertBuddies(buddys, null);
			insertBuddies(mobileBuddys, String.valueOf(3));
		} else {
			if(buddys != null && buddys.size() >0){
				// Ids must be appended before updateBuddies, which removes matched buddies from
				// the list.
				for (Buddy buddy : buddys) {
					allContactBuffer.append(buddy.getUserId() + ",");
				}
				updateBuddies(buddys);
			}
			if(mobileBuddys != null && mobileBuddys.size()>0){
				for (Buddy buddy : mobileBuddys) {
					allContactBuffer.append(buddy.getUserId() + ",");
				}
				updateBuddies(mobileBuddys);
			}
			
		}
		
		if (contactListInfo.getPageIndex() == contactListInfo.getPageCount()) {
			if(contactCount > 0){
				// Drops the trailing comma, e.g. "(12,34," becomes "(12,34)".
				allContactBuffer.deleteCharAt(allContactBuffer.length()-1);
				allContactBuffer.append(")");
				if(PrinofenLog.enabled){
					PrinofenLog.debug("contact_tag", "allContactBuffer = "
							+ allContactBuffer);
				}
				
				StringBuffer where = new StringBuffer();
				where.append("user_id not in ");
				where.append(allContactBuffer.toString());
				// Deletes contacts whose id did not appear on any page. The same clause, narrowed
				// to this owner, then clears their group relations.
				int contactCount = contentResolver.delete(ProviderUris.contactUri,
						where.toString(), null);
				where.append(" and ");
				where.append("ower_id=?");
				int relCount = contentResolver.delete(
						ProviderUris.contactGroupRelationUri, where.toString(),
						new String[] { userId });
				if (PrinofenLog.enabled) {
					PrinofenLog.debug("contact_tag", "delete contact count = "
							+ contactCount + " relCount = " + relCount);
				}
			}
			
		}
		// Done on the last page even when nothing was pruned, so the stored version always matches
		// what was saved.
		if (contactListInfo.getPageIndex() == contactListInfo.getPageCount()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("contact_version", contactVersion);
			int updateNum = contentResolver.update(ProviderUris.userUri,
					contentValues, "_id=?", new String[] { userId });
			// Releases every thread waiting in awaitSaved. Reached only when the page index equals
			// the page count.
			saveLatch.countDown();
			if(PrinofenLog.enabled){
				PrinofenLog.debug("contact_tag", "contact has save update,"
					+ "can update precence,version = " + contactVersion
					+ " updateNum=" + updateNum);
			}
				
		}
	}

	/**
	 * Bulk insert used when the store had no contacts. Blacklisted buddies and the current user
	 * are skipped. contactType is passed through to putContactValues; the chat-friend list passes
	 * "3".
	 */
	private void insertBuddies(List<Buddy> buddys, String contactType) {
		long time = System.currentTimeMillis();
	
		if (buddys == null || buddys.isEmpty())
			return;
		String myUserId = String.valueOf(PrinofenService.getCurrentUserId());
		if (TextUtils.equals(myUserId, "-1"))
			return;
		
		deleteGroupRelations(buddys);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> groupOperations = new ArrayList<ContentProviderOperation>();

		int size = 0;
		if (buddys != null && buddys.size() > 0) {
			size = 0;
			for (int i = 0; i < buddys.size(); i++) {
				Buddy buddy = buddys.get(i);
				if (blackIds != null && blackIds.contains(buddy.getUserId()))
					continue;
				if (myUserId.equals(String.valueOf(buddy.getUserId())))
					continue;
				ContentValues contentValues = new ContentValues();
				putContactValues(contentValues, buddy, contactType);
				// The title falls back from local name to nick name, mobile number, then sid. The
				// first non-empty one is used.
				String sortKey = contentValues.getAsString("local_name");
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("nick_name");
				}
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("mobile_no");
				}
				if(TextUtils.isEmpty(sortKey)){
					sortKey = contentValues.getAsString("sid");
				}
				if(!TextUtils.isEmpty(sortKey)){
					updateDisplayTitle(String.valueOf(buddy.getUserId()), sortKey);
				}
				
				contentValues.put("ower_id", myUserId);
				// size counts contact rows and relation rows, and is used only in the log.
				size++;
				PrinofenProvider.fillSortKey(contentValues);
				String uri = contentValues.getAsString("uri");
				
				// Robot entries get group relations but no contact row.
				if ((uri != null && uri.contains("t=robot"))
						|| "ROBOT".equals(uri)) {
					// 如果是robot，不应该添加到联系人列表中，所以这里只是更新联系人分组关系列表
				} else {
					ContentProviderOperation op = ContentProviderOperation
							.newInsert(ProviderUris.contactUri)
							.withValues(contentValues).build();
					operations.add(op);
				}

				
				ContentValues groupRelationValues = new ContentValues();
				String groupId = buddy.getContactListId();
				// An empty id or this placeholder name maps to group 0.
				if (TextUtils.isEmpty(groupId)
						|| TextUtils.equals(groupId, "\u672a\u5206\u7ec4")) {
					groupId = "0";
				}
	
				groupRelationValues.put("ower_id", myUserId);
				StringBuffer where = new StringBuffer();
				where.append("user_id=?");
				String[] selectionArgs = { String.valueOf(buddy.getUserId()) };

				service.getContentResolver().delete(
						ProviderUris.contactGroupRelationUri,
						where.toString(), selectionArgs);
				if (groupId.indexOf(";") == -1) {

					groupRelationValues.put("group_id", groupId);

					groupRelationValues
							.put("user_id", Integer.valueOf(buddy.getUserId()));

					size++;
					ContentProviderOperation op = ContentProviderOperation
							.newInsert(ProviderUris.contactGroupRelationUri)
							.withValues(groupRelationValues).build();
					operations.add(op);
				} else {
					// Several groups are separated by ";". Each part gives its own relation row,
					// and empty parts map to group 0.
					for (String g_id : groupId.split(";")) {
						if (TextUtils.isEmpty(g_id)
								|| TextUtils.equals(g_id, "\u672a\u5206\u7ec4")) {
							g_id = "0";
						}
						groupRelationValues.put("group_id", g_id);
						groupRelationValues.put("user_id",
								Integer.valueOf(buddy.getUserId()));
						size++;
						ContentProviderOperation op2 = ContentProviderOperation
								.newInsert(
										ProviderUris.contactGroupRelationUri)
								.withValues(groupRelationValues).build();
						operations.add(op2);
					}
				}
			}
		}
		try {
			this.service.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", operations);
			this.service.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", groupOperations);
		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
		} catch (OperationApplicationException operationApplicationException) {
			operationApplicationException.printStackTrace();
		}
		if(PrinofenLog.enabled){
			PrinofenLog.debug("contact_tag", "batch insert finish,size = "
				+size+"time = "+ (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Syncs buddies with stored contacts. It removes every matched buddy from the caller's list;
	 * the buddies left are inserted as new contacts. All of this runs only if at least one buddy
	 * is already stored.
	 */
	private void updateBuddies(List<Buddy> buddys) {
		String userId = String.valueOf(PrinofenService.getCurrentUserId());
		if (TextUtils.equals(userId, "-1")) {
			return;
		}
		ContentResolver resolver2 = service.getContentResolver();

		StringBuffer contactUserIdBuilder = new StringBuffer();
		contactUserIdBuilder.append("(");

		for (Buddy buddy : buddys) {
			if (blackIds != null && blackIds.contains(buddy.getUserId())) {
				continue;
			}
			contactUserIdBuilder.append(buddy.getUserId()+ ",");
		}
		// Drops the trailing comma left by the loop above.
		contactUserIdBuilder.deleteCharAt(contactUserIdBuilder.length() - 1);
		contactUserIdBuilder.append(")");

		Cursor cursor = null;
		try {
			StringBuffer where = new StringBuffer();
			where.append("user_id in ");
			where.append(contactUserIdBuilder.toString());

			cursor = resolver2.query(ProviderUris.contactUri, new String[] {
					"user_id", "local_name" }, where.toString(), null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				// 把所有联系人，原来有分组的，先删除它们在relgroup中的记录
				deleteGroupRelations(buddys);
				while (true) {
					int id = cursor.getInt(0);
					String localName = cursor.getString(1);

					Iterator<Buddy> iterator = buddys.iterator();
					while (iterator.hasNext()) {
							Buddy buddy = iterator.next();
							if (buddy.getUserId() != id) continue;
							
							ContentValues contentValues = new ContentValues();
							// Only local_name is compared; the sort key is rebuilt when it
							// changes.
							if (!TextUtils.equals(localName, buddy.getLocalName())) {
								contentValues.put("local_name", buddy.getLocalName());
							}
							if (contentValues.size() > 0) {
								String lo = contentValues.getAsString("local_name");
								if(lo!=null){
									PrinofenProvider.putSortKey(contentValues, buddy.getLocalName());
								}
							
								StringBuffer updateWhere = new StringBuffer();
								updateWhere.append("user_id=?");
								String[] whereArgs1 = { String.valueOf(buddy.getUserId()) };
								int updateCount = resolver2.update(
										ProviderUris.contactUri,
										contentValues, updateWhere
												.toString(), whereArgs1);
								if (PrinofenLog.enabled) {
									PrinofenLog.debug("contact_tag",
											"buddy localName change," + "from ["
													+ localName + "]  to "
													+ buddy.getLocalName()
													+ " update count = "
													+ updateCount);
								}
							}
							ContentValues contentValues2 = new ContentValues();
							String groupId = buddy.getContactListId();
							contentValues2.put("ower_id", userId);
							// Group ids that are not all digits map to "0". A buddy with an empty
							// id gets no relation row.
							if (!TextUtils.isEmpty(groupId)) {
								if (groupId.contains(";")) {
									String[] splits = groupId.split(";");
									int length = splits.length;
									for (int j = 0; j < length; j++) {
										String gid = splits[j];
										if (!StringCharUtil.isDigitsOnly(gid)) {
											gid = "0";
										}
										contentValues2.put("group_id", gid);
										contentValues2.put("user_id", Integer.valueOf(buddy.getUserId()));
										resolver2.insert(ProviderUris.contactGroupRelationUri, contentValues2);
										if(PrinofenLog.enabled){
											PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ contentValues2);
										}
									}
								} 
								else if (StringCharUtil.isDigitsOnly(groupId))
								{
									contentValues2.put("group_id", groupId);
									contentValues2.put("user_id",Integer.valueOf(buddy.getUserId()));
									resolver2.insert(ProviderUris.contactGroupRelationUri, contentValues2);
									if(PrinofenLog.enabled){
										PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ contentValues2);
									}
								}else{
									contentValues2.put("group_id", "0");
									contentValues2.put("user_id",Integer.valueOf(buddy.getUserId()));
									resolver2.insert(ProviderUris.contactGroupRelationUri, contentValues2);
									if(PrinofenLog.enabled){
										PrinofenLog.debug("contact_tag","ContactGroupRelation add,content = "+ contentValues2);
									}
								}
								
							}
							// Removing the match leaves only new buddies for the insert step
							// below.
							iterator.remove();
							break;
					}
					// The cursor is exhausted, so the buddies left had no stored row.
					if (!cursor.moveToNext()){
						if(!buddys.isEmpty()){
							for (Buddy buddy : buddys) {
								if (blackIds != null && blackIds.contains(buddy.getUserId()))
									continue;
								if (userId.equals(String.valueOf(buddy.getUserId())))
										continue;
								if ((!buddy.getUri().contains("t=robot")) ) {
										ContentValues contentValues1 = new ContentValues();
										putContactValues(contentValues1, buddy, null);
										PrinofenProvider.fillSortKey(contentValues1);
										contentValues1.put("ower_id", userId);
										resolver2.insert(ProviderUris.contactUri, contentValues1);
								}
								if (PrinofenLog.enabled)
									PrinofenLog.debug("contact_tag",
													"add buddy,content = " + buddy);
									
							}
						}
						break;
					}
				}
			}
		   }finally {
				  if(cursor!=null){
					cursor.close();
				  }
			}
	}

	/**
	 * Rebuilds relations, skipping group ids that are not all digits. The batch is applied every
	 * 400 operations and after the last buddy, so no operations stay unsent.
	 */
	private void insertGroupRelations(List<Buddy> buddys) {
		deleteGroupRelations(buddys);

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		int size = buddys.size();
		for (int i = 0; i < size; i++) {
			Buddy buddy = buddys.get(i);
			String groupId = buddy.getContactListId();
			if (!TextUtils.isEmpty(groupId)) {
				if (groupId.indexOf(";") == -1) { // only one group.
					if (StringCharUtil.isDigitsOnly(groupId)) {
						ContentValues groupRelationValues = new ContentValues();
						groupRelationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
						groupRelationValues.put("group_id", groupId);
						ContentProviderOperation operation = ContentProviderOperation
								.newInsert(
										ProviderUris.contactGroupRelationUri)
								.withValues(groupRelationValues).build();
						operations.add(operation);
					}
				} else {
					String[] groupArray = groupId.split(";");
					for (String gid : groupArray) {
						if (StringCharUtil.isDigitsOnly(gid)) {
							ContentValues groupRelationValues = new ContentValues();
							groupRelationValues.put("user_id",Integer.valueOf(buddy.getUserId()));
							groupRelationValues.put("group_id", gid);
							ContentProviderOperation operation = ContentProviderOperation
									.newInsert(ProviderUris.contactGroupRelationUri)
									.withValues(groupRelationValues).build();
							operations.add(operation);
						}
					}
				}
			}

			if (operations.size() >= 400 || i == size - 1) {
				long time = System.currentTimeMillis();
				if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","--begin batch insert,size="
									+ operations.size());
				try {
					service.getContentResolver().applyBatch(
							"cn.com.prinofen.provider", operations);
					if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","--batch insert finish,time="
									+ (System.currentTimeMillis() - time));

				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				operations.clear();
			}
		}
	}

	/**
	 * Deletes relations for buddies with a group id. The first buddy's id always seeds the list,
	 * but the delete runs only when at least one buddy has a non-empty group id. Buddy 5 without a
	 * group and buddy 7 with one give "user_id IN (5,7)".
	 */
	private void deleteGroupRelations(List<Buddy> buddys) {
		if (buddys == null || buddys.isEmpty())
			return;
		StringBuffer fromWhere = new StringBuffer();
		fromWhere.append("(");
		int j = buddys.get(0).getUserId();
		int size = buddys.size();
		fromWhere.append(j);
		
		for (int i = 0; i < size; i++) {
			Buddy buddy = buddys.get(i);
			if (TextUtils.isEmpty(buddy.getContactListId())) {
				continue;
			} else {
				fromWhere.append(",");
				fromWhere.append(buddy.getUserId());
			}
		}
		fromWhere.append(")");
		if(fromWhere.toString().contains(",")){
			service.getContentResolver().delete(ProviderUris.contactGroupRelationUri,
					new StringBuilder("user_id IN ").append(fromWhere.toString()).toString(), null);
		}
		fromWhere.delete(0,fromWhere.length());
	}

	/**
	 * Returns every target in the recent conversation table, as strings.
	 */
	private Set<String> loadRecentTargets() {
		Set<String> targets = new HashSet<String>();
		Cursor cursor = null;
		try {
			cursor = service.getContentResolver().query(
					ProviderUris.recentConversationUri,
					new String[] { "target" }, null, null, null);
			if (cursor != null
					&& cursor.moveToFirst()) {
				do{
					targets.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		} finally {
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		return targets;
	}

	/**
	 * Names fall back from local name to nick name, then mobile number. Only null triggers the
	 * fallback, so an empty name is still written.
	 */
	private void updateRecentTable(Buddy buddy, Set<String> recentTargets) {
		int userId = buddy.getUserId();

		if (recentTargets.isEmpty()) {
			return;
		}
		if (recentTargets.contains(String.valueOf(userId))) {
			String displayTitle = buddy.getLocalName();
			if (displayTitle == null) {
				displayTitle = buddy.getNickName();
			}
			if (displayTitle == null) {
				displayTitle = buddy.getMobileNo();
			}
			
			ContentValues contentValues = new ContentValues();
			if (displayTitle != null) {
				contentValues.put("display_title", displayTitle);
				service.getContentResolver()
						.update(
								ProviderUris.recentConversationUri,
								contentValues,
								"target=?",
								new String[] { String.valueOf(userId) });
				if(PrinofenLog.enabled)
					PrinofenLog.debug("ContactTag","update recent table,displayTitle=" + displayTitle);

			}

		}
	}
}
