/*
 * Keeps the first four bytes of a STUN message header, the type and the length, each as two
 * big-endian bytes, together with the TransactionId that StunMessage reads and writes when
 * serializing.
 */
package cn.com.prinofen.stun;

public final class StunHeader
{
  byte[] header = new byte[4];
  TransactionId transactionId;

  public StunHeader(int type)
  {
    // Example: type 33 stores 0 and 33.
    this.header[0] = (byte)(type / 256);
    this.header[1] = (byte)(type % 256);

    setLength(0);
    // Starts with a random id, which StunMessage.setTransactionId may replace.
    this.transactionId = new TransactionId();
  }

  public final int getType()
  {
    return this.header[0] * 256 + this.header[1];
  }

  public final void setLength(int length)
  {
    // Lengths over 65535 wrap through the byte casts; a length of 300 stores 1 and 44.
    this.header[2] = (byte)(length / 256);
    this.header[3] = (byte)(length % 256);
  }

  @Override
  public final String toString()
  {
    return String.format("StunHeader [MsgType:%1$s, MsgLength:%2$s, MsgTxId: ", new Object[] { Integer.valueOf(getType()), Integer.valueOf((this.header[2] & 0xFF) * 256 + (this.header[3] & 0xFF)) }) + 
      this.transactionId.toString() + "]\r\n";
  }
}
