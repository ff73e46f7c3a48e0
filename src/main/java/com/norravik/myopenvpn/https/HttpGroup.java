/*
 * Holds shared string constants for the network layer: endpoint URLs, HTTP method names, the
 * transport tags that NetworkTask checks, and short lowercase names. Nothing here is computed at
 * run time.
 */
package com.norravik.myopenvpn.https;

public class HttpGroup {
    /**
     * Base address that several endpoints extend by concatenation. For example, REGISTER_ID_URL
     * becomes this value followed by "/join_select.php".
     */
    public static final String RED_070_URL = "https://www.vpn-service.example";

    /**
     * "HTTP" and "HTTPS" are matched against NetworkTask's third parameter, and only an exact
     * "HTTP" selects the plain connection. POST through PUT are spelled as
     * HttpURLConnection.setRequestMethod expects them.
     */
    public static final String HTTP        = "HTTP";
    public static final String HTTPS       = "HTTPS";
    public static final String POST        = "POST";
    public static final String GET         = "GET";
    public static final String DELETE      = "DELETE";
    public static final String PUT         = "PUT";


    public static final String REGISTER_ID_URL = RED_070_URL + "/join_select.php";
    /**
     * These two endpoints address a numeric host directly rather than the base domain.
     */
    public static final String IP_CHECK_URL = "https://203.0.113.10/VPN_GetIPAdress.php";

    public static final String VPN_CONNECT_LOG = "https://203.0.113.10/connect_log.php";

    /**
     * The login pages carry a fixed query parameter, so nothing should be appended with a second
     * "?".
     */
    public static final String NAVER_LOGIN_URL = "https://www.vpn-service.example/naver_login.php?mob=1";
    public static final String KAKAO_LOGIN_URL = "https://www.vpn-service.example/kakao_login.php?mob=1";

    //HTTPS global URL

    public static final String HOME_LOGIN_URL = "https://update.vpn-service.example/app/app_home_login_lsw2.php";
    /**
     * These two login endpoints sit on the update host, not on the base address.
     */
    public static final String VPN_LOGIN_URL = "https://update.vpn-service.example/app/app_vpn_login_lsw2.php";

    public static final String FIND_PW_URL = RED_070_URL + "/m_sm33.php";

    public static final String ONLINE_CHECK = "https://auth.proxy-service.example/xproxy_status.php";
    public static final String PROXY_CHECK = "https://auth.proxy-service.example/xproxy.php";

    public static final String VERSION_CEHCK = "https://update.vpn-service.example/app/version_check.php";
    public static final String SERVER_NOTICE = "https://update.vpn-service.example/app/server_notice_lsw.php";
    public static final String NOTICE_URL = RED_070_URL + "/0app_notice.php";
    public static final String FAQ_URL = RED_070_URL + "/0app_faq.php";

    /**
     * Each of these holds its own name as a lowercase literal, with serverName in camelCase.
     * Callers that use them therefore share a single spelling.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String PWD = "pwd";
    public static final String SERVER = "server";
    public static final String USER = "user";
    public static final String UUID = "uuid";
    public static final String SVCCD = "svccd";
    public static final String IP = "ip";
    public static final String CIPHER = "cipher";

    public static final String NEW = "new";
    public static final String VPN = "vpn";

    public static final String SERVERNAME = "serverName";
    public static final String STATUS = "status";
}
