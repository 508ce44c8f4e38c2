package com.obvalin.beside.utils;

import com.obvalin.beside.model.SendType;

public class BesideUtils {

    /**
     * True when both lists hold the same types (id, level, name, content, status, tags) in the
     * same order.
     */
    public static boolean SendTypeEquals(SendType[] local, SendType[] net) {
        if (local == null || net == null) {
            return local == net;
        }
        if (local.length != net.length) {
            return false;
        }
        for (int i = 0; i < local.length; i++) {
            SendType a = local[i];
            SendType b = net[i];
            if (a.id != b.id || a.level != b.level || a.status != b.status
                    || !equals(a.name, b.name) || !equals(a.content, b.content)
                    || !equals(a.tag, b.tag) || !equals(a.tag_hover, b.tag_hover)) {
                return false;
            }
        }
        return true;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
