package cn.com.prinofen.stun;

import java.util.List;

/**
 * stun 报文用的字节工具，多字节数值一律为大端序（util.ByteUtils 为小端序）。
 */
public final class StringUtils
{
  /** 低 16 位，大端序 2 字节（报文类型、长度字段的宽度） */
  public static byte[] toBytes(int value)
  {
    return new byte[] { (byte)(value >> 8), (byte)value };
  }

  /** 大端序 8 字节 */
  public static byte[] toBytes(long value)
  {
    byte[] b = new byte[8];
    for (int i = 7; i >= 0; i--) {
      b[i] = (byte)value;
      value >>= 8;
    }
    return b;
  }

  public static int toUnsigned(byte b)
  {
    return b & 0xFF;
  }

  public static byte[] listToBytes(List<Byte> list)
  {
    byte[] b = new byte[list.size()];
    for (int i = 0; i < b.length; i++) {
      b[i] = list.get(i);
    }
    return b;
  }

  public static String toHex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    if (b != null) {
      for (byte x : b) {
        sb.append(String.format("%02X", x & 0xFF));
      }
    }
    return sb.toString();
  }

  public static boolean isEmpty(String s)
  {
    return s == null || s.length() == 0;
  }
}
