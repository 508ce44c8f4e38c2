package cn.com.prinofen.protobuf;

import cn.com.prinofen.protobuf.account.ExchangeRandomKeyV5ReqArgs;
import cn.com.prinofen.protobuf.account.ExchangeRandomKeyV5RspArgs;
import cn.com.prinofen.protobuf.account.KeepAliveReqArgs;
import cn.com.prinofen.protobuf.account.KeepAliveRspArgs;
import cn.com.prinofen.protobuf.account.Reg2V5ReqArgs;
import cn.com.prinofen.protobuf.account.Reg2V5RspArgs;
import cn.com.prinofen.protobuf.account.RequestSMSVerifyCodeReqArgs;
import cn.com.prinofen.protobuf.account.RequestSMSVerifyCodeRspArgs;
import cn.com.prinofen.protobuf.account.UnRegRspArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVAckV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVInviteV5RspArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5ReqArgs;
import cn.com.prinofen.protobuf.avchat.AVReplyV5RspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UACAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindReqArgs;
import cn.com.prinofen.protobuf.avchat.UACAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVByeRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVCancelRspArgs;
import cn.com.prinofen.protobuf.avchat.UASAVKeepaliveReqArgs;
import cn.com.prinofen.protobuf.avchat.UASAVUdpBindRspArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersReqArgs;
import cn.com.prinofen.protobuf.group.DGGetGroupMembersRspArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGInviteJoinGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupReqArgs;
import cn.com.prinofen.protobuf.group.DGQuitGroupRspArgs;
import cn.com.prinofen.protobuf.group.DGSendImageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendImageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMessageRspArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.group.DGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.group.DGSessionInitializeReqArgs;
import cn.com.prinofen.protobuf.group.DGSessionInitializeRspArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.group.DGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.ClosePublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.GetIMSPasswordReqArgs;
import cn.com.prinofen.protobuf.message.GetIMSPasswordRspArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceReqArgs;
import cn.com.prinofen.protobuf.message.GetImsBalanceRspArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5ReqArgs;
import cn.com.prinofen.protobuf.message.OpenPublicPlatformV5RspArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.message.PublicPlatformMsgV5RspArgs;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseReqArgs;
import cn.com.prinofen.protobuf.message.ReceiveMessageResponseRspArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5ReqArgs;
import cn.com.prinofen.protobuf.message.RichTextInfoV5RspArgs;
import cn.com.prinofen.protobuf.message.SendBulkSmsV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendBulkSmsV5RspArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendOfflineV5RspArgs;
import cn.com.prinofen.protobuf.message.SendSMSV5ReqArgs;
import cn.com.prinofen.protobuf.message.SendSMSV5RspArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMCreateConvRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMFinishDownloadRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMRequireDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendDataRspArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishReqArgs;
import cn.com.prinofen.protobuf.multimedia.MMSendFinishRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGApplyGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGHandleInviteJoinGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGQuitGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSearchGroupV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendImageRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendMultimediaRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGSendSmsV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUACMsgV5RspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNAVAnswerV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVInviteV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAVReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAddBuddyApplicationV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGetGroupInfoReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetGroupInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynPGGetPersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGExitGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGetGroupListReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGGroupDeletedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGInviteJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGJoinGroupReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGPropertyChangedReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareContentReqArgs;
import cn.com.prinofen.protobuf.receiver.BNDGReceiveShareMultimediaRequest;
import cn.com.prinofen.protobuf.receiver.BNMMCreateConvReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendDataReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendFinishReqArgs;
import cn.com.prinofen.protobuf.receiver.BNMMSendImageNotifyReqArsg;
import cn.com.prinofen.protobuf.receiver.BNNotifyCollectionReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPCActiveChangeArgs;
import cn.com.prinofen.protobuf.receiver.BNPGApproveResultReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGDeleteMemberV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGExitGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupDeletedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGGroupListV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGInviteJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGJoinGroupV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPermissionChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGPresenceChangedV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveMessageV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveShareContentRequest;
import cn.com.prinofen.protobuf.receiver.BNPGReceiveShareMultimediaReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNPublicPlatformMsgV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNReceiveOfflineV5ReqArgs;
import cn.com.prinofen.protobuf.receiver.BNRegistrationReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemMessageReqArgs;
import cn.com.prinofen.protobuf.receiver.BNSystemNotifyReqArgs;
import cn.com.prinofen.protobuf.receiver.BNUpdateEndpointReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.AddBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.ContactOnlineStatusNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.ContactRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5ReqArgs;
import cn.com.prinofen.protobuf.user.DelBuddyV5RspArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5ReqArgs;
import cn.com.prinofen.protobuf.user.DeleteChatFriendV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoOnLineStatusV5RspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfosV5ReqArgs;
import cn.com.prinofen.protobuf.user.GetContactInfosV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionRequestV5RspArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5ReqArgs;
import cn.com.prinofen.protobuf.user.PermissionResponseV5RspArgs;
import cn.com.prinofen.protobuf.user.SUBPresenceV5ReqArgs;
import cn.com.prinofen.protobuf.user.SUBPresenceV5RspArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetContactInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5ReqArgs;
import cn.com.prinofen.protobuf.user.SetUserInfoV5RspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.GetPubPlatformListRspArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookReqArgs;
import cn.com.prinofen.protobuf.user.pulllistandinfo.UploadAddressBookRspArgs;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * The command table of the IM protocol: every command number and the message class of its body in
 * each direction. A frame (see {@link ProtocolInferface}) carries the command and two flags,
 * "sent by a client" and "answer"; with them the receiver picks the body class from the command
 * alone ({@link #getBodyClass}):
 * <pre>
 * client -> server, not an answer   request        (REQUESTS, 2nd column)
 * server -> client, answer          its response   (REQUESTS, 3rd column; same cmd, seq of the request)
 * server -> client, not an answer   push           (PUSHES, 2nd column)
 * client -> server, answer          ack of a push  (PUSHES, 3rd column; same cmd, seq of the push)
 * </pre>
 * A null class means a frame without body. The ten-thousands digit of a command is its logic
 * ({@link BitConverter#getLogicId}): 1 account, 2 contacts and presence, 3 messages and public
 * platforms, 4 discussion groups, 5 AV calls, 6 public groups, 7 voice messages, 9 pushes. The
 * client hands 9xxxx frames and the AV pushes ({@link #isReceiverMsgCmd}) to ReceiverLogic and
 * matches every other frame to its request by seq, so a response never has a 9xxxx command and no
 * AV request shares a number with an AV push (requests are even, the pushes they cause odd).
 */
public final class ClientInfoMap {

	/** Logout: the request without body ({@code new SocketRequest(callback)}). */
	public static final int CMD_UNREGISTER = 10105;

	/** cmd, request class, response class. */
	private static final Object[][] REQUESTS = {
			{ 10101, Reg2V5ReqArgs.class, Reg2V5RspArgs.class },
			{ 10102, KeepAliveReqArgs.class, KeepAliveRspArgs.class },
			{ 10103, RequestSMSVerifyCodeReqArgs.class, RequestSMSVerifyCodeRspArgs.class },
			{ 10104, ExchangeRandomKeyV5ReqArgs.class, ExchangeRandomKeyV5RspArgs.class },
			{ CMD_UNREGISTER, null, UnRegRspArgs.class },

			{ 20101, SUBPresenceV5ReqArgs.class, SUBPresenceV5RspArgs.class },
			{ 20102, AddBuddyV5ReqArgs.class, AddBuddyV5RspArgs.class },
			{ 20103, DelBuddyV5ReqArgs.class, DelBuddyV5RspArgs.class },
			{ 20104, DeleteChatFriendV5ReqArgs.class, DeleteChatFriendV5RspArgs.class },
			{ 20105, SetUserInfoV5ReqArgs.class, SetUserInfoV5RspArgs.class },
			{ 20106, SetContactInfoV5ReqArgs.class, SetContactInfoV5RspArgs.class },
			{ 20107, ContactRequestV5ReqArgs.class, ContactRequestV5RspArgs.class },
			{ 20108, GetContactInfosV5ReqArgs.class, GetContactInfosV5RspArgs.class },
			{ 20109, GetContactInfoOnLineStatusV5ReqArgs.class, GetContactInfoOnLineStatusV5RspArgs.class },
			{ 20110, PermissionRequestV5ReqArgs.class, PermissionRequestV5RspArgs.class },
			{ 20111, PermissionResponseV5ReqArgs.class, PermissionResponseV5RspArgs.class },
			{ 20112, UploadAddressBookReqArgs.class, UploadAddressBookRspArgs.class },
			{ 20113, GetPubPlatformListReqArgs.class, GetPubPlatformListRspArgs.class },

			{ 30101, SendOfflineV5ReqArgs.class, SendOfflineV5RspArgs.class },
			{ 30102, SendSMSV5ReqArgs.class, SendSMSV5RspArgs.class },
			{ 30103, SendBulkSmsV5ReqArgs.class, SendBulkSmsV5RspArgs.class },
			{ 30104, ReceiveMessageResponseReqArgs.class, ReceiveMessageResponseRspArgs.class },
			{ 30105, PublicPlatformMsgV5ReqArgs.class, PublicPlatformMsgV5RspArgs.class },
			{ 30106, RichTextInfoV5ReqArgs.class, RichTextInfoV5RspArgs.class },
			{ 30107, OpenPublicPlatformV5ReqArgs.class, OpenPublicPlatformV5RspArgs.class },
			{ 30108, ClosePublicPlatformV5ReqArgs.class, ClosePublicPlatformV5RspArgs.class },
			{ 30109, GetIMSPasswordReqArgs.class, GetIMSPasswordRspArgs.class },
			{ 30110, GetImsBalanceReqArgs.class, GetImsBalanceRspArgs.class },

			{ 40101, DGCreateGroupReqArgs.class, DGCreateGroupRspArgs.class },
			{ 40102, DGInviteJoinGroupReqArgs.class, DGInviteJoinGroupRspArgs.class },
			{ 40103, DGQuitGroupReqArgs.class, DGQuitGroupRspArgs.class },
			{ 40104, DGUpdateGroupInfoReqArgs.class, DGUpdateGroupInfoRspArgs.class },
			{ 40105, DGGetGroupMembersReqArgs.class, DGGetGroupMembersRspArgs.class },
			{ 40106, DGSessionInitializeReqArgs.class, DGSessionInitializeRspArgs.class },
			{ 40107, DGSendMessageReqArgs.class, DGSendMessageRspArgs.class },
			{ 40108, DGSendImageReqArgs.class, DGSendImageRspArgs.class },
			{ 40109, DGSendMultimediaReqArgs.class, DGSendMultimediaRspArgs.class },

			{ 50130, AVInviteV5ReqArgs.class, AVInviteV5RspArgs.class },
			{ 50132, AVReplyV5ReqArgs.class, AVReplyV5RspArgs.class },
			{ 50134, AVAckV5ReqArgs.class, AVAckV5RspArgs.class },
			{ 50136, UACAVByeReqArgs.class, UACAVByeRspArgs.class },
			{ 50138, UACAVCancelReqArgs.class, UACAVCancelRspArgs.class },
			// AvLogic reads the keep-alive response as a UACAVCancelRspArgs
			{ 50140, UACAVKeepaliveReqArgs.class, UACAVCancelRspArgs.class },
			{ 50142, UACAVUdpBindReqArgs.class, UACAVUdpBindRspArgs.class },

			{ 60101, PGSearchGroupV5ReqArgs.class, PGSearchGroupV5RspArgs.class },
			{ 60102, PGApplyGroupV5ReqArgs.class, PGApplyGroupV5RspArgs.class },
			{ 60103, PGQuitGroupV5ReqArgs.class, PGQuitGroupV5RspArgs.class },
			{ 60104, PGGetGroupMembersV5ReqArgs.class, PGGetGroupMembersV5RspArgs.class },
			{ 60105, PGUpdatePersonalInfoV5ReqArgs.class, PGUpdatePersonalInfoV5RspArgs.class },
			{ 60106, PGUACMsgV5ReqArgs.class, PGUACMsgV5RspArgs.class },
			{ 60107, PGSendSmsV5ReqArgs.class, PGSendSmsV5RspArgs.class },
			{ 60108, PGSendImageReqArgs.class, PGSendImageRspArgs.class },
			{ 60109, PGSendMultimediaReqArgs.class, PGSendMultimediaRspArgs.class },
			{ 60110, PGHandleInviteJoinGroupV5ReqArgs.class, PGHandleInviteJoinGroupV5RspArgs.class },

			{ 70101, MMCreateConvReqArgs.class, MMCreateConvRspArgs.class },
			{ 70102, MMSendDataReqArgs.class, MMSendDataRspArgs.class },
			{ 70103, MMSendFinishReqArgs.class, MMSendFinishRspArgs.class },
			{ 70104, MMRequireDataReqArgs.class, MMRequireDataRspArgs.class },
			{ 70105, MMFinishDownloadReqArgs.class, MMFinishDownloadRspArgs.class },
	};

	/** cmd, push class, ack class (null: the client does not answer the push). */
	private static final Object[][] PUSHES = {
			// to the callee of 50130, 50132, 50134, 50136, 50138, 50140 and 50142; 50144 tells of a refused,
			// ended or cancelled invite
			{ 50131, BNAVInviteV5ReqArgs.class, null },
			{ 50133, BNAVAnswerV5ReqArgs.class, null },
			{ 50135, AVAckV5ReqArgs.class, null },
			{ 50137, null, UASAVByeRspArgs.class },
			{ 50139, UASAVCancelReqArgs.class, UASAVCancelRspArgs.class },
			{ 50141, UASAVKeepaliveReqArgs.class, UASAVCancelRspArgs.class },
			{ 50143, null, UASAVUdpBindRspArgs.class },
			{ 50144, BNAVReqArgs.class, null },

			{ 90102, BNMMCreateConvReqArgs.class, null },
			{ 90103, BNMMSendImageNotifyReqArsg.class, null },
			{ 90104, BNPermissionRequestV5ReqArgs.class, null },
			{ 90105, BNPermissionResponseV5ReqArgs.class, null },
			{ 90106, BNAddBuddyApplicationV5ReqArgs.class, null },
			// acked with the request ReceiveMessageResponseReqArgs (30104)
			{ 90108, BNReceiveOfflineV5ReqArgs.class, null },
			{ 90109, BNRegistrationReqArgs.class, null },
			{ 90111, BNUpdateEndpointReqArgs.class, null },
			{ 90112, BNMMSendDataReqArgs.class, null },
			{ 90114, BNSystemMessageReqArgs.class, null },
			{ 90115, BNMMSendFinishReqArgs.class, null },
			{ 90116, BNSystemNotifyReqArgs.class, null },
			{ 90120, BNNotifyCollectionReqArgs.class, null },
			{ 90121, BNPublicPlatformMsgV5ReqArgs.class, null },
			{ 90124, BNPCActiveChangeArgs.class, null },
			{ 90126, ContactOnlineStatusNotifyV5ReqArgs.class, null },

			{ 90150, BNDGReceiveShareMultimediaRequest.class, null },
			{ 90151, BNDGExitGroupReqArgs.class, null },
			{ 90152, BNDGGroupDeletedReqArgs.class, null },
			{ 90153, BNDGInviteJoinGroupReqArgs.class, null },
			{ 90154, BNDGJoinGroupReqArgs.class, null },
			{ 90155, BNDGGetGroupListReqArgs.class, null },
			{ 90156, BNDGPropertyChangedReqArgs.class, null },
			{ 90157, BNAsynDGGetGroupInfoReqArgs.class, null },
			{ 90159, BNDGReceiveMessageReqArgs.class, null },
			{ 90160, BNDGReceiveShareContentReqArgs.class, null },
			{ 90162, BNAsynPGGetGroupInfoV5ReqArgs.class, null },
			{ 90163, BNAsynPGGetPersonalInfoV5ReqArgs.class, null },

			{ 90175, BNPGApproveResultReqArgs.class, null },
			{ 90176, BNPGGroupListV5ReqArgs.class, null },
			{ 90177, BNPGExitGroupV5ReqArgs.class, null },
			{ 90178, BNPGGroupDeletedV5ReqArgs.class, null },
			{ 90180, BNPGInviteJoinGroupV5ReqArgs.class, null },
			{ 90182, BNPGJoinGroupV5ReqArgs.class, null },
			{ 90189, BNPGReceiveMessageV5ReqArgs.class, null },
			{ 90190, BNPGPresenceChangedV5ReqArgs.class, null },
			{ 90191, BNPGPermissionChangedV5ReqArgs.class, null },
			{ 90192, BNPGDeleteMemberV5ReqArgs.class, null },
			{ 90193, BNPGReceiveShareMultimediaReqArgs.class, null },
			{ 90194, BNPGReceiveShareContentRequest.class, null },
	};

	private ClientInfoMap() {
	}

	/**
	 * The command of a request body, or of an ack body (the cmd of the push it answers); 0 for any
	 * other object.
	 */
	public static int getCmdFromProtoEntity(Object entity) {
		if (entity != null) {
			for (Object[] row : REQUESTS) {
				if (row[1] == entity.getClass()) {
					return (Integer) row[0];
				}
			}
			for (Object[] row : PUSHES) {
				if (row[2] == entity.getClass()) {
					return (Integer) row[0];
				}
			}
		}
		return 0;
	}

	/**
	 * The class of the body of a frame with this command, sent by a client or by the server, as an
	 * answer or not; null for a frame without body and for an unknown command.
	 */
	@SuppressWarnings("unchecked")
	public static Class<? extends ProtoEntity> getBodyClass(int cmd, boolean fromClient, boolean answer) {
		Object[] row = find(fromClient == answer ? PUSHES : REQUESTS, cmd);
		return row == null ? null : (Class<? extends ProtoEntity>) row[answer ? 2 : 1];
	}

	/** Login, logout and the SMS code asked for before login: sent and answered on the account thread. */
	public static boolean isLoginAndLogoutCmd(int cmd) {
		return cmd == 10101 || cmd == 10103 || cmd == CMD_UNREGISTER;
	}

	/** Commands sent on a new connection: login and the SMS code asked for before login. */
	public static boolean isNeedSocketConnectCmd(int cmd) {
		return cmd == 10101 || cmd == 10103;
	}

	/** Commands that send a message: they wait longer for their response and are sent again after a reconnect. */
	public static boolean isSendMessageCmd(int cmd) {
		switch (cmd) {
		case 30101: case 30102: case 30103: case 30105: case 30106:
		case 40107: case 40108: case 40109:
		case 60106: case 60107: case 60108: case 60109:
		case 70101: case 70102: case 70103:
			return true;
		default:
			return false;
		}
	}

	/** Presence traffic, handled on its own thread: the subscription's response, contact lists and online states. */
	public static boolean isPresenceResponseCmd(int cmd) {
		return cmd == 20101 || cmd == 90120 || cmd == 90126;
	}

	/** Pushes from the server (every 9xxxx command and the AV pushes). */
	public static boolean isReceiverMsgCmd(int cmd) {
		return find(PUSHES, cmd) != null;
	}

	private static Object[] find(Object[][] table, int cmd) {
		for (Object[] row : table) {
			if ((Integer) row[0] == cmd) {
				return row;
			}
		}
		return null;
	}
}
