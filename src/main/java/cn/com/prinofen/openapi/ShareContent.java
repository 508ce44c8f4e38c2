/*
 * Base for shareable content that reports a type code and converts itself to a Bundle.
 */
package cn.com.prinofen.openapi;

import android.os.Bundle;

public abstract class ShareContent {
    public abstract int getType();

    public abstract Bundle toBundle();
}
