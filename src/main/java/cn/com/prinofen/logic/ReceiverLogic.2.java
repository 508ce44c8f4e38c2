package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGetGroupInfoReqArgs;
import cn.com.prinofen.protobuf.receiver.BNChangedEndpoint;
import cn.com.prinofen.protobuf.receiver.BNDGGetGroupListReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendDataReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendFinishReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.receiver.RequestEvent;
import cn.com.prinofen.protobuf.receiver.ResponseEvent;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.PresenceInfo;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.StringCharUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

public final class ReceiverLogic extends BaseLogic
{

    /**
     * Flushes the buffered group rows under bufferLock, so it does not run while another thread
     * holds that lock.
     */
    private final class BackgroundTask extends TimerTask
    {
        private boolean done;

        @Override
        public void run()
        {
        	synchronized (bufferLock) {
                flushGroups();
				// done is set only after the flush has returned.
				done = true;
			}
        }
    }
    
    /**
     * Runs flushGroupInfo under flushLock and marks itself done afterwards.
     */
    private final class SyncTask extends TimerTask {
    	private boolean done = false;

    	private SyncTask() {
    	}

    	@Override
    	public void run() {
    		synchronized(flushLock) {
    			flushGroupInfo();
    			done = true;
    		}
    	}
    	
    	/**
    	 * Returns true only once run has finished its flush.
    	 */
    	public boolean isDone() {
    		return done;
    	}
    }
    
    final PrinofenService service;
    private final String accountUri;
    /** 加入群组同步Sql，需要批量执行，提供一个集合容器 */
    private final ArrayList<BNAsynDGGetGroupInfoReqArgs.Group> pendingGroups;
    /**
     * URIs of groups that are on the server but not yet stored locally. flushGroups reads this
     * list to decide between insert and update.
     */
    private final ArrayList<String> existingGroupUris;
    private List<Integer> pendingIds;

    /**
     * Audio data chunks received so far, keyed by conversation id; they are joined into one file
     * when the send-finish packet arrives.
     */
    private final HashMap<String, ArrayList<BNMMSendDataReqArgs>> convDataMap;

    private void handleAvCancel(SocketPacket packet) {
		UASAVCancelReqArgs obj = (UASAVCancelReqArgs) packet.entity;

		Intent intent = new Intent();
		// callSeq falls back to 0 when the packet carries no entity.
		int callSeq = obj != null ? obj.getCallSeq() : 0;
		intent.putExtra("callId", obj.getCallID());
		intent.putExtra("callSeq", callSeq);
		intent.putExtra("seq", packet.status);
		intent.putExtra("fromUserId", obj.getFromUserId());
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_CANCEL_SESSION");
		service.sendBroadcast(intent);
	}

	private void handleAvKeepalive(SocketPacket packet) {
		UASAVKeepaliveReqArgs obj = (UASAVKeepaliveReqArgs) packet.entity;

		Intent intent = new Intent();
		int callSeq = obj != null ? obj.getCallSeq() : 0;
		intent.putExtra("seq", packet.status);
		intent.setAction("cn.com.prinofen.logic.AVLogic.ACTION_AV_CALLEE_KEEP_ALIVE");
		service.sendBroadcast(intent);
		if (PrinofenLog.enabled) {
			PrinofenLog.debug("ReceiverLogic", "收到会话心跳通知");
		}
	}
	
