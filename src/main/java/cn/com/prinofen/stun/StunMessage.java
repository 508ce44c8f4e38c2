/*
 * Builds a STUN message from a type and an ordered list of attributes, keeping attributesLength
 * and the header's length field equal to the sum of four header bytes plus the value length of
 * each attribute. toBytes lays out the 4-byte header, the 16-byte transaction id, then each
 * attribute's header and value in insertion order. TurnTransfer builds outgoing messages here and
 * fills incoming ones while parsing.
 */
package cn.com.prinofen.stun;

import java.util.ArrayList;

public final class StunMessage
{
  /**
   * Message type codes written into the header's two type bytes.
   */
  public static int BINDING_REQUEST = 1;
  public static int ALLOCATE_REQUEST = 2;
  public static int ALLOCATE_RESPONSE = 3;
  public static int REFRESH_REQUEST = 7;
  public static int CHANNEL_BIND_REQUEST = 9;
  public static int CLOSE_CHANNEL_REQUEST = 33;
  private StunHeader header;
  private ArrayList<StunAttribute> attributes;
  private int attributesLength;

  public StunMessage(int type)
  {
    this.header = new StunHeader(type);
    this.attributes = new ArrayList<>();
    this.attributesLength = 0;
  }

  public final void addAttribute(StunAttribute attribute) {
    this.attributes.add(attribute);
    // The length is taken when the attribute is added, so changing an attribute afterwards leaves
    // the totals stale. Example: an 8-byte USERNAME plus an empty PASSWORD gives 12 + 4 = 16.
    this.attributesLength += attribute.getLength() + 4;
    this.header.setLength(this.attributesLength);
  }

  public final int getType() {
    return this.header.getType();
  }

  public final TransactionId getTransactionId() {
    return this.header.transactionId;
  }

  public final void setTransactionId(TransactionId tx) {
    this.header.transactionId = tx;
  }

  public final StunAttribute getAttribute(int type) {
    // Returns the first attribute of the given type in insertion order, or null if none matches.
    synchronized (this) {
      for (StunAttribute attr : this.attributes) {
        if (attr.getType() == type) {
          return attr;
        }
      }
    }
    return null;
  }

  /**
   * Returns a new list, which is empty when no attribute matches.
   */
  public final ArrayList<StunAttribute> getAttributesOfType(int type)
  {
    ArrayList<StunAttribute> list = new ArrayList<>();
    synchronized (this) {
      for (StunAttribute attr : this.attributes) {
        if (attr.getType() == type) {
          list.add(attr);
        }
      }
    }
    return list;
  }

  @Override
  public final String toString()
  {
    StringBuilder b = new StringBuilder();
    b.append(this.header.toString());
    for (StunAttribute stunAttribute : this.attributes) {
      b.append(stunAttribute.toString());
    }
    return b.toString();
  }

  public final byte[] toBytes() {
    // Sized from the running total, so every added attribute fits exactly; the 20 covers the
    // header and the transaction id.
    byte[] buf = new byte[20 + this.attributesLength];
    System.arraycopy(this.header.header, 0, buf, 0, 4);
    // Writes into the held TransactionId's own array, so the id seen through getTransactionId
    // changes too. An id built from an array that is not 16 bytes long has null bytes and makes
    // this throw NullPointerException.
    TransactionId tid = this.header.transactionId;
    // magic cookie in the first four bytes of the transaction id
    tid.bytes[0] = 33;
    tid.bytes[1] = 18;
    tid.bytes[2] = -92;
    tid.bytes[3] = 66;

    System.arraycopy(tid.bytes, 0, buf, 4, 16);
    int i = 20;
    for (StunAttribute attribute : this.attributes) {
      if (attribute != null) {
        System.arraycopy(attribute.getHeader(), 0, buf, i, 4);
        i += 4;
        System.arraycopy(attribute.getValue(), 0, buf, i, attribute.getLength());
        i += attribute.getLength();
      }
    }
    return buf;
  }
}
