/*
 * establishVpn must return true before connectTunnel is called, because connectTunnel opens its
 * streams on the interface's descriptor. connectTunnel starts the core with a JSON server
 * description and the interface's DNS and MTU, then starts a daemon thread that feeds it packets.
 * disconnectTunnel stops the reader and the core, and tearDownVpn closes the interface; each
 * returns at once if its part is not running. Connecting and disconnecting are both reported to
 * ConnectionLog with true or false.
 */
package com.norravik.myopenvpn.service;

import android.content.Context;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.norravik.myopenvpn.common.MyLog;
import com.norravik.myopenvpn.conlog.ConnectionLog;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

import tun2socks.Tun2socks;
import tun2socks.PacketFlow;

/**
 * The VPN interface of VPNService and the tunnel core behind it: packets read from the interface go
 * to the core, packets from the core are written to the interface.
 */
public class VpnTunnel {
    private static final String ADDRESS = "10.111.0.2";
    private static final String DNS = "1.1.1.1";
    private static final int MTU = 1500;

    private final VPNService mService;
    private final Context mContext;
    private ParcelFileDescriptor mInterface = null;
    private Thread mReader = null;

    public VpnTunnel(VPNService service, Context context) {
        mService = service;
        mContext = context;
    }

    public boolean establishVpn() {
        try {
            VpnService.Builder builder = mService.newBuilder();
            // A /32 host address gives this device a single address inside the tunnel.
            builder.addAddress(InetAddress.getByName(ADDRESS), 32);
            builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
            builder.addDnsServer(InetAddress.getByName(DNS));
            builder.setMtu(MTU);
            // establish returns null when the app has not been granted VPN permission, so the
            // result below is then false.
            mInterface = builder.establish();
        } catch (Exception e) {
            MyLog.d(e.toString());
        }
        return mInterface != null;
    }

    public void connectTunnel(String connectionID, String remoteHost, int remotePort, String cipher, String password) throws Exception {
        final FileInputStream in = new FileInputStream(mInterface.getFileDescriptor());
        final FileOutputStream out = new FileOutputStream(mInterface.getFileDescriptor());

        JSONObject server = new JSONObject();
        server.put("address", remoteHost);
        server.put("port", remotePort);
        server.put("method", cipher);
        server.put("password", password);
        MyLog.d("connect " + connectionID + " " + remoteHost + ":" + remotePort);

        Tun2socks.startV2Ray(new PacketFlow() {
            @Override
            public void writePacket(byte[] packet) {
                try {
                    out.write(packet);
                } catch (IOException e) {
                    MyLog.d(e.toString());
                }
            }
        }, new tun2socks.VpnService() {
            @Override
            public boolean protect(long fd) {
                // Sockets the core opens to the server are excluded from the VPN through
                // VpnService.protect; without this the core's own traffic would loop back into the
                // tunnel.
                return mService.protect((int) fd);
            }
        }, DNS, MTU, remoteHost, server.toString());

        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                // A buffer of MTU bytes holds one whole packet, because the interface's MTU is set
                // to the same value.
                byte[] packet = new byte[MTU];
                try {
                    int length;
                    // The loop ends when the thread is interrupted or the stream ends (-1) and
                    // skips zero-length reads; each packet is copied to its exact length because
                    // the buffer is reused.
                    while (!Thread.interrupted() && (length = in.read(packet)) >= 0) {
                        if (length > 0)
                            Tun2socks.inputPacket(Arrays.copyOf(packet, length));
                    }
                } catch (IOException e) {
                    MyLog.d(e.toString());
                }
            }
        });
        // Daemon thread, so the reader does not keep the process alive.
        mReader.setDaemon(true);
        mReader.start();

        ConnectionLog.instance().sendLog(true, mContext);
    }

    public void disconnectTunnel() {
        if (mReader == null)
            return;
        mReader.interrupt();
        // Clearing mReader makes a second disconnect return early, without stopping the core or
        // logging again.
        mReader = null;
        Tun2socks.stopV2Ray();
        ConnectionLog.instance().sendLog(false, mContext);
    }

    public void tearDownVpn() {
        if (mInterface == null)
            return;
        try {
            mInterface.close();
        } catch (IOException e) {
            MyLog.d(e.toString());
        }
        // Cleared so that a repeated teardown does nothing.
        mInterface = null;
    }
}
