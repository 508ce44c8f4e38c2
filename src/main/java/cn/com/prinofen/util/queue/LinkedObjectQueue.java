/*
 * Final queue whose offer and remove delegate to enqueue and dequeue inherited from
 * BaseObjectQueue.
 */
package cn.com.prinofen.util.queue;

public final class LinkedObjectQueue<T> extends BaseObjectQueue<T> {

    private static final long serialVersionUID = -4114786347960826192L;

    @Override
    public final boolean offer(T e) {
        return super.enqueue(e);
    }

    @Override
    public final T remove() {
        return super.dequeue();
    }
}
