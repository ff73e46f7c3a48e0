/*
 * Shows a fixed session-check prompt with OK and Cancel, which the back key cannot dismiss. OK
 * calls checkOnline(0) on the supplied VPN view and then closes the dialog; Cancel only closes it.
 */
package com.norravik.myopenvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.norravik.myopenvpn.R;
import com.norravik.myopenvpn.vpn.fragment.VPNContract;

public class DialogSession extends Dialog {

    public DialogSession(@NonNull Context context, final VPNContract.View conView) {
        super(context);
        setContentView(R.layout.dialog_session_check);
        Button button = findViewById(R.id.dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is called before cancel, so it acts while the dialog is still showing.
                conView.checkOnline(0);
                cancel();
            }
        });

        Button cancel = findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        setCancelable(false);
    }
}
