/*
 * Marker interface joining ObjectQueue with the raw BlockingQueue contract.
 */
package cn.com.prinofen.util.queue;

import java.util.concurrent.BlockingQueue;

public interface ExtendedBlockingQueue extends ObjectQueue, BlockingQueue {
}
