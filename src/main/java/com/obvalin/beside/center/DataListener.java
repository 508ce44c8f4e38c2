package com.obvalin.beside.center;

/**
 * Listener of the DataMonitor hub. onUpdateData runs on the main thread.
 */
public interface DataListener
{
	/**
	 * @param dataType what changed (DataMonitor.DATA_TYPE_* codes)
	 * @param operationType how it changed (DataMonitor.ACT_* codes)
	 * @param data the changed data, a result or an exception
	 */
	void onUpdateData(int dataType, int operationType, Object data);

	/**
	 * Called when the hub lets go of its listeners.
	 */
	void onReleaseListener();
}
