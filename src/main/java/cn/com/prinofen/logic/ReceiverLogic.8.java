package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.media.Segment;
import cn.com.prinofen.notice.UpDownloader;
import cn.com.prinofen.http.SocketPacket;
import cn.com.prinofen.http.SocketRequest;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.group.DGShareContentFile;
import cn.com.prinofen.protobuf.group.DGShareContentThumb;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5Member;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.PGShareContentFile;
import cn.com.prinofen.protobuf.receiver.PGShareContentThumb;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenStore;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.FileUtil;
import cn.com.prinofen.util.StringCharUtil;
import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

public final class ReceiverLogic extends BaseLogic{
	protected final UpDownloader dispatcher;

	/**
	 * The current user leaving a group deletes the group row, its messages and its recent
	 * conversation. Any other member only lowers the group's stored member count.
	 */
	private void handleGroupMemberDelete(SocketPacket packet) {
		BNPGDeleteMemberV5ReqArgs receivedBody = (BNPGDeleteMemberV5ReqArgs) packet.entity;
		if (null != receivedBody.getMemberList() && receivedBody.getMemberList().size() > 0)
		{
			int userId = PrinofenService.getCurrentUserId();
			List<BNPGDeleteMemberV5Member> list = receivedBody.getMemberList();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			int oldSize = -1;
			for (BNPGDeleteMemberV5Member member : list)
			{
				if (member.getUserId() == userId)
				{
					operations.add(ContentProviderOperation.newDelete(ProviderUris.pgGroupUri)
							.withSelection("uri=?\t",
									new String[] { member.getGroupUri() }).build());
					operations.add(ContentProviderOperation.newDelete(ProviderUris.messageUri)
							.withSelection("target=?",
									new String[] { member.getGroupUri() }).build());
					operations.add(ContentProviderOperation.newDelete(ProviderUris.recentConversationUri)
							.withSelection("target=?",
									new String[] { member.getGroupUri() }).build());
					// Each member gets its own batch, cleared in finally. A failing batch is
					// logged and the loop goes on with the next member.
					try {
						service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					} finally {
						operations.clear();
					}					
				}
				else
				{
					member.getMemberListMajorVersion();
					ContentValues values = new ContentValues();
					Cursor cursor = null;
					try {
						cursor = service.getContentResolver().query(
								ProviderUris.pgGroupUri,
								new String[] { "current_member_count"},
								"uri=?",
								new String[] { member.getGroupUri() }, null);
						if (cursor.moveToNext())
							oldSize = cursor.getInt(0);
						// oldSize is declared outside the loop and is never reset to -1, so a
						// group with no matching row reuses the previous value.
						if (oldSize != -1) {
							oldSize --;
							values.put("current_member_count", oldSize);
						}
						operations.add(ContentProviderOperation.newUpdate(ProviderUris.pgGroupUri)
								.withSelection("uri=?",new String[] { member.getGroupUri() })
								.withValues(values)
								.build());
					} finally {
						if (cursor != null)
							cursor.close();
					}
					try {
						service.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException e) {
						e.printStackTrace();
					} finally {
						operations.clear();
					}
				}
			}
		}
	}

	private static String toPinyin(String nickName) {
		// Fallback for empty names and for names whose first character is neither CJK nor a
		// letter.
		String pinyin = String.valueOf('\u9fa6');
		if (!TextUtils.isEmpty(nickName)) {
			char sname = nickName.substring(0, 1).toCharArray()[0];
			String match = nickName.substring(0, 1);
			if (StringCharUtil.isAllCjk(match)
					|| StringCharUtil.isLetter(sname)) {
				pinyin = PinyinHelper.getInstance().getPinyins(nickName, " ");
			}

		}
		return pinyin;
	}

