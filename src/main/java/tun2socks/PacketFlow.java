/*
 * Sink for packets as byte arrays; Tun2socks.startV2Ray takes one.
 */
package tun2socks;

public interface PacketFlow {
  void writePacket(byte[] packet);
}
