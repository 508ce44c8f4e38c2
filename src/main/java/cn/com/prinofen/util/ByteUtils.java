package cn.com.prinofen.util;

/**
 * Byte utilities.
 */
public final class ByteUtils {
	
	private static String HEX_CHARS = "0123456789ABCDEF";

    /**
     * read short in little-endian.
     * @param b
     * 		bytes to read, at least two bytes are needed
     * @return the value
     */
    public static short readShortLE(byte[] b) {
        // The low byte is masked to avoid sign extension, and the high byte keeps its sign. {0x34,
        // 0x12} gives 0x1234, and {0x00, (byte)0x80} gives -32768.
        return (short) (((b[1] << 8) | b[0] & 0xff));
    }
    
    /**
     * convert int to byte array in little-endian.
     * 
     * @param i
     * 		the int to convert
     * 
     * @return the converted result
     */
    public static byte[] intToBytesLE(int i) {  
        byte[] result = new byte[4];  
        // Least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        result[0] = (byte)(i & 0xFF);  
        result[1] = (byte)((i & 0xFF00) >> 8);  
        result[2] = (byte)((i & 0xFF0000) >> 16);  
        result[3] = (byte)((i & 0xFF000000) >> 24);  
        return result;  
    }  

    /**
     * convert bytes to hex string.
     * @param data
     *        data bytes
     * @return hex string
     */
    public static String bytesToHex(byte[] data) {
        String hexString = null;

        // null gives null, and an empty array gives "".
        if (data != null) {
            StringBuffer hex = new StringBuffer();

            for (int i = 0; i < data.length; i++) {
                String byteString = Integer.toHexString(0xFF & data[i]);

                // Pads to two lowercase digits per byte: {0x0A, (byte)0xFF} gives "0aff".
                if (byteString.length() < 2) {
                    hex.append(0);
                }

                hex.append(byteString);
            }

            hexString = hex.toString();
        }

        return hexString;
    }
    
    /**
     * convert  {@code hex} to bytes.
     * @param hex the hex string.
     * @return the bytes converted.
     */  
    public static byte[] hexToBytes(String hex) {  
        byte[] result  = null;  
        if(hex != null) {  
            // Upper-casing lets lowercase digits match HEX_CHARS. Two characters make one byte,
            // and with an odd length the last character is ignored. "0aFF" gives {0x0A,
            // (byte)0xFF}.
            hex = hex.toUpperCase();  
            int length = hex.length()/2;  
            char[] hexChars = hex.toCharArray();  
            result = new byte[length];  
            for (int i = 0; i < length; i++) {  
                int pos = i * 2;  
                result[i] = (byte)(hexCharToByte(hexChars[pos]) << 4  | hexCharToByte(hexChars[pos+1]));  
            }  
        }  
        return result;  
    }  

	/**
	 * char to byte.
	 * @param ch the char.
	 * @return the byte.
	 */
	private static byte hexCharToByte(char ch) {
		// The position in HEX_CHARS is the nibble value, 0 to 15.
		return (byte)(HEX_CHARS.indexOf(ch));
	}  
}
