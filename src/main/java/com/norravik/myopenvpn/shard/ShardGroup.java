/*
 * Defines the string keys for the home and VPN IDs, passwords, save-ID/PW flags and the last login
 * kind.
 */
package com.norravik.myopenvpn.shard;

public class ShardGroup {
    public static final String HOME_ID = "HOME_ID";
    public static final String HOE_PW = "HOE_PW";
    public static final String HOME_SAVE_ID_PW = "HOME_SAVE_ID_PW";
    public static final String VPN_ID = "VPN_ID";
    public static final String VPN_PW = "VPN_PW";
    public static final String VPN_SAVE_ID_PW = "VPN_SAVE_ID_PW";
    public static final String LAST_LOGIN_KIND = "LAST_LOGIN_KIND";
}
