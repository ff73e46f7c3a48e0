/*
 * Holds the details of the current connection in one shared instance and reports them to a logging
 * endpoint. Callers fill the fields through the setters, then call sendLog, which packs them into
 * form values and posts them on a background AsyncTask. The server's reply is not used.
 */
package com.norravik.myopenvpn.conlog;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.norravik.myopenvpn.https.RequestHttpURLConnection;

public class ConnectionLog {
    String UUID;
    String VPN_ID;
    String ORI_IP;
    /**
     * SER_NAME and TYPE have no setters, so every log carries these fixed values.
     */
    String SER_NAME = "shadow";
    String SER_IP;
    int SER_PORT;
    String PROXY_PW;
    String CHIPE;
    String TYPE = "socks";

    private static ConnectionLog _instance = null;
    /**
     * Lazily creates the single shared instance on first call; later calls return the same object
     * with whatever fields were set earlier.
     */
    public static ConnectionLog instance() {
        if (_instance == null)
            _instance = new ConnectionLog();
        return _instance;
    }

    public void setUUID(String uuid){
        UUID = uuid;
    }
    public void setORIP(String oriip){
        ORI_IP = oriip;
    }
    public String getORIP(){return ORI_IP;}
    public void setVPNID(String vpnid) {
        VPN_ID = vpnid;
    }
    public String getVPNID(){return VPN_ID;}
    public void setSERPORT(int serport){SER_PORT = serport;}
    public int getSERPORT(){return SER_PORT;}
    public void setPROXYPW(String proxypw){PROXY_PW = proxypw;}
    public String getPROXYPW(){return PROXY_PW;}
    public void setSERIP(String serip){SER_IP = serip;}
    public String getSERIP(){return SER_IP;}
    public void setCHIPE(String chipe){CHIPE = chipe;}
    public String getCHIPE(){return CHIPE;}

    /**
     * Both branches send the same fields and differ only in the status text, which marks a
     * successful connection when isON is true and a closed one otherwise.
     */
    public void sendLog(boolean isON, Context context){
        if (isON) {
            ContentValues values = new ContentValues();
            values.put("type", TYPE);
            values.put("id", VPN_ID);
            // Joined as host and port: SER_IP "vpn-host" with SER_PORT 443 gives "vpn-host:443",
            // and before any setter runs the value reads "null:0".
            values.put("server", SER_IP + ":" +SER_PORT);
            values.put("serverName", SER_NAME);
            values.put("status", "접속성공");
            values.put("ip", ORI_IP);
            values.put("uuid", UUID);
            new LogTask(values,context).execute();
        }else{
            ContentValues values = new ContentValues();
            values.put("type", TYPE);
            values.put("id", VPN_ID);
            values.put("server", SER_IP + ":" +SER_PORT);
            values.put("serverName", SER_NAME);
            values.put("status", "접속종료");
            values.put("ip", ORI_IP);
            values.put("uuid", UUID);
            new LogTask(values,context).execute();
        }
    }
    public class LogTask extends AsyncTask<String,Void,String> {
        ContentValues mValues;
        Context mContext;
        public LogTask(ContentValues values,Context context){
            mValues = values;
            mContext = context;
        }
        @Override
        protected String doInBackground(String... params) {
            RequestHttpURLConnection connection = new RequestHttpURLConnection(mContext);
            return connection.setHttps("https://203.0.113.10/connect_log.php",mValues,"POST");
        }

        @Override
        protected void onPostExecute(String S) {
            super.onPostExecute(S);
        }
    }



}
