/*
 * Holds the login logic for the VPN screen. It reads and decrypts the stored credentials for
 * display, and on login it encrypts the ID and password, stores them, and posts them over HTTPS.
 * NetworkTask calls execute with the reply, which is parsed into a result code and passed to the
 * view.
 */
package com.norravik.myopenvpn.login.fragment.vpn;

import android.content.ContentValues;
import android.content.Context;

import com.norravik.myopenvpn.aes.MyAes256;
import com.norravik.myopenvpn.data.UserInfoData;
import com.norravik.myopenvpn.https.NetworkSuccess;
import com.norravik.myopenvpn.https.NetworkTask;
import com.norravik.myopenvpn.login.LoginParse;

import java.net.URLEncoder;

public class VPNLoginPresenter implements VPNLoginContract.Presenter , NetworkSuccess {

    VPNLoginContract.View mView ;
    LoginParse mParse;
    Context mContext;

    public VPNLoginPresenter(Context context) {
        mContext = context;
        mParse = new LoginParse();
    }

    @Override
    public void setView(VPNLoginContract.View view) {
        mView = view;
    }

    @Override
    public void releaseView() {
        mView = null;
    }

    @Override
    public void showData() {
        UserInfoData info = new UserInfoData(mContext);
        boolean save = info.getVPNSave();
        // The fields start empty and stay empty unless saving is on and both values decrypt.
        String id = "";
        String pw = "";
        if(save){
            String encryID = info.getVPNID();
            String encryPW = info.getVPNPW();
            try {
                id = MyAes256.instatnce().decrypt(encryID);
                pw = MyAes256.instatnce().decrypt(encryPW);
            }catch (Exception e){
                id = "";
                pw = "";
            }
        }
        mView.showIDPW(id , pw , save);
    }

    @Override
    public void login(String id, String pw, boolean vpnSave) throws Exception{
        String encryID = MyAes256.instatnce().encrypt(id);
        String encryPW = MyAes256.instatnce().encrypt(pw);

        // Encrypted credentials are written on every login attempt; vpnSave only sets the flag
        // that decides whether showData restores them.
        saveIDPW(encryID , encryPW , vpnSave);

        ContentValues postData = new ContentValues();
        // The request carries the encrypted strings, URL-encoded, never the plain ID or password.
        postData.put("user" , URLEncoder.encode(encryID , "UTF-8"));
        postData.put("pwd" , URLEncoder.encode(encryPW , "UTF-8"));
        NetworkTask task = new NetworkTask(mContext , this , postData);
        task.setCode(NetworkSuccess.NetworkCode.VPN_LOGIN);
        task.execute("https://api.service.example/vpn/app_vpn_login_lsw2.php" , "POST" , "HTTPS");
    }

    @Override
    public void execute(String code, String result) {
        // A reply that comes after releaseView is dropped.
        if(mView == null) return;
        try {
            // The parsed code is read by the view as 1 for success, 2 for the human check, 3 for
            // empty, and any other value for failure.
            int paseCode = mParse.vpnLoginParse(result);
            mView.successLogin(paseCode);
        }catch (Exception e){
            mView.faileLogin();
        }
    }

    private void saveIDPW(String encryID , String encryPW , boolean vpnSave) {
        UserInfoData info = new UserInfoData(mContext);
        info.setVPNID(encryID);
        info.setVPNPW(encryPW);
        info.setVPNSave(vpnSave);
    }
}
