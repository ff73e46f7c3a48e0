/*
 * Sends the installed app's version to the update server and routes the reply to LoginParse, which
 * reports to the view only when the server returns a status other than 1. The parser reports to
 * whichever view setView stored last.
 */
package com.norravik.myopenvpn.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.norravik.myopenvpn.https.NetworkSuccess;
import com.norravik.myopenvpn.https.NetworkTask;

public class LoginPresenter implements LoginConract.Presenter, NetworkSuccess
{
    Context mContext;
    LoginConract.View mView;

    LoginParse mParse;

    public LoginPresenter(Context context)
    {
        mContext = context;
        mParse = new LoginParse();
    }

    @Override
    public void setView(LoginConract.View view)
    {
        mView = view;
    }

    @Override
    public void releaseView()
    {
        mView = null;
    }

    @Override
    public void checkVersion()
    {
        try
        {
            // versionName is read from the package manager for this app's own package; a lookup
            // failure is caught below and no request is sent.
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            String version = pInfo.versionName;

            ContentValues values = new ContentValues();
            values.put("version", version);
            values.put("type", "Android");

            // This presenter is passed in as the NetworkSuccess callback, so the reply comes back
            // through execute, tagged with the VERSION_CEHCK code set on the next line.
            NetworkTask networkTask = new NetworkTask(mContext, this, values);
            networkTask.setCode(NetworkCode.VERSION_CEHCK);
            networkTask.execute("https://update.vpnshop.example/app/version_check.php", "POST", "HTTPS");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void execute(String code, String msg)
    {
        // Only replies carrying the version-check code are parsed; any other code is ignored.
        // Parse errors are printed and the user sees nothing.
        if(code.equals(NetworkCode.VERSION_CEHCK.value))
        {
            try
            {
                mParse.versionCheckParse(mView, msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