	/**
	 * Both paths are made canonical, so ".." parts and symbolic links are resolved before the
	 * prefix test. A file name like "../x" cannot pass.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The trailing separator stops sibling folders from matching. With base "/data/img", a
			// file "/data/img2/a.jpg" is rejected because the prefix is "/data/img/". An
			// IOException counts as outside.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void handleAVAnswer(SocketPacket packet) {
		BNAVAnswerV5ReqArgs receivedBody = (BNAVAnswerV5ReqArgs) packet.entity;
		// The call fields are set before the broadcast, so receivers of it see this call's id,
		// sequence and peer.
		AvLogic.callId = receivedBody.getCallID();
		AvLogic.callSeq = receivedBody.getCallSeq();
		AvLogic.toUserId = receivedBody.getToUserId();
		Intent intent = new Intent("cn.com.prinofen.logic.AVLogic.ACTION_BNAVANSWER");
		intent.putExtra("statusCode", receivedBody.getStatusCode());
		intent.putExtra("sdpStr", receivedBody.getSdpBody());
		service.sendBroadcast(intent);
	}

	// 音视频拒绝,挂断,取消邀请通知
	private void handleAVOptNotify(SocketPacket packet) {
		BNAVReqArgs receivedBody = (BNAVReqArgs) packet.entity;
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_OPT_NOTIFY");
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_MESSAGE_ID", receivedBody	.getMessageID());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_AV_OPT_TYPE",receivedBody.getType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_CLIENT_TYPE", receivedBody.getClientType());
		intent.putExtra("cn.com.prinofen.logic.AVLogic.EXTRA_INVITE_USER", receivedBody.getInviteUser());
		service.sendBroadcast(intent);
	}

	// udp绑定失败: 发送UDP绑定失败通知, 并响应服务器
	private void handleAVBindFailed(SocketPacket packet) {
		@SuppressWarnings("unused")
		ProtoEntity receivedBody = packet.entity;
		// 发送UDP绑定失败通知
		Intent intent = new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_AV_BIND_FAILED_NOTIFY");
		service.sendBroadcast(intent);
		// 响应UDP绑定失败
		UASAVUdpBindRspArgs data = new UASAVUdpBindRspArgs();
		data.setStatusCode(200);
		@SuppressWarnings("rawtypes")
		SocketRequest request = new SocketRequest<>(data, null);
		service.sendRequestWithPriority(request, 50143, packet.status);
	}

	/**
	 * 检测消息是否已被处理
	 */
	private boolean checkDuplicate(String sipMessageId) {
		boolean b = false;
		if (this.pendingMessageIds.size() <= 0) {
			this.pendingMessageIds.add(sipMessageId);
		} else if (this.pendingMessageIds.contains(sipMessageId)) {
			b = true;
		} else {
			final int len = this.pendingMessageIds.size();
			if (len >= 200) {
				pendingMessageIds.remove(0);
			} 
			this.pendingMessageIds.add(sipMessageId);
		}
		return b;
	}
	
