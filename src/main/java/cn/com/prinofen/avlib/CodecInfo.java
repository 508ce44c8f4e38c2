package cn.com.prinofen.avlib;

/**
 * 编码查询参数：GetAudioCodec/GetVideoCodec 按 index 取编码
 */
public class CodecInfo {
	/** 编码索引 */
	public int index;
}