	/**
	 * 处理系统消息权限请求Action
	 * 
	 * @param socketPacket
	 */
	private void handlePermissionRequest(SocketPacket socketPacket)
	{
		BNPermissionRequestV5ReqArgs args = (BNPermissionRequestV5ReqArgs) socketPacket.entity;
		List<RequestEvent> events = args.getEvents();
		
		// Each request event gets its own system message row, conversation update and broadcast.
		for (RequestEvent requestEvent : events)
		{
			int userId = requestEvent.getUserId();
			ContentValues systemMsgValues = new ContentValues();
			systemMsgValues.put("msg_type", -2);
			systemMsgValues.put("msg_sender_identifier", userId);
			systemMsgValues.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			systemMsgValues.put("msg_operation_result", 3);
			service.getContentResolver().insert(ProviderUris.systemMessageUri, systemMsgValues);
			
			systemMsgValues.clear();
			systemMsgValues.put("message_category", 3);
			systemMsgValues.put("message_type", -2);
			systemMsgValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
			systemMsgValues.put("send_sort_key", System.currentTimeMillis());
			systemMsgValues.put("target", "system_target");
			// -1 is passed as the id because the conversation targets "system_target" rather than
			// a user.
			updateConversation(systemMsgValues, -1);
			
			Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
			// 对话的小类
			intent.putExtra("message_category", 3);
			intent.putExtra("message_type", -1);
			// 消息的小类
			intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
			service.sendBroadcast(intent);
		}
	}
	
