/*
 * Holds app-wide constants: the shared-preferences file name, the key that marks application
 * start-up, and three numeric limits for broadcast and report handling.
 */
package com.obvalin.beside.utils.constant;

/**
 * 配置常量
 */
public class BesideConfig {

    /*
     * 共享文件配置名称
     */
    public static final String SHARE_PREFERENCE_NAME_BASE = "beside_config";


    /*
     * application启动
     */
    public static final String SP_CONFIG_APP_INIT = "app_init";

    public static final int SEND_BROADCAST_WORD_NUMBER_LIMIT = 4000;
    public static final int REPORT_BROADCAST_WORD_NUMBER_LIMIT = 200;
    public static final int SEND_REPORT_LIMIT = 400;
}
