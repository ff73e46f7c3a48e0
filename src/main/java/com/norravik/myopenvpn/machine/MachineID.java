/*
 * Builds a device identifier from the phone model and a random UUID kept in preferences, so the
 * same value is returned across runs until the stored entry is cleared. It can also format a
 * network interface's hardware address as colon-separated hex.
 */
package com.norravik.myopenvpn.machine;

import android.content.Context;
import android.os.Build;

import com.norravik.myopenvpn.shard.MyPreferencesManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MachineID {
    private final static String CACHE_DEVICE_ID = "CacheDeviceID";
    String mUUID = "";
    Context mContext;
    public MachineID(Context context) {
        mContext = context;
        String uuid = getDeviceUUID();
        // For example, model ABC with the stored UUID u gives "ABC/u".
        mUUID = Build.MODEL+"/"+uuid;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null name matches the first interface listed; otherwise names are compared
                // ignoring case.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ex) { } // exceptions are ignored
        return "";

    }

    // Returns the cached device UUID, creating and storing a new one if none is saved
    public String getDeviceUUID(){
        String resultUUID = "";
        // The UUID is generated only when no value is stored, and it is saved at once so that
        // later calls and later instances return the same string.
        String result = MyPreferencesManager.instatnce(mContext).getPreferences(CACHE_DEVICE_ID, "");
        if(result == "" || result == null) {
            resultUUID = UUID.randomUUID().toString();
            MyPreferencesManager.instatnce(mContext).setPreferences(CACHE_DEVICE_ID, resultUUID);
        }else{
            resultUUID = result;
        }
        return resultUUID;
    }

}
