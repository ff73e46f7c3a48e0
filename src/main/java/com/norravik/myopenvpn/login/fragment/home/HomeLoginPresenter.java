/*
 * Handles the home-account login. On login it encrypts the ID and password with MyAes256, stores
 * them through UserInfoData and posts them to the login server. The reply comes back through
 * execute, where LoginParse decrypts it and returns a status for the view.
 */
package com.norravik.myopenvpn.login.fragment.home;

import android.content.ContentValues;
import android.content.Context;

import com.norravik.myopenvpn.aes.MyAes256;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.https.NetworkSuccess;
import com.norravik.myopenvpn.https.NetworkTask;
import com.norravik.myopenvpn.login.LoginParse;

import java.net.URLEncoder;

public class HomeLoginPresenter implements HomeLoginContract.Presenter, NetworkSuccess
{
    Context mContext;
    HomeLoginContract.View mView;

    LoginParse mParse;

    public HomeLoginPresenter(Context context)
    {
        mContext = context;
        mParse = new LoginParse();
    }

    @Override
    public void setView(HomeLoginContract.View v)
    {
        mView = v;
    }

    @Override
    public void releaseView()
    {
        mView = null;
    }

    @Override
    public void showData()
    {
        UserInfoData infoData = new UserInfoData(mContext);
        // Without the save flag, both fields show empty. With it, id is assigned only after both
        // values decrypt, so a failure in either one leaves both fields empty rather than showing
        // one.
        boolean save = infoData.getHomeSave();
        String id = "";
        String pw = "";
        if(save)
        {
            String HOME_ID = infoData.getHomeID();
            String HOME_PW = infoData.getHomePW();

            try
            {
                String decryptedID = MyAes256.instatnce().decrypt(HOME_ID);
                pw = MyAes256.instatnce().decrypt(HOME_PW);
                id = decryptedID;
            }
            catch (Exception e)
            {
                // 복호화 실패 시 빈 값으로 표시
            }
        }

        mView.showIDPW(id, pw, save);
    }

    @Override
    public void login(String id, String pw, boolean save) throws Exception
    {
        // Encryption happens before saving and sending, so an encryption error throws out of login
        // with nothing stored or sent.
        String encryID = MyAes256.instatnce().encrypt(id);
        String encryPW = MyAes256.instatnce().encrypt(pw);


        // The encrypted pair is written on every login whatever the checkbox says; the save flag
        // only decides whether showData decrypts and shows them next time.
        saveIDPW(encryID, encryPW, save);

        ContentValues values = new ContentValues();
        values.put("user", URLEncoder.encode(encryID, "UTF-8"));
        values.put("pwd", URLEncoder.encode(encryPW, "UTF-8"));

        NetworkTask networkTask = new NetworkTask(mContext, this, values);
        networkTask.setCode(NetworkCode.HOME_LOGIN);
        networkTask.execute("https://update.vpnshop.example/app/app_home_login.php", "POST", "HTTPS");
    }

    @Override
    public void execute(String code, String msg)
    {
        // A reply that comes after releaseView is dropped.
        if(mView == null) return;
        try
        {
            // The code argument is not checked, so every reply to this presenter is treated as a
            // login reply. A decryption or JSON error ends in faileLogin.
            int status = mParse.homeLoginParse(msg);
            mView.successLogin(status);
        }
        catch (Exception e)
        {
            mView.faileLogin();
        }
    }

    private void saveIDPW(String encryID, String encryPW, boolean save)
    {
        UserInfoData infoData = new UserInfoData(mContext);
        infoData.setHomeID(encryID);
        infoData.setHomePW(encryPW);
        infoData.setHomeSave(save);
    }
}
