package cn.com.prinofen.avlib;

/**
 * 视频通道参数，由 AVSession 的 native 方法读取
 */
public class VideoChannelInfo {
	/** 通道号 */
	public int id;
	/** 编码索引 */
	public int codec;
	public int width;
	public int height;
	/** 帧率 */
	public int framerate;
	/** 最大码率 */
	public int maxbitrate;
	/** 显示用的view */
	public Object render;
}
