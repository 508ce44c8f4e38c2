package cn.com.prinofen.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ThreadPoolExecutor whose workers wait before each task while paused. Tasks already running are
 * not interrupted.
 */
public final class PausableThreadPoolExecutor extends ThreadPoolExecutor {
    private boolean paused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();
    private final Queue<Runnable> runningTasks = new ConcurrentLinkedQueue<Runnable>();

    /**
     * full customized constructor.
     * @param maxPoolSize
     * 		the max size of the thread pool
     * @param keepAliveTime
     * 		idle threads will be closed after the specified time
     * @param unit
     * 		time unit {@code keepAliveTime}
     * @param taskQueue
     * 		the queue for the runnables
     * @param threadFactory
     * 		the factory for creating new threads 
     * @param defaultHandler
     * 		the default rejected execution handler
     */
    public PausableThreadPoolExecutor(
    	int maxPoolSize, long keepAliveTime, TimeUnit unit, 
    	BlockingQueue<Runnable> taskQueue, ThreadFactory threadFactory,
    	RejectedExecutionHandler defaultHandler){
        // With a core size of 0, threads after the first start only when taskQueue refuses an
        // offer. With an unbounded queue, tasks therefore run one at a time.
        super(
            0, maxPoolSize, keepAliveTime, unit, taskQueue, threadFactory,
            defaultHandler);
    }

    @Override 
    protected void beforeExecute(Thread t, Runnable r) {
    	// Recorded before the pause gate, so a task waiting out a pause already counts as running.
    	runningTasks.add(r);
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            while (paused) {
                unpaused.await();
            }
        } catch (InterruptedException ie) {
            // Interruption ends the wait and restores the flag on the worker. The task then runs
            // anyway.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }
    
    @Override 
    protected void afterExecute(Runnable r, Throwable t) {
    	runningTasks.remove(r);
        super.afterExecute(r, t);
    }
    
    @Override
    public void shutdown() {
    	// Drops tracking only. Running and queued tasks still complete.
    	this.runningTasks.clear();
        super.shutdown();
    }
    
    @Override
	public List<Runnable> shutdownNow() {
    	// Returns tasks already started, which may still be executing, plus queued tasks that
    	// never started.
    	List<Runnable> remaining = new ArrayList<Runnable>(); 
        remaining.addAll(this.runningTasks);
        this.runningTasks.clear();
    	remaining.addAll(super.shutdownNow());
		return remaining;
	}

    /**
     * whether the runnable is both tracked as started and still in the queue.
     */
	public boolean isPending(Runnable r) {
		// True only when the same instance is executing or held at the pause gate while another
		// submission of it is still queued.
		return this.runningTasks.contains(r) 
        	&& this.getQueue().contains(r);
    }
    
    /**
     * pause this thread pool executor.
     */
    public void pause() {
    	// paused is not volatile, so every read and write goes through pauseLock.
    	if(!this.isPaused()) {
    		pauseLock.lock();
            try {
                paused = true;
            } finally {
                pauseLock.unlock();
            }
    	}
    }

    /**
     * resume this thread pool executor.
     */
    public void resume() {
    	if(this.isPaused()) {
    		pauseLock.lock();
            try {
                paused = false;
                // Wakes every worker held in beforeExecute.
                unpaused.signalAll();
            } finally {
                pauseLock.unlock();
            }
    	}
    }
    
    /**
     * whether is paused.
     * @return true for paused, or false
     */
    private boolean isPaused(){
    	pauseLock.lock();
        try {
            return paused;
        } finally {
            pauseLock.unlock();
        }
    }
}
