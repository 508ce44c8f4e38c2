package cn.com.prinofen.avlib;

/**
 * 音频通道参数，由 AVSession 的 native 方法读取
 */
public class AudioChannelInfo {
	/** 通道号 */
	public int id;
	/** 编码索引 */
	public int codec;
}