	/**
	 * True when any message row has this msg_id. A null resolver or cursor counts as not stored.
	 */
	private boolean isMsgStored(final String sipMessageId) {
		final ContentResolver cr = service.getContentResolver();
		if(cr != null) {
			Cursor cursor = null;
			try {
				cursor = cr.query(ProviderUris.messageUri, null, "msg_id=?", new String[]{sipMessageId}, null);
				if(cursor != null) {
					if(cursor.moveToFirst()) {
						return true;
					}
				}
			} finally {
				if(cursor != null) {
					if(!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return false;
	}

	private static CountDownLatch savedLatch = null;

	private final class BackgroundTask extends TimerTask {

		private boolean done;
		
		@Override
		public final void run() {
			// owner must be assigned before the task runs. done is set inside the lock, so it
			// becomes true only after the flush finishes.
			synchronized (owner.bufferLock) {
				owner.flushGroups();
				done = true;
			}
		}

		ReceiverLogic owner;
	}

	PictureMerger conversationCache;

	private final class PictureMerger {
		
		private PictureMerger(){
			this.pendingParts = new HashMap<String, List<Object>>();
			this.conversationIds = new HashMap<String, Set<Long>>();
		}
		
		/**
		 * Complete means at least one text segment, one thumbnail and one file part, from either
		 * share kind. Other objects are ignored.
		 */
		private static boolean isComplete(final List<Object> parts) {
			boolean hasText = false;
			boolean hasPreview = false;
			boolean hasOrigin = false; 
			Iterator<Object> localIterator = parts.iterator();
			while(true) {
				if(!localIterator.hasNext()){
					break;
				}
				Object part = localIterator.next();
				if(part instanceof Segment) {
					hasText = true;
					continue;
				} else if(part instanceof PGShareContentThumb || part instanceof DGShareContentThumb) {
					hasPreview = true;
					continue;
				} else if(part instanceof PGShareContentFile || part instanceof DGShareContentFile) {
					hasOrigin = true;
					continue;
				}
			}
			return hasText && hasPreview && hasOrigin;
		}

		private void saveMergedParts(List<Object> localList, String fileName) {
			ContentResolver localContentResolver = service.getContentResolver();
			ContentValues localContentValues = new ContentValues();
			// Removes the registered conversations. Callers must check hasConversation first,
			// because a missing entry leaves set null.
			Set<Long> set = conversationIds.remove(fileName);	
			// A set of 3 and 7 prints as "[3, 7]", and the brackets are cut below to give the IN
			// list "3, 7".
			String ids = set.toString();
			String md5Path = null;
			// Each handled part is removed and i is stepped back so the next element is not
			// skipped. Unrecognised objects stay in the list.
			for(int i = 0; i < localList.size(); i++) {
				Object object = localList.get(i);
				if(object instanceof Segment) {
					Segment spliteMsg = (Segment) object;
					if(PrinofenLog.enabled) {
						PrinofenLog.debug("picture", "spliteMsg.content = " + spliteMsg.text);
					}
					md5Path = (new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), fileName)).getPath();
					localContentValues.put("file_md5", md5Path);
					localList.remove(object);
					i--;
				} else if (object instanceof PGShareContentThumb || object instanceof DGShareContentThumb) {
					String data;
					String file_name;
					String total;
					if (object instanceof PGShareContentThumb) {
						PGShareContentThumb thumb = (PGShareContentThumb) object;
						data = thumb.getData();
						file_name = thumb.getFilename();
						
						if (!TextUtils.isEmpty(file_name)) {
							file_name = file_name.toLowerCase();
						}
						total = thumb.getThumb();
					} else {
						DGShareContentThumb thumb = (DGShareContentThumb) object;
						data = thumb.getData();
						file_name = thumb.getFilename();
						
						if (!TextUtils.isEmpty(file_name)) {
							file_name = file_name.toLowerCase();
						}
						total = thumb.getThumb();
					}
					// The thumbnail is written only when its lowercased name matches the key and
					// the resolved target stays inside the image directory.
					if(fileName.equals(file_name)) {
						File targetFile = new File(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir), file_name);
						byte[] content = Base64.decode(data, 0);
						File imageDir = new File(String.valueOf(PrinofenStore.getPublicDir(PrinofenStore.messageImageDir)));
						if(isInDirectory(imageDir, targetFile)
								&& FileUtil.writeFile(targetFile, content, true)) {
							ContentValues values = new ContentValues();
							values.put("content", targetFile.getAbsolutePath());
							// Messages that stored the relative path as content are pointed at the
							// absolute path of the written file.
							localContentResolver.update(ProviderUris.messageUri, 
									values, 
									"content=?", 
									new String[]{targetFile.getPath()});
							if("false".equals(total)) {
								if(PrinofenLog.enabled) {
									PrinofenLog.debug("picture", "thumb.getThumb() = is thumb");
								}
								localContentValues.put("save_path", targetFile.getAbsolutePath());
							}
						} 
					} 
					localList.remove(object);
					i--;
				} else if (object instanceof PGShareContentFile || object instanceof DGShareContentFile) {
					String url;
					String filename;
					String filesize;
					if (object instanceof PGShareContentFile) {
						PGShareContentFile file = (PGShareContentFile) object;
						url = file.getUrl();
						filename = file.getFilename();
						filesize = file.getFilesize();
					} else {
						DGShareContentFile file = (DGShareContentFile) object;
						url = file.getUrl();
						filename = file.getFilename();
						filesize = file.getFilesize();
					}
					// The file part's name is lowercased before comparing, so the key must be
					// lowercase to match.
					if(fileName.equals(filename.toLowerCase())) {
						localContentValues.put("url", url);
						localContentValues.put("size", filesize);
					}
					localList.remove(object);
					i--;
				}
			}
			// If no thumbnail supplied a save path, one is borrowed from an earlier rich-text row
			// with the same file_md5, but only if that file still exists.
			if (!TextUtils.isEmpty(md5Path)) {
				if (TextUtils.isEmpty(localContentValues
						.getAsString("save_path"))) {
					Cursor cursor = null;
					try {
						cursor = service.getContentResolver().query(
								ProviderUris.richTextMessageUri,
								null,
								"file_md5 = ?",
								new String[] { md5Path }, null);
						if(cursor != null && cursor.moveToFirst()) {
							String savePath = cursor.getString(cursor.getColumnIndex("save_path"));
							if(PrinofenLog.enabled) {
								PrinofenLog.debug("ReceiverLogic", "handleMessageBody -- savePath === " + savePath);
							}
							if(!TextUtils.isEmpty(savePath)) {
								File file = new File(savePath);
								if(file.exists()) {
									localContentValues.put("save_path", savePath);
								} 
							}
						}
					} finally {
						if(cursor != null) {
							cursor.close();
						}
					}
				}
			}
			localContentResolver.update(ProviderUris.richTextMessageUri, 
					localContentValues, 
					"conversation_id in(" + ids.substring(1, ids.length() - 1) + ")", 
					null);
		}

		public final boolean hasConversation(final String filename) {
			return conversationIds.containsKey(filename);
		}

		/**
		 * Parts are buffered per file name. They are merged only once there are three or more, a
		 * conversation is registered for that name and every kind is present. Otherwise they stay
		 * pending.
		 */
		public final void addPart(final String filename, final Object part) {
			List<Object> list = pendingParts.get(filename);
			if(list == null) {
				list = new ArrayList<Object>();
				pendingParts.put(filename, list);
			}
			list.add(part);			
			if(list.size() >= 3 && hasConversation(filename)) {
				if(PrinofenLog.enabled) {
					PrinofenLog.debug("picture", "final deel the picture to rich message DB");
				}
				if(!isComplete(list)) {
					if(PrinofenLog.enabled) {
						PrinofenLog.debug("picture", "can not contain 123 so return;");
					}
				} else {
					saveMergedParts(list, filename);
					list.clear();
					pendingParts.remove(filename);
				}
			} 
		}

		Map<String, List<Object>> pendingParts;
		Map<String, Set<Long>> conversationIds;
	}

	private final class SyncTask extends TimerTask {

		private boolean done = false;

		@Override
		public final void run() {
			// done is set under flushLock only after flushGroupInfo returns.
			synchronized(flushLock){
				flushGroupInfo();
				done = true;
			}
		}

		public final boolean isDone() {
			return done;
		}
	}
	private List<Integer> pendingIds;
	/**
	 * Bounded to 200 entries by checkDuplicate, oldest first.
	 */
	private final LinkedList<String> pendingMessageIds;
	private final Object bufferLock;
	private final Timer pgInfoTimer;
	private final Object flushLock;
	private int contactCount;
	private String contactVersion;
	private final String accountUri;
	final PrinofenService service;
}
