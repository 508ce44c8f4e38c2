package cn.com.prinofen.util;

/**
 * 群消息接收策略改变后，通知界面刷新。
 * 
 */
public interface FlushDataListener {
    /**
     * @param groupUri 群uri
     * @param policy 新的接收策略
     */
    public void onFlush(String groupUri, int policy);
}
