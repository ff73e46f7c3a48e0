/*
 * Callback contract for finished requests. NetworkTask calls execute on the UI thread with a
 * NetworkCode's value string and the response body.
 */
package com.norravik.myopenvpn.https;

public interface NetworkSuccess {
    enum NetworkCode {
        HOME_LOGIN("HOME_LOGIN"),
        VPN_LOGIN("VPN_LOGIN"),
        ONLINE_CHECK("ONLINE_CHECK"),
        IP_CHECK("IP_CHECK"),
        IP_CHECK_VPN("IP_CHECK_VPN"),

        SERVER_NOTICE("SERVER_NOTICE"),

        SEND_LOG("SEND_LOG"),
        PROXY_CHECK("PROXY_CHECK"),
        VERSION_CEHCK("VERSION_CEHCK");

        /**
         * Each value equals its constant's name, so a listener can compare against value or name()
         * alike.
         */
        public final String value;

        NetworkCode(String value) {
            this.value = value;
        }
    }
    public void execute(String code, String result);
}
