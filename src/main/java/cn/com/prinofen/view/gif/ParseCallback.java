/*
 * Callback reporting a parse result as a success flag and frame index.
 */
package cn.com.prinofen.view.gif;

interface ParseCallback {

	public void parseOk(boolean parseStatus, int frameIndex);
}
