/*
 * Pairs the login screen with its presenter: the presenter runs checkVersion and reports server
 * text back through resultCheckVersion.
 */
package com.norravik.myopenvpn.login;

import com.norravik.myopenvpn.BaseContract;

public interface LoginConract
{
    interface View extends BaseContract.View
    {
        void resultCheckVersion(String ment);
    }

    interface Presenter extends BaseContract.Presenter<View>
    {
        void setView(LoginConract.View view);
        void releaseView();

        void checkVersion();
    }
}
