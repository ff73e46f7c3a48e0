/*
 * Runs one form-encoded request off the main thread and passes the response body to a
 * NetworkSuccess listener. Callers build it with the form values, call setCode, then call execute
 * with the URL, the method and the transport. A progress dialog stays up from onPreExecute until
 * onPostExecute.
 */
package com.norravik.myopenvpn.https;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

public class NetworkTask extends AsyncTask<String, Void, String> {
    Context mContext;
    ContentValues mValues;
    ProgressDialog mProgressDialog = null;
    NetworkSuccess.NetworkCode mCode;

    NetworkSuccess mInterfaceNetworkTask;

    public NetworkTask(Context context, NetworkSuccess interfaceNetworkTask, ContentValues values) {
        mContext = context;
        mInterfaceNetworkTask = interfaceNetworkTask;
        mValues = values;
    }

    public void setCode(NetworkSuccess.NetworkCode code) {
        this.mCode = code;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built once and reused if this instance shows it again.
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("Loading...");
            mProgressDialog.setMessage("데이터 통신 중 입니다...");
        }
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The parameters must come in this order: URL, method, transport. Passing fewer than three
        // throws on the background thread.
        String sendUrl = params[0];
        String method = params[1];
        String type = params[2];
        RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection(mContext);

        // Only the exact string "HTTP" takes the plain path. Any other value, including "HTTPS",
        // goes through the HTTPS path with the bundled certificate.
        if (type.equals(HttpGroup.HTTP)) {
            return requestHttpURLConnection.setHTTP(sendUrl, mValues, method);
        } else {
            return requestHttpURLConnection.setHttps(sendUrl, mValues, method);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if (result == null) {
            return;
        }

        // If setCode was not called before execute, the body is dropped silently once the dialog
        // closes.
        if (mInterfaceNetworkTask == null || mCode == null || mCode.value == null) {
            return;
        } else {
            mInterfaceNetworkTask.execute(mCode.value, result);
        }
    }
}
