/*
 * Defines the VPN login screen's view and presenter pair: the presenter loads saved credentials
 * and sends login requests, and the view shows the fields, result codes and parse failures.
 */
package com.norravik.myopenvpn.login.fragment.vpn;

import com.norravik.myopenvpn.BaseContract;

public interface VPNLoginContract {
    interface View extends BaseContract.View {
        void showIDPW(String id, String pw, boolean check);
        void successLogin(int code);
        void faileLogin();
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void setView(View view);
        @Override
        void releaseView();
        void showData();
        void login(String id, String pw, boolean vpnSave) throws Exception;
    }
}
