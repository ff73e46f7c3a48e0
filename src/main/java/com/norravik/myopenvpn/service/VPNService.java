/*
 * Runs the VPN as an Android VpnService and hands the tunnel work to VpnTunnel, which is created
 * in onCreate. Activities bind to get this instance, call startConnection or stopConnection, and
 * learn the outcome through broadcasts whose actions come from VPNFragment.BroadCode.
 * mConnectionID marks whether a connection is active.
 */
package com.norravik.myopenvpn.service;

import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import com.norravik.myopenvpn.vpn.fragment.VPNFragment;

public class VPNService extends VpnService {
    private final IBinder binder = new LocalBinder();
    private VpnTunnel mVpnTunnel;
    /**
     * Non-null while a connection is active; checkRunning and startConnection rely on it.
     */
    public String mConnectionID = null;

    public class LocalBinder extends Binder {
        public VPNService getService() {
            return VPNService.this;
        }
    }

    public VpnService.Builder newBuilder() {
        VpnService.prepare(this);
        return new VpnService.Builder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        // System binds with SERVICE_INTERFACE get the platform binder, and any other bind gets
        // LocalBinder.
        if (action != null && action.equals(VpnService.SERVICE_INTERFACE))
            return super.onBind(intent);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true; // invoked again when rebinded
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void onCreate() {
        mVpnTunnel = new VpnTunnel(this, getApplicationContext());
    }

    public void onDestroy() {
    }

    public void onRevoke() {
        tearDownActiveConnection();
    }

    public void startConnection(String connectionID, String remoteHost, int remotePort, String user, String pass) {
        // With a connection active, the existing VPN interface is kept and only the tunnel is
        // disconnected before reconnecting; otherwise the interface is established first.
        if(mConnectionID != null){
            mVpnTunnel.disconnectTunnel();
        }else{
            if (!mVpnTunnel.establishVpn()) {
                tearDownActiveConnection();
                sendBroadCast(VPNFragment.BroadCode.VPN_FAIL.value);
                return;
            }
        }

        mConnectionID = connectionID;

        try {
            mVpnTunnel.connectTunnel(connectionID , remoteHost, remotePort, user, pass);
        } catch (Exception e) {
            tearDownActiveConnection();
            sendBroadCast(VPNFragment.BroadCode.VPN_FAIL.value);
            return;
        }

        sendBroadCast(VPNFragment.BroadCode.VPN_SUCCESS.value);
    }

    public Boolean checkRunning() {
        return this.mConnectionID != null;
    }

    public void tearDownActiveConnection() {
        // Also clears the ID and stops the service, so a later start must establish the interface
        // again.
        mVpnTunnel.tearDownVpn();
        mVpnTunnel.disconnectTunnel();
        mConnectionID = null;
        stopSelf();
    }

    public void stopConnection() {
        tearDownActiveConnection();
        sendBroadCast(VPNFragment.BroadCode.VPN_STOP.value);
    }

    public void sendBroadCast(String action){
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }
}
