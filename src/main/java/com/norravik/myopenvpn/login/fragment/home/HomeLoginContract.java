/*
 * Links the home-login fragment and its presenter. The presenter fills in saved credentials
 * through showIDPW, and after a login request it reports the server status with successLogin or a
 * local failure with faileLogin.
 */
package com.norravik.myopenvpn.login.fragment.home;

import com.norravik.myopenvpn.BaseContract;

public interface HomeLoginContract
{
    interface View extends BaseContract.View
    {
        void showIDPW(String id, String pw, boolean save);
        void successLogin(int status);
        void faileLogin();
    }

    interface Presenter extends BaseContract.Presenter<View>
    {
        void setView(View v);
        void releaseView();

        void showData();
        void login(String id, String pw, boolean save) throws Exception;
    }
}
