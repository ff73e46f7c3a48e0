/*
 * Turns replies from the login server into results. The version-check reply is read as plain JSON
 * and may be passed on to a view, while both login replies are first decrypted with MyAes256 and
 * then parsed. When a login reply has status 1, the contents of the shared VPNProductManager are
 * replaced with one VPNProductData per list entry, so screens reading that manager see only the
 * latest login's products. A missing key or bad JSON throws to the caller.
 */
package com.norravik.myopenvpn.login;

import com.norravik.myopenvpn.aes.MyAes256;
import com.norravik.myopenvpn.data.VPNProductData;
import com.norravik.myopenvpn.data.VPNProductManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginParse
{
    /**
     * A status of 1 shows nothing; any other value, for example 0, passes the reply's ment text to
     * view.resultCheckVersion.
     */
    public void versionCheckParse(LoginConract.View view, String msg) throws Exception
    {
        JSONObject data = new JSONObject(msg);

        int status = data.getInt("status");
        if(status != 1)
        {
            String ment = data.getString("ment");
            view.resultCheckVersion(ment);
        }
    }

    /**
     * Returns the raw status so that the caller picks the message, and loads products only when
     * the status is 1. With status 1 and an empty list the manager ends up empty, which the home
     * fragment reports as having no products.
     */
    public int homeLoginParse(String msg) throws Exception
    {
        msg = MyAes256.instatnce().decrypt(msg);
        JSONObject data = new JSONObject(msg);

        int status = data.getInt("status");
        if(status == 1)
        {
            JSONArray list = data.getJSONArray("list");

            // 받기 전 데이터 모두 삭제
            VPNProductManager.instance().clearAll();
            // If an entry lacks any of the five keys, getString throws partway through the loop
            // and the manager keeps only the entries added before it.
            for(int i = 0; i < list.length(); i++)
            {
                JSONObject item = list.getJSONObject(i);
                VPNProductData product = new VPNProductData();
                product.setVPNID(item.getString("id"));
                product.setVPNPW(item.getString("password"));
                product.setProductName(item.getString("product"));
                product.setDate(item.getString("edate"));
                product.setSVC_CD(item.getString("svc_cd"));

                VPNProductManager.instance().setItem(product);
            }
        }
        // status == 2 : 사람아닌 로그인

        return status;
    }

    /**
     * Uses the same decryption and product loading as homeLoginParse. status starts at 0 but is
     * always overwritten by getInt, which throws rather than leaving it at 0.
     */
    public int vpnLoginParse(String msg) throws Exception
    {
        msg = MyAes256.instatnce().decrypt(msg);

        int status = 0;

        JSONObject res = new JSONObject(msg);

        status = res.getInt("status");
        if(status == 1)
        {
            JSONArray list = res.getJSONArray("list");

            VPNProductManager.instance().clearAll();
            for(int i = 0; i < list.length(); i++)
            {
                JSONObject item = list.getJSONObject(i);
                VPNProductData product = new VPNProductData();
                product.setVPNID(item.getString("id"));
                product.setVPNPW(item.getString("password"));
                product.setProductName(item.getString("product"));
                product.setDate(item.getString("edate"));
                product.setSVC_CD(item.getString("svc_cd"));

                VPNProductManager.instance().setItem(product);
            }
        }

        return status;
    }
}