	/**
	 * 处理权限响应
	 * 
	 * @param socketPacket 包
	 */
	private void handlePermissionResponse(SocketPacket socketPacket)
	{
		BNPermissionResponseV5ReqArgs args = (BNPermissionResponseV5ReqArgs) socketPacket.entity;
		List<ResponseEvent> events = args.getEvents();
		
		for (ResponseEvent responseEvent : events)
		{
			String permission = responseEvent.getPermission();
			
			// Only "identity" responses produce a system message; other permissions are skipped.
			if (permission.equals("identity"))
			{
				int userId = responseEvent.getUserId();
				String displayName = null;
				Cursor cursor = null;
				
				try {
					// If no contact row matches, displayName stays null and the system message is
					// stored without a title.
					cursor = service.getContentResolver().query(ProviderUris.contactUri, null, "user_id = ? ", new String [] { String.valueOf(userId) } , null);
					if (cursor != null && cursor.moveToFirst()) {  
						String prinofenNo = cursor.getString(cursor.getColumnIndex("sid"));
						String localName = cursor.getString(cursor.getColumnIndex("local_name")); //当地姓名
						String nickName = cursor.getString(cursor.getColumnIndex("nick_name")); //昵称
						String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no")); //手机号码
						
						// The display name is chosen in order: local name, nickname, a mobile
						// number matching the pattern, and otherwise the Prinofen number (sid).
						if (!TextUtils.isEmpty(localName) && localName.trim().length() > 0) {
							displayName = localName;
						}
						else if (!TextUtils.isEmpty(nickName) && nickName.trim().length() > 0)
						{
							displayName = nickName;
						}
						else if (!TextUtils.isEmpty(mobileNo) && mobileNo.trim().length() > 0
								 && StringCharUtil.regexFind("^[1][3-8]+\\d{9}$", mobileNo))
						{
							displayName = mobileNo;
						}
						else
						{
							displayName = prinofenNo;
						}
					}
				} finally {
					if(cursor != null) {
						cursor.close();
					}
				}
				
				ContentValues systemMsgValues = new ContentValues();
				systemMsgValues.put("msg_type", -3);
				systemMsgValues.put("msg_sender_identifier", userId);
				systemMsgValues.put("msg_create_time", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
				systemMsgValues.put("msg_operation_result", 3);
				systemMsgValues.put("msg_title", displayName);
				service.getContentResolver().insert(ProviderUris.systemMessageUri, systemMsgValues);
				
				systemMsgValues.clear();
				systemMsgValues.put("message_category", 3);
				systemMsgValues.put("message_type", -3);
				systemMsgValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
				systemMsgValues.put("send_sort_key", System.currentTimeMillis());
				systemMsgValues.put("target", "system_target");
				systemMsgValues.put("content", displayName);
				updateConversation(systemMsgValues, -1);
				
				Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", String.valueOf(userId));
				// 对话的小类
				intent.putExtra("message_category", 3);
				intent.putExtra("message_type", -3);
				// 消息的小类
				intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 3);
				service.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 多端登录处理
	 */
	private void handleUpdateEndpoint(SocketPacket socketPacket)
	{
		BNUpdateEndpointReqArgs args = (BNUpdateEndpointReqArgs) socketPacket.entity;
		List<BNChangedEndpoint> list = args.getChangedEndpointList();
		
		if (list != null) {
			for (BNChangedEndpoint toChangedEndpoint : list) {
				// Only another endpoint registering triggers the broadcast; changes from this
				// device and other actions are ignored. The constant-first equals makes null
				// fields count as no match.
				if ("false".equals( toChangedEndpoint.getIsSelf() ) && "register".equals( toChangedEndpoint.getAction() )) {
					Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_MUTIL_LOGIN");
					intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MUTIL_LOGIN_DEVICE", toChangedEndpoint.getDeviceType());
					service.sendBroadcast(intent);
				}
			}
		}
	}
	
	private void handleOnlineStatusNotify(SocketPacket socketPacket)
	{
		ContactOnlineStatusNotifyV5ReqArgs obj = (ContactOnlineStatusNotifyV5ReqArgs) socketPacket.entity;
		// The cast requires getPresenceinfos() to return an ArrayList.
		ArrayList<PresenceInfo> presenceinfos = (ArrayList<PresenceInfo>) (obj.getPresenceinfos());

		if (presenceinfos != null) {
			for (int i = 0, n = presenceinfos.size(); i < n; i++) {
				PresenceInfo item = presenceinfos.get(i);
				// Entries without an SMS online status leave the contact row untouched.
				if (item.getSmsOnlineStatus() != null) {
					int userId = item.getUserId();
					ContentValues values = new ContentValues();
					values.put("sms_online_status", item.getSmsOnlineStatus());
					if (PrinofenLog.enabled) PrinofenLog.debug("ReceiverLogic", "--ReceiverLogic.doContactOnlineStatusNotify()--update CONTACT_URI--yyyyyyyyy1-");
					service.getContentResolver().update(ProviderUris.contactUri, values, "user_id=?", new String[]{String.valueOf(userId)});
				}
			}
		}
	}
	
	private void handleMultimediaSendFinish(SocketPacket socketPacket) {
		BNMMSendFinishReqArgs obj = (BNMMSendFinishReqArgs)socketPacket.entity;

		String convId = obj.getConvId();
		if (TextUtils.isEmpty(convId)) {
			return;
		}
		ArrayList<BNMMSendDataReqArgs> chunks = convDataMap.get(convId);
		if (null == chunks) {
			return;
		}

		// The receiver is taken from the second dot-separated part of the conversation id and must
		// be all digits, e.g. "a.12345" gives receiver "12345"; any other shape is ignored without
		// writing a file.
		String network = convId.toString();
		String[] arr = network.split("\\.");
		if (null == arr || arr.length < 2 || !StringCharUtil.isDigitsOnly(arr[1])) {
			return;
		}

		String receiver = arr[1];
		// The file name is the current time in milliseconds, so any existing file with that name
		// is deleted first.
		String filePath = PrinofenStore.getPublicDir(PrinofenStore.messageAudioDir)+File.separator+ System.currentTimeMillis()+".amr";
		
		try {
			FileUtil.deleteFile(new File(filePath));
			FileOutputStream fos = new FileOutputStream(new File(filePath));
			
			// This six-byte header is written before the chunks so the file is read as AMR,
			// matching the .amr name.
			byte[] amrHead = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A};
			fos.write(amrHead);
			
			// Chunks are appended in list order, so the list must hold them in arrival order.
			for (int i=0; i<chunks.size(); i++) {
				BNMMSendDataReqArgs chunk = chunks.get(i);
				
				fos.write(chunk.getData());
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		MMFinishDownloadReqArgs entity = new MMFinishDownloadReqArgs();
		entity.setConvId(convId);
		SocketRequest request = new SocketRequest(entity, null);
		service.sendRequest(request);
		
		ContentValues values = new ContentValues();
		
		values.put("target", receiver);
		values.put("content", filePath);
		values.put("read_status", 0);
        values.put("receive_type", 1);
		values.put("create_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		values.put("send_sort_key", System.currentTimeMillis());
		values.put("message_type", 2);
		
		// The stored value for this conversation is read once and then reset to empty, so it
		// affects only this one message.
		String extra = PrinofenStore.AppPreferences.getAppString(convId, "");
		if (!TextUtils.isEmpty(extra)) {
			values.put("send_flag", 0);
		}
		else {
			values.put("send_flag", 1);
		}
		PrinofenStore.AppPreferences.putAppString(convId, "");
		
		values.put("send_status", 1);
		
		// 插入消息
        ContentResolver resolver = service.getContentResolver();
		Uri uri = resolver.insert(ProviderUris.messageUri, values);
		long messageId = ContentUris.parseId(uri);
		
		// 插入富媒体
		ContentValues richMsgValues = new ContentValues();
		richMsgValues.put("conversation_id", messageId);
		richMsgValues.put("rich_message_type", 3);
		richMsgValues.put("save_path", filePath);
		richMsgValues.put("convid", convId);
		richMsgValues.put("time_long", obj.getLength());
		resolver.insert(ProviderUris.richTextMessageUri, richMsgValues);
		
		ContentValues conversationValues = new ContentValues();
		conversationValues.put("message_category", 1);
		conversationValues.put("message_type", 3);
		conversationValues.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		conversationValues.put("send_sort_key", System.currentTimeMillis());
		conversationValues.put("target", receiver);
		if (!TextUtils.isEmpty(extra)) {
			conversationValues.put("message_al", extra);
		}
		
		// Integer.valueOf needs the receiver digits to fit in an int.
		updateConversation(conversationValues, Integer.valueOf(receiver));
		
		Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_NEWMESSAGE_USERID", receiver);
		intent.putExtra("cn.com.prinofen.logic.ReceiverLogic.EXTRA_MESSAGE_TYPE", 1);
        // When the stored value is "sms" or "cc", the rows are still written but no new-message
        // broadcast is sent.
        if (!TextUtils.isEmpty(extra)) {
        	if (extra.equals("sms") || extra.equals("cc")) {
				return;
			}
        	
			service.sendBroadcast(intent);
		}
		else {
			service.sendBroadcast(intent);
		}
	}

	private void handleGroupList(SocketPacket packet) {
		BNDGGetGroupListReqArgs body = (BNDGGetGroupListReqArgs) packet.entity;
		String version = body.getVersion();

		List<String> uriList = body.getUriList();
		final List<String> netGroupUris;
		
		// A null list from the server is treated as empty, so every group held locally ends up in
		// deleteGroupUris.
		if (null == uriList) {
			netGroupUris = new ArrayList<String>();
		} else {
			netGroupUris = uriList;
		}
		final List<String> dataBaseGroupUris = new ArrayList<String>();
		final List<String> groupUriInBothList = new ArrayList<String>();
		final List<String> deleteGroupUris = new ArrayList<String>();
		Cursor cursor = null;

		try {
			//获取联系人所有群组
			cursor = service.getContentResolver().query(ProviderUris.discussionGroupUri, new String[] {"group_uri"}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String dbVersion = null;
				Cursor cursorTwo = null;
				
				try {
					cursorTwo = service.getContentResolver().query(ProviderUris.baseUri, new String[] {"discussion_group_version"}, "_id=?", new String[] {"" + PrinofenService.getCurrentUserId()}, null);
					if (cursorTwo != null && cursorTwo.moveToFirst()) {
						dbVersion = cursorTwo.getString(cursorTwo.getColumnIndex("discussion_group_version"));
					}
				} finally {
					if (cursorTwo != null) {
						cursorTwo.close();
					}
				}

				// The version is compared only when the local table has at least one group, so an
				// empty table always runs the full comparison and writes the version.
				if (!TextUtils.isEmpty(dbVersion) && dbVersion.equals(version)) {
					return;
				}
				
				do {
					dataBaseGroupUris.add(cursor.getString(cursor.getColumnIndex("group_uri"))); 
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		//获取在数据库存在但在返回列表中无的群组
		for (int i = 0, len = dataBaseGroupUris.size(); i < len; i++) {
			if (!netGroupUris.contains(dataBaseGroupUris.get(i))) {
				deleteGroupUris.add(dataBaseGroupUris.get(i));
			}
		}
		
		//获取在返回列表中存在但是在数据库中不存在的群组
		for (int i = 0, len = netGroupUris.size(); i < len; i++) {
			if (!dataBaseGroupUris.contains(netGroupUris.get(i))) {
				groupUriInBothList.add(netGroupUris.get(i));
			}
		}
		
		// groupUriInBothList holds only URIs that are on the server and missing locally, despite
		// its name.
		applyGroupChanges(groupUriInBothList, deleteGroupUris, version);
	}

	private void applyGroupChanges(final List<String> groupUriInBothList, final List<String> deleteGroupUris, String version) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = null;
		ContentProviderOperation.Builder builder = null;
		
		for (String groupUri : groupUriInBothList)
		{
			existingGroupUris.add(groupUri);
		}
		
		// For each removed group, its relationships and messages are deleted before the group row
		// itself, all in the same batch.
		for (String groupUri : deleteGroupUris) {
			//删除群组关系
			operations.add(ContentProviderOperation.newDelete(ProviderUris.discussionGroupRelationshipUri).withSelection("group_uri=?", new String[]{groupUri}).build());
			//删除消息
			operations.add(ContentProviderOperation.newDelete(ProviderUris.messageUri).withSelection("target=?", new String[]{groupUri}).build());
			//删除群组
			operations.add(ContentProviderOperation.newDelete(ProviderUris.discussionGroupUri).withSelection("group_uri=?", new String[]{groupUri}).build());
		}
		
		// The new version goes last in the batch, after the membership changes it describes.
		values = new ContentValues();
		values.put("discussion_group_version", version);
		builder = ContentProviderOperation.newUpdate(ProviderUris.baseUri).withValues(values);
		ContentProviderOperation op = builder.withSelection("_id=?", new String[]{"" + PrinofenService.getCurrentUserId()}).build();
		operations.add(op);
		
		try {
			service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	private void flushGroups()
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentValues values = null;
		ContentProviderOperation.Builder builder = null;
		
		for (BNAsynDGGetGroupInfoReqArgs.Group group : pendingGroups)
		{
			values = new ContentValues();
			if (group.getGroupName() != null) {
				values.put("group_name", group.getGroupName());
			}
			if (group.getGroupUri() != null) {
				values.put("group_uri", group.getGroupUri());
			}
			if (group.getGroupVersion() != null) {
				values.put("version", group.getGroupVersion());
			}
			if (-1 != group.getGroupCurrentMemberCount()) {
				values.put("invite_group_current_member_count", group.getGroupCurrentMemberCount());
			}
			PrinofenProvider.resetSortKey(values, new String[] { "group_name" });
			
			// 新群组插入，已有群组更新
			if (existingGroupUris.contains(group.getGroupUri())) {
				builder = ContentProviderOperation.newInsert(ProviderUris.discussionGroupUri).withValues(values);
				operations.add(builder.build());
			}
			else {
				builder = ContentProviderOperation.newUpdate(ProviderUris.discussionGroupUri).withSelection("group_uri=?", new String[] { group.getGroupUri() }).withValues(values);
				operations.add(builder.build());
			}
			
			// Removing the URI once its operation is queued means a second entry for the same
			// group in this batch becomes an update instead of a second insert.
			existingGroupUris.remove(group.getGroupUri());
			
			values = new ContentValues();
			if (group.getGroupName() != null) {
				values.put("display_title", group.getGroupName());
				builder = ContentProviderOperation.newUpdate(ProviderUris.recentConversationUri).withValues(values).withSelection("target=?", new String[]{group.getGroupUri()});
				operations.add(builder.build());
			}
		}
		
		try {
			service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
			// The buffer is cleared only after the batch succeeds; if it throws, the same groups
			// are built into the next flush again.
			pendingGroups.clear();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
}
