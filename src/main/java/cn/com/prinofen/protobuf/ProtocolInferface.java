package cn.com.prinofen.protobuf;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Frame codec of the IM protocol, used by the client and by the server. Over TCP each side sends
 * frames, all numbers big-endian:
 * <pre>
 * offset size
 *  0     4    packageSize   whole frame in bytes, header included (at least 26, at most 16 MiB)
 *  4     1    version       1
 *  5     1    flags         0x01 sent by a client (else by the server)
 *                           0x02 answer: the frame answers the frame of the other side whose seq
 *                                it carries (a response to a request, an ack of a push)
 *  6     4    option        4 option bytes
 * 10     4    cmd           command number, table in {@link ClientInfoMap}
 * 14     4    seq           not an answer: the sender's msgId (1..32767, counted up per frame);
 *                           an answer: the seq of the frame it answers
 * 18     4    userId        the client's user id (0 before navigation gives it)
 * 22     2+n  clientType    length, then UTF-8 bytes ("ANDROID")
 *        2+m  clientInfo    length, then UTF-8 bytes
 *        rest body          the ProtoEntity in protobuf wire format (empty for no body)
 * </pre>
 * The body class follows from cmd and the two flags ({@link ClientInfoMap#getBodyClass}). So a
 * request and its response carry the same cmd and seq, and so does a push and its ack. Bodies are
 * not encrypted in version 1.
 */
public final class ProtocolInferface {

	/** Size of the fixed part of the header. */
	public static final int HEADER_SIZE = 22;

	public static final byte FLAG_CLIENT = 0x01;

	public static final byte FLAG_ANSWER = 0x02;

	public static final int MAX_PACKAGE_SIZE = 16 * 1024 * 1024;

	private ProtocolInferface() {
	}

	/**
	 * The bytes of one frame with the header values and entity of pbObject. A frame that is not an
	 * answer takes the next msgId of pbObject as its seq; an answer carries the responseSeq, and
	 * pbObject still counts its msgId up, so getMsgId() stays unique per frame.
	 */
	public static byte[] wrapper(PBObject pbObject) throws IOException {
		if (pbObject.isEncrypte()) {
			throw new IOException("protocol version 1 has no body encryption");
		}
		byte[] body = pbObject.getEntity() == null ? new byte[0] : pbObject.getEntity().toByteArray();
		byte[] clientType = text(pbObject.getClientType());
		byte[] clientInfo = text(pbObject.getClientInfo());
		int packageSize = HEADER_SIZE + 2 + clientType.length + 2 + clientInfo.length + body.length;
		if (packageSize > MAX_PACKAGE_SIZE) {
			throw new IOException("frame too large: " + packageSize);
		}
		short msgId = pbObject.nextMsgId();
		byte[] option = new byte[4];
		if (pbObject.getOption() != null) {
			System.arraycopy(pbObject.getOption(), 0, option, 0, Math.min(4, pbObject.getOption().length));
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream(packageSize);
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(packageSize);
		out.writeByte(pbObject.getVersion());
		out.writeByte((pbObject.isFromClient() ? FLAG_CLIENT : 0) | (pbObject.isFormat() ? FLAG_ANSWER : 0));
		out.write(option);
		out.writeInt(pbObject.getCMD());
		out.writeInt(pbObject.isFormat() ? pbObject.getResponseSeq() : msgId);
		out.writeInt(pbObject.getUserId());
		out.writeShort(clientType.length);
		out.write(clientType);
		out.writeShort(clientInfo.length);
		out.write(clientInfo);
		out.write(body);
		out.flush();
		pbObject.setPackageSize(packageSize);
		return bytes.toByteArray();
	}

	/**
	 * Reads one whole frame, blocking until it is in. Returns null when the stream ends, before or
	 * inside a frame; throws IOException for a frame whose size or header cannot be right.
	 */
	public static ProtocolEntity parserProtocolEntity(InputStream in) throws IOException {
		byte[] size = new byte[4];
		if (!readFully(in, size, 0, 4)) {
			return null;
		}
		int packageSize = ((size[0] & 0xff) << 24) | ((size[1] & 0xff) << 16) | ((size[2] & 0xff) << 8) | (size[3] & 0xff);
		if (packageSize < HEADER_SIZE + 4 || packageSize > MAX_PACKAGE_SIZE) {
			throw new IOException("bad frame size " + packageSize);
		}
		byte[] frame = new byte[packageSize - 4];
		if (!readFully(in, frame, 0, frame.length)) {
			return null;
		}

		DataInputStream data = new DataInputStream(new ByteArrayInputStream(frame));
		ProtocolEntity entity = new ProtocolEntity();
		entity.packageSize = packageSize;
		entity.version = data.readByte();
		entity.flags = data.readByte();
		entity.option = new byte[4];
		data.readFully(entity.option);
		entity.cmd = data.readInt();
		entity.seq = data.readInt();
		entity.userId = data.readInt();
		entity.clientType = readText(data);
		entity.clientInfo = readText(data);
		entity.body = new byte[data.available()];
		data.readFully(entity.body);
		return entity;
	}

	/**
	 * The PBObject of a frame read by parserProtocolEntity, its body decoded into the class that
	 * ClientInfoMap gives for cmd and flags. A cmd without a body class (unknown, or a frame that
	 * has no body) gives a PBObject whose entity is null.
	 */
	public static PBObject parserBody(ProtocolEntity entity) throws IOException {
		boolean fromClient = (entity.flags & FLAG_CLIENT) != 0;
		boolean answer = (entity.flags & FLAG_ANSWER) != 0;
		PBObject pbObject = new PBObject(entity.version, fromClient, entity.clientType, entity.clientInfo);
		pbObject.setOption(entity.option);
		pbObject.setUserId(entity.userId);
		pbObject.setCMD(entity.cmd);
		pbObject.setMsgId((short) entity.seq);
		pbObject.setPackageSize(entity.packageSize);
		if (answer) {
			pbObject.setFormat();
			pbObject.setResponseSeq(entity.seq);
		}
		Class<? extends ProtoEntity> type = ClientInfoMap.getBodyClass(entity.cmd, fromClient, answer);
		if (type != null) {
			pbObject.setEntity(ProtoEntity.parseFrom(type, entity.body));
		}
		return pbObject;
	}

	private static byte[] text(String value) throws IOException {
		byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > 0xffff) {
			throw new IOException("header text too long: " + bytes.length);
		}
		return bytes;
	}

	private static String readText(DataInputStream data) throws IOException {
		byte[] bytes = new byte[data.readUnsignedShort()];
		data.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static boolean readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		while (length > 0) {
			int count = in.read(buffer, offset, length);
			if (count < 0) {
				return false;
			}
			offset += count;
			length -= count;
		}
		return true;
	}

	/**
	 * One frame as read from the stream: header values and the body bytes, not yet decoded.
	 */
	public static class ProtocolEntity {
		public int packageSize;
		public int cmd;
		public int seq;
		public int userId;
		byte version;
		byte flags;
		byte[] option;
		String clientType;
		String clientInfo;
		byte[] body;

		@Override
		public String toString() {
			return "ProtocolEntity [packageSize=" + packageSize + ", cmd=" + cmd + ", seq=" + seq + ", userId=" + userId
					+ ", flags=" + flags + "]";
		}
	}
}
