package cn.com.prinofen.nat;

public final class UdpRelay$1 implements Runnable {
    final UdpRelay udpRelay;
    final int port;

    public UdpRelay$1(UdpRelay udpRelay, int port) {
        this.udpRelay = udpRelay;
        this.port = port;
    }

    @Override
    public final void run() {
        UdpRelay udpRelay = this.udpRelay;
        int port = this.port;
        if (udpRelay.running) {
            UdpRelay.log("stopUdpRelay() port=" + port + " ,mTransferConnect=" + udpRelay.relay + " ,mUserLocalAddr.getPort()=" + udpRelay.localAddr.port);
            if (udpRelay.relay != null) {
                udpRelay.relay.stop(udpRelay.localAddr.port);
            }
            udpRelay.running = false;
        }
    }
}
