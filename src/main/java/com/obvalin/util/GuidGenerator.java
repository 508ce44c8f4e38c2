package com.obvalin.util;

import java.util.UUID;

/**
 * 全局唯一标识生成器。
 */
public final class GuidGenerator {
    private static final GuidGenerator instance = new GuidGenerator();

    private GuidGenerator() {
    }

    public static GuidGenerator getInstance() {
        return instance;
    }

    /**
     * 随机生成的标识，形如 "3f2504e0-4f89-41d3-9a0c-0305e82c3301"。
     */
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
