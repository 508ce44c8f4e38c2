/*
 * Runs a relay-channel client over one UDP socket: connect starts a daemon receive thread,
 * authenticate sends an allocate request, bindChannel sends a channel-bind request, and
 * closeRemote and release tear it down. Each request is sent five times, 100 ms apart, and the
 * caller then waits on sendLock or recvLock for up to timeoutMs, returning the allocated or bound
 * flag as it stands when the wait ends. Until bound is true, the receive thread parses packets as
 * STUN messages and passes them to onMessage; after that it hands raw payloads to handler. The
 * calls are meant to run in the order connect, authenticate, bindChannel.
 */
package cn.com.prinofen.nat.transport;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.stun.StringUtils;
import cn.com.prinofen.stun.StunAttribute;
import cn.com.prinofen.stun.StunMessage;
import cn.com.prinofen.stun.TransactionId;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.UUID;

public final class TurnTransfer extends Transfer
{
  /**
   * Shared with the receive thread; release closes it and sets it to null, and closeRemote may
   * replace it with a new socket.
   */
  DatagramSocket socket;
  /**
   * Set once closeRemote has sent its close requests, which turns later closeRemote calls into
   * no-ops.
   */
  private boolean stopped = false;

  @Override
  public final boolean connect(DatagramSocket s)
  {
    logTransfer("connect into , mSocket=" + this.socket);
    this.connected = true;
    // A second connect while a socket is already held returns true without starting another
    // receive thread, and the s argument is then ignored.
    if (this.socket == null)
    {
      this.socket = s;
      if ((this.socket == null) || (!this.connected))
      {
        logTransfer("connect into , return out");
        return false;
      }
      // The thread runs until release clears connected or the socket becomes null, and it checks
      // both only between packets.
      Thread revicethread = new Thread(new Runnable()
      {
        @Override
        public final void run()
        {
          TurnTransfer.logTransfer("connect mIsRunning=" + TurnTransfer.this.connected);
          while (true)
          {
            if (!TurnTransfer.this.connected)
            {
              TurnTransfer.logTransfer("trun end revicethread.");
              return;
            }
           // A fresh buffer for each packet keeps a packet handed to onMessage or the handler from
           // being overwritten by the next receive; DatagramSocket truncates any datagram longer
           // than 1024 bytes.
           byte[] recbyte = new byte[1024];
           DatagramPacket packet = new DatagramPacket(recbyte, recbyte.length);
            try
            {
                if (TurnTransfer.this.socket == null)
                {
                	TurnTransfer.logTransfer("relay transfer receive thread exit");
                	return;
                }
                TurnTransfer.this.socket.receive(packet);
            }
            catch (Exception e)
            {
              // A receive error, such as the one thrown when release closes the socket, is logged,
              // and the loop goes back to the connected check, which ends the thread after
              // release.
              TurnTransfer.logTransfer("error on revicethread.socket revice error:" + e.toString());
              continue;
            }
            if (TurnTransfer.this.bound)
            {
                // once the channel is bound, payload goes straight to the handler
                if (TurnTransfer.this.handler != null)
                {
                    TurnTransfer.this.handler.onData(packet.getData(), packet.getLength());
                } 
            }
            else
            {
              TurnTransfer.logTransfer("receive packet");
              try
              {
                  int len = packet.getLength();
                 // parse returns null when the declared length does not match the packet size, and
                 // that case is only logged.
                 StunMessage tmp = TurnTransfer.parse(packet.getData(), 0, len);
                 if (tmp != null)
                 {
                   TurnTransfer.this.onMessage(tmp);
                 }
                 else
                 {
                   TurnTransfer.logTransfer("parse message error.datalength:" + packet.getLength() + ".Data " + recbyte);
                 }
              }
              catch (Exception e)
              {
                TurnTransfer.logTransfer("error on revicethread.data prase error:" + e.toString());
              }
            }
          }
        }
      });
      this.connected = true;
      revicethread.setDaemon(true);
      revicethread.start();
    }
    return true;
  }

  /**
   * Sends the whole tmp array to relayHost:relayPort, resolving the host on every call. With no
   * socket nothing is sent, and any failure is logged and swallowed, so callers get no error.
   */
  @Override
  public final void write(byte[] tmp, int len)
  {
    try
    {
      DatagramPacket pack = new DatagramPacket(tmp, tmp.length);
      pack.setAddress(InetAddress.getByName(this.relayHost));
      pack.setPort(this.relayPort);

      if (this.socket != null)
      {
        this.socket.send(pack);
        logTransfer("sendData into packet ip=" + this.relayHost + ":" + this.relayPort);
      }
      logTransfer("sendData out packet=" + pack.getLength());
      // Every call blocks for 100 ms afterwards, even when nothing was sent.
      Thread.sleep(100L);
    }
    catch (Exception ex)
    {
      logTransfer("sendData e=" + ex.toString());
    }
  }

