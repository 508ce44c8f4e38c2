package cn.com.prinofen.http;

import com.obvalin.serialization.protobuf.ProtoEntity;

/**
 * packet received from the server socket
 */
public final class SocketPacket {

	/** socket packet command */
	public final int code;
	/** socket packet status code */
	public int status;
	/** socket response data real body */
	public final ProtoEntity entity;

	/**
	 * 
	 * @param code socket packet command
	 * @param status socket packet status code
	 * @param entity socket response data real body
	 */
	public SocketPacket(int code, int status, ProtoEntity entity) {
		this.code = code;
		// status is left mutable, while code and entity are fixed at construction.
		this.status = status;
		this.entity = entity;
	}

	public final ProtoEntity getEntity() {
		return entity;
	}
}
