package cn.com.prinofen.util;

/**
 * 工具异常类。
 * 
 */
public final class UtilException extends RuntimeException {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * 构造工具异常。
	 * 
	 * @param message
	 *            异常消息。
	 */
	public UtilException(String message) {
		// Unchecked, so callers are not forced to catch it.
		super(message);
	}
}
