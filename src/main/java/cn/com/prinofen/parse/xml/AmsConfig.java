package cn.com.prinofen.parse.xml;

import java.util.ArrayList;

/**
 * 
 * 应用中心配置：AmsConfigParser.parseAms 的结果
 *
 */
public final class AmsConfig {
	/** images节点下类型为H的图片 */
	public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	/** apps节点下的应用 */
	public ArrayList<AppItem> apps = new ArrayList<AppItem>();

	public final class ImageItem {
		public String name;
		public String content;
		public String url;
	}

	public final class AppItem {
		public String name;
		public String type;
		public String status;
		public String icon;
		public String url;
		/** 本地应用的包名 */
		public String launch;
		public String version;
		public String desc;
		public String owner;
		public String fullScreen;
	}
}
