package cn.com.prinofen.util.queue;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 线程安全的先进先出对象队列，enqueue 入队、dequeue 出队。
 */
public class BaseObjectQueue<T> implements Serializable {

    private static final long serialVersionUID = 6046128542063185389L;

    private final LinkedList<T> items = new LinkedList<T>();

    /**
     * @return 入队成功时为true
     */
    public boolean enqueue(T e) {
        synchronized (items) {
            return items.add(e);
        }
    }

    /**
     * @return 队首对象，队列为空时为null
     */
    public T dequeue() {
        synchronized (items) {
            return items.poll();
        }
    }

    public boolean offer(T e) {
        return enqueue(e);
    }

    public T remove() {
        return dequeue();
    }
}
