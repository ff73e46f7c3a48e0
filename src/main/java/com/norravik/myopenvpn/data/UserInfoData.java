/*
 * Reads and writes login choices and saved credentials as named preferences through
 * MyPreferencesManager, fetching that manager with the stored context on every call. Each setting
 * is a pair of methods over one key. The getters return an empty string or false when nothing was
 * saved.
 */
package com.norravik.myopenvpn.data;

import android.content.Context;

import com.norravik.myopenvpn.shard.MyPreferencesManager;

public class UserInfoData {
    Context mContext;

    public UserInfoData(Context context){
        mContext = context;
    }

    public void setLastLogin(String kind){
        // Stores which login kind was used last under LAST_LOGIN_KIND; getLastLogin returns ""
        // before any call.
        MyPreferencesManager.instatnce(mContext).setPreferences("LAST_LOGIN_KIND",kind);
    }
    public String getLastLogin(){return MyPreferencesManager.instatnce(mContext).getPreferences("LAST_LOGIN_KIND","");}

    public void setHomeSave(boolean save){MyPreferencesManager.instatnce(mContext).setPreferences("HOME_SAVE_ID_PW",save);}
    public Boolean getHomeSave(){return MyPreferencesManager.instatnce(mContext).getPreferences("HOME_SAVE_ID_PW",false);}
    public void setHomeID(String id){MyPreferencesManager.instatnce(mContext).setPreferences("HOME_ID",id);}
    public String getHomeID(){return MyPreferencesManager.instatnce(mContext).getPreferences("HOME_ID","");}
    /**
     * The home password lives under the key HOE_PW as written. The setter and getter must keep
     * using the same key, or saved values stop being found.
     */
    public void setHomePW(String pw){MyPreferencesManager.instatnce(mContext).setPreferences("HOE_PW",pw);}
    public String getHomePW(){return MyPreferencesManager.instatnce(mContext).getPreferences("HOE_PW","");}

    /**
     * The VPN save flag and the VPN ID and password use their own keys, separate from the home
     * ones above.
     */
    public void setVPNSave(boolean save){MyPreferencesManager.instatnce(mContext).setPreferences("VPN_SAVE_ID_PW",save);}
    public Boolean getVPNSave(){return MyPreferencesManager.instatnce(mContext).getPreferences("VPN_SAVE_ID_PW",false);}

    public void setVPNID(String id){MyPreferencesManager.instatnce(mContext).setPreferences("VPN_ID",id);}
    public String getVPNID(){return MyPreferencesManager.instatnce(mContext).getPreferences("VPN_ID","");}
    public void setVPNPW(String pw){MyPreferencesManager.instatnce(mContext).setPreferences("VPN_PW",pw);}
    public String getVPNPW(){return MyPreferencesManager.instatnce(mContext).getPreferences("VPN_PW","");}

}
