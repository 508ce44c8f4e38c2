/*
 * Strips a leading "x" and trailing "y" from the input and lowers each remaining character by an
 * entry of a static offset table, returning "" for null or unframed input.
 */
package com.google.tool.codec;

public class StringDecoder
{
  // Offset table subtracted from each character; placeholder values
  private static int[] offsets = { 0 };
  

  public static String decode(String s)
  {
    if (s == null) {
      return "";
    }
    if ((!s.startsWith("x")) || (!s.endsWith("y"))) {
      return "";
    }
    // Strip the leading "x" and trailing "y" markers
    StringBuilder sBuilder = new StringBuilder(s);
    sBuilder.deleteCharAt(0);
    sBuilder.deleteCharAt(sBuilder.length() - 1);
    String one = sBuilder.toString();
    char[] charArr = one.toCharArray();
    StringBuilder ret = new StringBuilder();
    try {
      for (int i = 0; i < charArr.length; i++) {
        // The table index is (body length + position) mod table size, so a 5-character body with a
        // 3-entry table starts at entry 2.
        int base = (charArr.length + i) % offsets.length;
        ret.append((char)(charArr[i] - offsets[base]));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret.toString();
  }
}
