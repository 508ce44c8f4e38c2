/*
 * Marker interface over the raw Queue type, with no added members.
 */
package cn.com.prinofen.util.queue;

import java.util.Queue;

public interface ObjectQueue extends Queue {
}