  @Override
  public final boolean authenticate()
  {
    logTransfer("trun begin createChannel");
    try
    {
      // Requires connect to have succeeded first; after release the socket is null and this
      // returns false at once.
      if ((this.socket == null) || (!this.connected))
      {
        logTransfer("createChannel return");
        return false;
      }
      StunMessage message = new StunMessage(StunMessage.ALLOCATE_REQUEST);
      // The transaction id is the bytes of the first 16 hex characters of a random UUID, which
      // matches the 16-byte length TransactionId accepts; any other length would leave its bytes
      // null.
      byte[] transactionid = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
      byte[] username = StringUtils.toBytes(this.sessionId);
      byte[] password;
      if (!StringUtils.isEmpty(this.stunPassword)) {
          password = this.stunPassword.getBytes();
      }
      else {
          // An empty password yields a PASSWORD attribute with no value, because StunAttribute
          // treats null as length 0.
          password = null;
      }
      message.setTransactionId(new TransactionId(transactionid));
      message.addAttribute(new StunAttribute(StunAttribute.USERNAME, username));
      message.addAttribute(new StunAttribute(StunAttribute.PASSWORD, password));
      // The five sends happen while sendLock is held, and wait then releases the lock so another
      // thread can notify. A timeoutMs of 0 waits until notified, which release does.
      synchronized (this.sendLock) {
          for (int i = 0; i < 5; i++) {
              sendMessage(message);
              Thread.sleep(100);
          }
          logTransfer("userName=" + username + " ,pwd=" + password);
          this.sendLock.wait(this.timeoutMs);
      }
      logTransfer("createChannel out mIsAllocate=" + this.allocated);
      // Returns allocated whether the wait ended by notify, by timeout or by release.
      return this.allocated;
    }
    catch (Exception e)
    {
      logTransfer("createChannel=" + e.toString());
    }
    return false;
  }

  @Override
  public final boolean bindChannel()
  {
    logTransfer("bindChannel() into");
    try
    {
      StunMessage msg = new StunMessage(StunMessage.CHANNEL_BIND_REQUEST);
      byte[] transactionid = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
      byte[] username = StringUtils.toBytes(this.sessionId);
      msg.setTransactionId(new TransactionId(transactionid));
      msg.addAttribute(new StunAttribute(StunAttribute.USERNAME, username));
      // The PASSWORD attribute here carries hexToBytes of sharedKey rather than stunPassword.
      msg.addAttribute(new StunAttribute(StunAttribute.PASSWORD, hexToBytes(this.sharedKey)));

      logTransfer("begin send channelbind.sessionkey=***" +
        ".timeout:" + this.timeoutMs + ".remote:udp://" + this.relayHost + ":" + this.relayPort + ".");
      // Unlike authenticate, there is no socket or connected check here; any exception from the
      // sends or the wait is caught below and gives false.
      synchronized (this.recvLock) {
          for (int i = 0; i < 5; i++) {
              sendMessage(msg);
              Thread.sleep(100);
          }
          this.recvLock.wait(this.timeoutMs);
      }
      // handler is set to this even when binding failed, so once bound turns true the receive
      // thread passes raw packets to onData.
      this.handler = this;
      logTransfer("bindChannel() out.result:" + this.bound);

      return this.bound;
    }
    catch (Exception e)
    {
      logTransfer("bindChannel() e=" + e.toString());
    }
    return false;
  }

  @Override
  public final void release()
  {
    logTransfer("release");
    // Clearing connected first stops the receive thread at its next check. The notifyAll calls end
    // any wait in authenticate or bindChannel early, and those methods then return their current
    // flag.
    this.connected = false;
    synchronized (this.sendLock) {
        this.sendLock.notifyAll();
    }
    synchronized (this.recvLock) {
        this.recvLock.notifyAll();
    }
    try {
        // Closing the socket after the pause makes a blocked receive throw, which lets the receive
        // thread reach its connected check and exit.
        Thread.sleep(100);
        if (this.socket != null) {
            this.socket.close();
            logTransfer("release() mSocket.close() ");
            this.socket = null;
        }
    } catch (Exception ex) {
        logTransfer("release() e=" + ex.toString());
    }
  }

