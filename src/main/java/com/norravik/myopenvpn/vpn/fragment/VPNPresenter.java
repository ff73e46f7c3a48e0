/*
 * Presenter that turns the view's requests into HTTPS POST calls and sends each reply back to the
 * view. Each check method looks up a product by list position in the shared VPNProductManager,
 * builds form parameters, tags a NetworkTask with a NetworkCode and passes this object as the
 * callback. When a reply arrives, execute picks a parse helper by that code; the helper runs
 * VPNParse and calls the view. setView must run before replies arrive, and checkProxy also records
 * the device UUID and VPN ID in the shared ConnectionLog.
 */
package com.norravik.myopenvpn.vpn.fragment;

import android.content.ContentValues;
import android.content.Context;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.conlog.ConnectionLog;
import com.norravik.myopenvpn.data.ServerNoticeData;
import com.norravik.myopenvpn.data.VPNProductData;
import com.norravik.myopenvpn.data.VPNProductManager;
import com.norravik.myopenvpn.dialog.DialogCheckIP;
import com.norravik.myopenvpn.https.NetworkSuccess;
import com.norravik.myopenvpn.https.NetworkTask;
import com.norravik.myopenvpn.machine.MachineID;

public class VPNPresenter implements VPNContract.Presenter, NetworkSuccess {
    Context           mContext;
    /**
     * Null before setView and after releaseView; execute checks it before doing anything.
     */
    VPNContract.View  mView;
    /**
     * Built once in the constructor from the same context and reused for every reply.
     */
    VPNParse          mParse;

    public VPNPresenter(Context context){
        mContext = context;
        mParse = new VPNParse(mContext);
    }

    @Override
    public void setView(VPNContract.View view) {
        mView = view;
    }

    @Override
    public void releaseView() {
        mView = null;
    }

    @Override
    public void checkIP() {
        NetworkTask networkTask = new NetworkTask(mContext, this, null);
        networkTask.setCode(NetworkCode.IP_CHECK);
        networkTask.execute("https://203.0.113.10/VPN_GetIPAdress.php", "POST", "HTTPS");
    }

    @Override
    public void checkNotice(int position) {
        VPNProductData productData = VPNProductManager.instance().getItem(position);
        String svc_cd = productData.getSVC_CD();
        ContentValues param = new ContentValues();
        param.put("svccd", svc_cd);

        NetworkTask networkTask = new NetworkTask(mContext, this, param);
        networkTask.setCode(NetworkCode.SERVER_NOTICE);
        networkTask.execute("https://updates.example/server_notice_lsw.php", "POST", "HTTPS");
    }

    @Override
    public void checkOnline(int position) {
        VPNProductData productData = VPNProductManager.instance().getItem(position);

        ContentValues param = new ContentValues();
        // Service codes "A08" and "B08" get "_s" appended to the VPN ID, so an ID "x" is sent as
        // "x_s"; every other code sends the ID unchanged.
        if(productData.getSVC_CD().equals("A08") || productData.getSVC_CD().equals("B08")) param.put("vpn", productData.getVPNID()+ "_s");
        else param.put("vpn", productData.getVPNID());
        param.put("pwd", productData.getVPNPW());

        NetworkTask networkTask = new NetworkTask(mContext, this, param);
        networkTask.setCode(NetworkCode.ONLINE_CHECK);
        networkTask.execute("https://auth.example/xproxy_status.php", "POST", "HTTPS");
    }

    @Override
    public void checkProxy(int position) {
        VPNProductData productData = VPNProductManager.instance().getItem(position);
        // The same UUID is sent to the server as "uuid" and stored in ConnectionLog, so the log
        // matches the request.
        String uuid = new MachineID(mContext).getUUID();
        ConnectionLog.instance().setUUID(uuid);

        ContentValues param = new ContentValues();
        // Same suffix rule as checkOnline; ConnectionLog gets the suffixed ID that is actually
        // sent.
        if(productData.getSVC_CD().equals("A08") || productData.getSVC_CD().equals("B08")) {
            param.put("vpn", productData.getVPNID() + "_s");
            ConnectionLog.instance().setVPNID(productData.getVPNID() + "_s");
        }
        else {
            param.put("vpn", productData.getVPNID());
            ConnectionLog.instance().setVPNID(productData.getVPNID());
        }
        param.put("pwd", productData.getVPNPW());
        param.put("uuid", uuid);
        param.put("cipher", "CHACHA20_POLY1305");
        param.put("new", "1");

        NetworkTask networkTask = new NetworkTask(mContext, this, param);
        networkTask.setCode(NetworkCode.PROXY_CHECK);
        networkTask.execute("https://auth.example/xproxy.php", "POST", "HTTPS");
    }

    @Override
    public void checkVPNIP() {
        // The dialog gets the view directly, so this check does not go through execute.
        DialogCheckIP dialogCheckIP = new DialogCheckIP(mContext, mView);
        dialogCheckIP.show();
    }

    @Override
    public void execute(String code, String resultMsg) {
        // A reply that comes after releaseView is dropped.
        if(mView == null) return;
        // The code string is compared with each NetworkCode value in turn; a reply whose code
        // matches none of them is ignored.
        if(code.equals(NetworkCode.IP_CHECK.value)) paseIP(resultMsg);
        else if(code.equals(NetworkCode.SERVER_NOTICE.value)){
            try {
                // Any exception from parsing a notice or online reply is caught here, and the view
                // is not called.
                paseNotice(resultMsg);
            }
            catch (Exception e){

            }
        }
        else if(code.equals(NetworkCode.ONLINE_CHECK.value)){
            try {
                paseOnline(resultMsg);
            }
            catch (Exception e){

            }
        }
        else if(code.equals(NetworkCode.PROXY_CHECK.value)){
            try {
                paseProxy(resultMsg);
            }
            catch (Exception e){
                // Only a proxy reply that fails to parse is reported to the view, as the
                // connect-failure string resource.
                mView.failProxy(mContext.getString(R.string.failer_vpn_connect));
            }
        }
    }

    private void paseProxy(String message) throws Exception {
        mParse.proxyParse(mView, message);
    }

    private void paseOnline(String message) throws Exception {
        // The count from onlineParse is passed unchanged to the view.
        int count = mParse.onlineParse(message);
        mView.checkOnline(count);
    }

    private void paseNotice(String message) throws Exception {
        ServerNoticeData data = mParse.serverNoticeParse(message);
        mView.checkNotice(data);
    }

    private void paseIP(String message){
        // An empty reply is dropped, so the view's checkIP is not called.
        if(message.isEmpty()) return;

        // Newlines are removed before display, so "text\n" becomes "text".
        String ip = message.replace("\n", "");
        mView.checkIP(ip);
    }
}
