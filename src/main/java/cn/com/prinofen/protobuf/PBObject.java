package cn.com.prinofen.protobuf;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * One frame of the IM protocol: the header values and the body entity (layout in
 * {@link ProtocolInferface}). A sender keeps one PBObject, sets cmd and entity and calls
 * {@link ProtocolInferface#wrapper}, which gives each frame a new msgId; the receiver gets a
 * PBObject from {@link ProtocolInferface#parserBody}.
 */
public class PBObject {

	private final byte version;
	private final boolean fromClient;
	private final String clientType;
	private final String clientInfo;

	private byte[] option = new byte[4];
	private int userId;
	private int cmd = -1;
	private ProtoEntity entity;
	private boolean encrypte;
	private boolean format;
	private int responseSeq = -1;
	private short msgId;
	private int packageSize;

	/**
	 * @param version protocol version, 1
	 * @param fromClient true for frames a client sends, false for the server's
	 * @param clientType e.g. "ANDROID"
	 * @param clientInfo what the client tells about itself (version, build)
	 */
	public PBObject(byte version, boolean fromClient, String clientType, String clientInfo) {
		this.version = version;
		this.fromClient = fromClient;
		this.clientType = clientType;
		this.clientInfo = clientInfo;
	}

	public byte getVersion() {
		return version;
	}

	public boolean isFromClient() {
		return fromClient;
	}

	public String getClientType() {
		return clientType;
	}

	public String getClientInfo() {
		return clientInfo;
	}

	/** The 4 option bytes of the header; the array is kept, so later changes to it go out too. */
	public void setOption(byte[] option) {
		this.option = option;
	}

	public byte[] getOption() {
		return option;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	public void setCMD(int cmd) {
		this.cmd = cmd;
	}

	public int getCMD() {
		return cmd;
	}

	public void setEntity(ProtoEntity entity) {
		this.entity = entity;
	}

	public ProtoEntity getEntity() {
		return entity;
	}

	public void setEncrypte(boolean encrypte) {
		this.encrypte = encrypte;
	}

	public boolean isEncrypte() {
		return encrypte;
	}

	/** The next frames answer a frame of the other side: they carry its seq (setResponseSeq). */
	public void setFormat() {
		this.format = true;
	}

	public void resetFormat() {
		this.format = false;
	}

	public boolean isFormat() {
		return format;
	}

	public void setResponseSeq(int responseSeq) {
		this.responseSeq = responseSeq;
	}

	public int getResponseSeq() {
		return responseSeq;
	}

	/**
	 * Sent frames: the id the last wrapper call gave, the key its response is matched by. Received
	 * frames: the seq of the frame, for an answer the msgId of the frame it answers.
	 */
	public short getMsgId() {
		return msgId;
	}

	void setMsgId(short msgId) {
		this.msgId = msgId;
	}

	/** Counts msgId up, 1 to 32767 and round again. */
	short nextMsgId() {
		msgId = msgId == Short.MAX_VALUE ? 1 : (short) (msgId + 1);
		return msgId;
	}

	/** Size of the last frame wrapped or of the frame parsed, header included. */
	public int getPackageSize() {
		return packageSize;
	}

	void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}
}