  @Override
  public final void closeRemote(int port)
  {
    logTransfer("stop() port=" + port);
    if (this.stopped)
    {
      logTransfer("stop() already stop");
      return;
    }

    // Tries up to 40 times, 50 ms apart, to open a socket on port when none is open. The loop
    // breaks only on a successful open, so with a socket already open it runs all 40 rounds, about
    // 2 seconds.
    int count = 0;
    for (int max = 40; count++ < max; )
    {
      if ((this.socket == null) || (this.socket.isClosed()))
      {
        try
        {
          this.socket = new DatagramSocket(port);
          break;
        }
        catch (Exception ex)
        {
          logTransfer(ex.toString());
        }
      }
      try {
          Thread.sleep(50);
      } catch (InterruptedException ex) {
          logTransfer(ex.toString());
      }
        
    }

    // With still no usable socket after the retries, stopped stays false, so a later call can try
    // again.
    if ((this.socket == null) || (this.socket.isClosed()))
    {
      logTransfer("stop() close channel error!");
      return;
    }

    // The close request carries only a transaction id and no attributes, so it serializes to the
    // bare 20-byte header.
    StunMessage msg = new StunMessage(StunMessage.CLOSE_CHANNEL_REQUEST);
    byte[] transactionid = UUID.randomUUID().toString().replace("-", "").substring(0, 16).getBytes();
    msg.setTransactionId(new TransactionId(transactionid));
    for (int tryTimes = 0; tryTimes < 5; tryTimes++)
    {
      try
      {
        logTransfer("stop() CLOSE_CHANNEL");
        sendMessage(msg);
        Thread.sleep(50L);
      }
      catch (Exception ex) {
        logTransfer(ex.toString());
      }
    }
    // stopped is set even if every send failed, and release then closes the socket that may have
    // just been opened.
    this.stopped = true;

    release();
  }

  static void logTransfer(String msg)
  {
    // Messages go out at error level, and only while PrinofenLog.enabled is true.
    if (PrinofenLog.enabled)
      PrinofenLog.error("TurnTransfer", msg);
  }

  /**
   * Receives raw channel payloads once bindChannel makes this object the handler. It only parses
   * and logs them, and it silently drops payloads whose size does not match their declared STUN
   * length.
   */
  @Override
  public final void onData(byte[] b, int len)
  {
    StunMessage result = null;
    try {
      result = parse(b, 0, len);
    }
    catch (Exception e) {
      logTransfer(e.toString());
    }

    if (result != null)
      logTransfer(result.toString());
  }

  // 20-byte header (type, length, 16-byte transaction id) followed by attributes
  public static StunMessage parse(byte[] data, int offset, int size)
    throws Exception
  {
    StunMessage response = null;
    // Anything shorter than a header gives null. The declared length must equal size minus 20
    // exactly, so a 32-byte packet needs a declared length of 12.
    if (size < 20) return null;
    int MsgLength = StringUtils.toUnsigned(data[2]) * 256 + StringUtils.toUnsigned(data[3]);
    if (MsgLength != size - 20) return null;
    response = new StunMessage(StringUtils.toUnsigned(data[0]) * 256 + StringUtils.toUnsigned(data[1]));
    // Copies bytes 4 through 19, including the four cookie bytes that toBytes writes.
    response.getTransactionId().readFrom(data);

    int startIndex = 20;
    // Continues while more than four bytes remain after startIndex. Example: a declared length of
    // 12 holding one 8-byte attribute at 20 gives 4 < 12 and passes the bound check since 20+8-16
    // = 12; startIndex then becomes 32, and 16 < 12 ends the loop.
    while (startIndex - 16 < MsgLength) {
      int attrLength = StringUtils.toUnsigned(data[(startIndex + 2)]) * 256 + StringUtils.toUnsigned(data[(startIndex + 3)]);
      
      // Stops at an attribute whose value would run past the end of the message and returns the
      // attributes read so far.
      if ((attrLength < 0) || (startIndex + attrLength - 16 > MsgLength)) break;

      StunAttribute attribute = new StunAttribute(StringUtils.toUnsigned(data[(startIndex + 0)]) * 256 + StringUtils.toUnsigned(data[(startIndex + 1)]), attrLength);

      for (int ix = 0; ix < attrLength; ix++) {
        attribute.getValue()[ix] = data[(startIndex + 4 + ix)];
      }
      response.addAttribute(attribute);
      startIndex += 4 + attribute.getLength();
    }

    return response;
  }
}
