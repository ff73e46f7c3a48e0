/*
 * Static entry points into a native library. startV2Ray starts it with a PacketFlow and a
 * VpnService plus DNS, MTU and name settings, inputPacket feeds packets in, and stopV2Ray stops
 * it. The static block loads the library through Seq.touch and then calls _init, so the first use
 * of the class does that work; touch has an empty body and only forces it.
 */
package tun2socks;

import go.Seq;

public abstract class Tun2socks {
  
  private Tun2socks() {
  } // uninstantiable
  
  public static native void inputPacket(byte[] str);
  
  public static native void startV2Ray(PacketFlow packetFlow, VpnService vpnService, String dns, int mtu, String domainName, String code);
  
  public static native void stopV2Ray();
  
  public static native boolean setNonblock(long fd, boolean blocking);
  
  public static void touch() {
  }
  
  static {
        Seq.touch(); // for loading the native library
        _init();
    }
  private static native void _init();
  /**
   * Wraps a native-side object by reference number; construction registers it with Seq and
   * incRefnum adds a reference.
   */
  private static final class proxyPacketFlow implements Seq.Proxy, PacketFlow {
    private final int refnum;

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

    proxyPacketFlow(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    @Override public native void writePacket(byte[] p0);
  }
  private static final class proxyVpnService implements Seq.Proxy, VpnService {
    private final int refnum;

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
        }

    proxyVpnService(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    @Override public native boolean protect(long p0);
  }
}
