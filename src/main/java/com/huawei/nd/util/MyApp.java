package com.huawei.nd.util;

import android.content.Context;

import com.huawei.nd.bean.mgr.SetPropertiesReq;
import com.huawei.nd.util.interruptable.Interruptable;
import com.huawei.nd.util.interruptable.InterruptableObjectRegistry;

/**
 * 网盘库的全局状态，由调用方在使用前设置：<br/>
 * context（短彩信读写用），properties（AAS/OSE服务器地址和端口），
 * userName、accessName、rcsToken（非登录请求的认证信息），
 * fixedCode（应用自己的固定码，与服务器共享，用于推导登录应答的AES密钥）。
 */
public class MyApp {
    public static Context context;

    /** 服务器设置，为null时使用请求标注中的hwUrl */
    public static SetPropertiesReq properties;

    /** 登录时的动态密码，由HttpHandler在发送登录请求时保存 */
    public static String fxToken;

    /** 登录应答中的令牌 */
    public static String rcsToken;

    public static String userName;

    public static String accessName;

    /**
     * 应用的固定码：登录应答的AES密钥为 MD5HEX(MD5HEX(动态密码) + fixedCode) 的前16位，
     * 服务器使用同一个值
     */
    public static String fixedCode = "";

    /** 可中断的传输任务，下载以contentID为键，上传以任务ID为键 */
    public static final InterruptableObjectRegistry<String, Interruptable> registry = new InterruptableObjectRegistry<String, Interruptable>();

    private MyApp() {
    }
}
