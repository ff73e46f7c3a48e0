/*
 * Pairs the VPN screen with its presenter. The presenter runs notice, online, proxy and IP checks,
 * and reports each result back through the matching View callback.
 */
package com.norravik.myopenvpn.vpn.fragment;

import com.norravik.myopenvpn.BaseContract;
import com.norravik.myopenvpn.data.ServerNoticeData;

public interface VPNContract{
    interface View extends BaseContract.View{
        void checkIP(String data);
        void checkNotice(ServerNoticeData data);
        void checkOnline(int onlineResult);
        void successProxy();
        void failProxy(String msg);
        void checkVPNIPSuccess(String ip);
        void checkVPNIPFail();

    }
    interface Presenter extends BaseContract.Presenter<View>{
        void setView(View view);
        void releaseView();
        /**
         * The int argument is the adapter's selected product index, as passed by VPNFragment.
         */
        void checkProxy(int connect);
        void checkNotice(int connect);
        void checkIP();
        void checkOnline(int Connect);
        void checkVPNIP();
    }
}
