/*
 * Holds one STUN attribute as a 4-byte header, two type bytes then two length bytes, plus a value
 * array whose size equals the length. StunMessage serializes both parts, and TurnTransfer.parse
 * fills the value through getValue.
 */
package cn.com.prinofen.stun;

public final class StunAttribute
{
  public static int MAPPED_ADDRESS = 1;
  public static int CHANGE_REQUEST = 3;
  public static int USERNAME = 6;
  public static int PASSWORD = 7;
  public static int ERROR_CODE = 9;
  public static int REALM = 14;
  public static int DATA = 19;
  public static int SOFTWARE = 32802;
  public static int ATTR_32813 = 32813;
  private byte[] header;
  private byte[] value;
  private int capacity;
  private int length;

  public StunAttribute(int type, byte[] value)
  {
    // A null value yields an attribute with length 0 and an empty array.
    if (value != null) {
      initialize(type, value.length);
      System.arraycopy(value, 0, this.value, 0, this.length);
    } else {
      initialize(type, 0);
    }
  }

  /**
   * Allocates a zero-filled value of maxlength bytes for the caller to fill through getValue.
   */
  public StunAttribute(int type, int maxlength)
  {
    initialize(type, maxlength);
  }

  private void initialize(int type, int len) {
    this.header = new byte[4];
    // Only the first two bytes of StringUtils.toBytes(type) go into the header.
    System.arraycopy(StringUtils.toBytes(type), 0, this.header, 0, 2);
    // A length over 65535 cannot fit in the two length bytes and becomes 0, so the first
    // constructor then keeps an empty value.
    if (len > 65535) len = 0;
    this.length = len;
    System.arraycopy(StringUtils.toBytes(this.length), 0, this.header, 2, 2);
    this.capacity = len;
    this.value = new byte[this.capacity];
  }

  public final int getType() {
    return StringUtils.toUnsigned(this.header[0]) * 256 + StringUtils.toUnsigned(this.header[1]);
  }

  public final int getLength() {
    return this.length;
  }

  public final byte[] getHeader() {
    return this.header;
  }

  public final byte[] getValue() {
    return this.value;
  }

  @Override
  public final String toString()
  {
    // Value bytes are decoded with the platform default charset.
    return String.format("StunAttribute [Attribute Type:%1$s, Length:%2$s]\r\n", new Object[] { Integer.valueOf(getType()), Integer.valueOf(this.length) }) + 
      new String(this.value) + "\r\n";
  }
}
