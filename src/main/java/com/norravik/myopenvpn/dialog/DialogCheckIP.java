/*
 * Shows a waiting dialog, which the user cannot dismiss, while it polls a server for the device's
 * current address, then reports the outcome to the VPN view. A Timer starts a ConnectCheckTask 500
 * ms after construction and every 3 s after that. Each reply either ends the check with success or
 * counts as one failure.
 */
package com.norravik.myopenvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.https.RequestHttpURLConnection;
import com.norravik.myopenvpn.vpn.fragment.VPNContract;

import java.util.Timer;
import java.util.TimerTask;

public class DialogCheckIP extends Dialog {

    Timer mTimer;
    int mCheckCount = 0;

    VPNContract.View mView;
    Context mContext;
    public DialogCheckIP(@NonNull Context context, VPNContract.View view) {
        super(context);
        setContentView(R.layout.dialog_check_ip);
        setCancelable(false);
        mView = view;
        mTimer = new Timer();
        // The first tick comes after 500 ms, then one every 3000 ms until cancel. mContext is
        // assigned below but is read only when a tick runs.
        mTimer.schedule(new CustomTimer(),500,3000);
        mContext = context;
    }
    class CustomTimer extends TimerTask {
        @Override
        public void run() {
            new ConnectCheckTask().execute();
        }
    }
    public class ConnectCheckTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            RequestHttpURLConnection connection = new RequestHttpURLConnection(mContext);
            return connection.setHttps("https://203.0.113.10/VPN_GetIPAdress.php",null,"POST");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // replies still queued when the check has ended are dropped
            if(!isShowing()) return;
            // A non-empty reply stops polling, closes the dialog and hands the reply, with all
            // newlines removed, to checkVPNIPSuccess.
            if(result != null && (!result.isEmpty())){
                mTimer.cancel();
                DialogCheckIP.this.cancel();
                mView.checkVPNIPSuccess(result.replace("\n",""));
            }else{
                mCheckCount++;
                // Three null or empty replies in total end the check. For example, failures on the
                // first three ticks stop polling, reset the counter to 0 and call checkVPNIPFail.
                if(mCheckCount >= 3){
                    mTimer.cancel();
                    mCheckCount = 0;
                    DialogCheckIP.this.cancel();
                    mView.checkVPNIPFail();
                }
            }
        }
    }
}
