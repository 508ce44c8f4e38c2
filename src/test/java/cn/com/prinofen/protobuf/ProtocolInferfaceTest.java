package cn.com.prinofen.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersV5RspArgs;
import cn.com.prinofen.protobuf.receiver.BNAsynDGGetPersonalInfoReqArgs;
import cn.com.prinofen.protobuf.receiver.BNNotifyCollectionReqArgs;
import cn.com.prinofen.protobuf.receiver.Buddy;
import cn.com.prinofen.protobuf.receiver.ContactListInfo01;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ProtocolInferfaceTest {

	private static PBObject read(byte[] frame) throws Exception {
		return ProtocolInferface.parserBody(ProtocolInferface.parserProtocolEntity(new ByteArrayInputStream(frame)));
	}

	@Test
	public void nestedListsSurvivePushAndResponse() throws Exception {
		PBObject server = new PBObject((byte) 1, false, "SERVER", "");

		Buddy buddy = new Buddy();
		buddy.setUserId(7);
		buddy.setNickName("Ann");
		ContactListInfo01 contacts = new ContactListInfo01();
		contacts.setPageIndex(1);
		contacts.setBuddies(Arrays.asList(buddy));
		BNNotifyCollectionReqArgs push = new BNNotifyCollectionReqArgs();
		push.setType(BNNotifyCollectionReqArgs.TYPE_CONTACT_LIST);
		push.setContactList(contacts);
		push.setOnlineStatusPC("1");
		server.setCMD(90120);
		server.setEntity(push);
		PBObject received = read(ProtocolInferface.wrapper(server));

		assertEquals(9, BitConverter.getLogicId(received.getCMD()));
		BNNotifyCollectionReqArgs got = (BNNotifyCollectionReqArgs) received.getEntity();
		assertEquals("ContactList", got.getType());
		assertEquals("1", got.getOnlineStatusPC());
		assertEquals(1, got.getContactList().getPageIndex());
		assertEquals("Ann", got.getContactList().getBuddies().get(0).getNickName());
		assertEquals(7, got.getContactList().getBuddies().get(0).getUserId());

		// a request and the response to it: same cmd, the response carries the request's msgId
		PBObject client = new PBObject((byte) 1, true, "ANDROID", "test");
		client.setCMD(ClientInfoMap.getCmdFromProtoEntity(new PGGetGroupMembersV5ReqArgs()));
		client.setEntity(new PGGetGroupMembersV5ReqArgs());
		ProtocolInferface.ProtocolEntity request = ProtocolInferface.parserProtocolEntity(
				new ByteArrayInputStream(ProtocolInferface.wrapper(client)));
		assertTrue(ProtocolInferface.parserBody(request).getEntity() instanceof PGGetGroupMembersV5ReqArgs);

		PGGetGroupMembersRsp member = new PGGetGroupMembersRsp();
		member.setUri("sip:1@prinofen");
		member.setIdentity(4);
		PGGetGroupMembersGroupRsp group = new PGGetGroupMembersGroupRsp();
		group.setMemberListMajorVersion("3");
		group.setMembers(Arrays.asList(member));
		PGGetGroupMembersV5RspArgs rsp = new PGGetGroupMembersV5RspArgs();
		rsp.setStatusCode(200);
		rsp.setGroups(Collections.singletonList(group));
		server.setCMD(request.cmd);
		server.setEntity(rsp);
		server.setFormat();
		server.setResponseSeq(request.seq);
		received = read(ProtocolInferface.wrapper(server));

		assertEquals(client.getMsgId(), received.getMsgId());
		PGGetGroupMembersV5RspArgs gotRsp = (PGGetGroupMembersV5RspArgs) received.getEntity();
		assertEquals(200, gotRsp.getStatusCode());
		assertEquals("3", gotRsp.getGroups().get(0).getMemberListMajorVersion());
		assertEquals(4, gotRsp.getGroups().get(0).getMembers().get(0).getIdentity());
	}

	@Test
	public void unknownCmdHasNoBodyAndEndOfStreamGivesNull() throws Exception {
		PBObject server = new PBObject((byte) 1, false, "SERVER", "");
		BNNotifyCollectionReqArgs push = new BNNotifyCollectionReqArgs();
		push.setType(BNNotifyCollectionReqArgs.TYPE_PRESENCE);
		server.setCMD(90199);
		server.setEntity(push);
		PBObject received = read(ProtocolInferface.wrapper(server));
		assertEquals(90199, received.getCMD());
		assertNull(received.getEntity());

		byte[] frame = ProtocolInferface.wrapper(server);
		assertNull(ProtocolInferface.parserProtocolEntity(new ByteArrayInputStream(frame, 0, frame.length - 1)));
		assertNull(ProtocolInferface.parserProtocolEntity(new ByteArrayInputStream(new byte[0])));
	}

	@Test
	public void aDecodedRequestWithNoGroupsPrints() throws Exception {
		byte[] none = new BNAsynDGGetPersonalInfoReqArgs().toByteArray();
		assertEquals("null", ProtoEntity.parseFrom(BNAsynDGGetPersonalInfoReqArgs.class, none).toString());
	}
}
