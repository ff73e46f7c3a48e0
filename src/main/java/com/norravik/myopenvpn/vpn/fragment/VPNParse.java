/*
 * Parses the presenter's JSON replies for server notices, online status and proxy setup. A
 * successful proxy reply is copied into the shared ConnectionLog before
 * VPNContract.View.successProxy is called. The other two methods return plain values. JSON errors
 * are thrown to the caller.
 */
package com.norravik.myopenvpn.vpn.fragment;

import android.content.Context;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.conlog.ConnectionLog;
import com.norravik.myopenvpn.data.ServerNoticeData;

import org.json.JSONObject;

public class VPNParse {
    Context mContext;
    public VPNParse(Context context)
    {
        this.mContext = context;
    }
    public ServerNoticeData serverNoticeParse(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        ServerNoticeData serverNoticeData = new ServerNoticeData();
        int status = jsonObject.getInt("status");
        // For any status other than 1, the returned object keeps ServerNoticeData's defaults.
        if(status == 1) {
            serverNoticeData.setAndroid(jsonObject.getInt("android"));
            serverNoticeData.setComment(jsonObject.getString("comment"));
            serverNoticeData.setTitle(jsonObject.getString("title"));
        }
        return serverNoticeData;

    }
    public int onlineParse(String data)throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        // A missing "online" key throws instead of returning a default.
        return jsonObject.getInt("online");
    }
    public void proxyParse(VPNContract.View view, String data)throws Exception {
        // An empty body is reported as a connect failure without attempting to parse it.
        if(data.isEmpty()) {
            view.failProxy(mContext.getString(R.string.failer_vpn_connect));
            return;
        }
        JSONObject jsonObject = new JSONObject(data);
        int status = jsonObject.getInt("status");
        // Both 200 and 201 count as success; the five values are stored before successProxy so the
        // fragment can read them.
        if(status == 200 || status == 201)
        {
            ConnectionLog.instance().setORIP(jsonObject.getString("oip"));
            ConnectionLog.instance().setSERIP(jsonObject.getString("ip"));
            ConnectionLog.instance().setSERPORT(jsonObject.getInt("port"));
            ConnectionLog.instance().setPROXYPW(jsonObject.getString("passwd"));
            ConnectionLog.instance().setCHIPE(jsonObject.getString("cipher"));
            view.successProxy();
        }
        else
        {
            String exception = jsonObject.getString("msg");
            // For example, msg "busy" with status 500 is shown as "busy/500".
            view.failProxy(exception + "/" + status);
        }

    }
}
