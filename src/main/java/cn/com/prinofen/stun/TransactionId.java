/*
 * Wraps the 16 bytes that follow a STUN message's first four header bytes, taken from a random
 * UUID, from a caller's array, or from a received packet.
 */
package cn.com.prinofen.stun;

import java.util.UUID;

public final class TransactionId
{
  byte[] bytes;

  public TransactionId(byte[] b)
  {
    // Stores the caller's array itself; any other length leaves bytes null.
    if ((b != null) && (b.length == 16))
      this.bytes = b;
  }

  public TransactionId()
  {
    // Uses the bytes of 16 hex characters from a random UUID.
    this.bytes = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
  }

  public final void readFrom(byte[] array) {
    // Needs an array of at least 20 bytes and reads positions 4 to 19.
    this.bytes = new byte[16];
    for (int i = 0; i < 16; i++)
      this.bytes[i] = array[(i + 4)];
  }

  @Override
  public final String toString()
  {
    return (this.bytes == null) || (this.bytes.length != 16) ? null : new String(this.bytes);
  }

  @Override
  public final boolean equals(Object id)
  {
    boolean retVal = false;
    TransactionId other = null;
    if ((id instanceof TransactionId))
      other = (TransactionId)id;
    if (other != null) {
      // Compares contents when both arrays exist with equal length. Otherwise it falls back to
      // comparing array references, so two ids whose bytes are both null are equal.
      if ((other.bytes != null) && (this.bytes != null) && (other.bytes.length == this.bytes.length)) {
        for (int i = 0; i < this.bytes.length; i++)
          if (this.bytes[i] != other.bytes[i]) {
            return retVal;
          }
        return true;
      }

      retVal = this.bytes == other.bytes;
    }
    return retVal;
  }
}
