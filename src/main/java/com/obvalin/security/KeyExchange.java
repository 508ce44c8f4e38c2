package com.obvalin.security;

import java.security.SecureRandom;

/**
 * 短信密码登录的随机数交换：客户端随机数A（ExchangeRandomKeyV5的randomKeyC）。
 */
public final class KeyExchange {
    private static final KeyExchange instance = new KeyExchange();

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final SecureRandom random = new SecureRandom();

    private KeyExchange() {
    }

    public static KeyExchange getInstance() {
        return instance;
    }

    /**
     * 32位大写十六进制随机数（16字节）。
     */
    public String createRandomKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
