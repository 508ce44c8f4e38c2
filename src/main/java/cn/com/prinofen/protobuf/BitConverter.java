package cn.com.prinofen.protobuf;

/**
 * Reads the parts of a command number (see {@link ClientInfoMap}).
 */
public final class BitConverter {

	private BitConverter() {
	}

	/**
	 * The logic a command belongs to: its ten-thousands digit, e.g. 9 for the pushes 9xxxx and 5 for
	 * the AV commands 5xxxx.
	 */
	public static int getLogicId(int cmd) {
		return cmd / 10000;
	}
}
