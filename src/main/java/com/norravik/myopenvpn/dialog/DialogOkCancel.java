/*
 * Shows a message with OK and Cancel buttons and no title, which the back key cannot dismiss. OK
 * calls the listener's clickOK and then closes the dialog; Cancel only closes it.
 */
package com.norravik.myopenvpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norravik.myopenvpn.R;

public class DialogOkCancel extends Dialog{

    public DialogOkCancel(@NonNull Context context, String message, final DialogOkListener interfaceDialogOK) {
        super(context);
        setContentView(R.layout.dialog_ok_cancel);

        TextView textView = findViewById(R.id.dialog_message);
        textView.setText(message);

        Button button = findViewById(R.id.dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // interfaceDialogOK is called without a null check, so the constructor needs a
                // non-null listener.
                interfaceDialogOK.clickOK();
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
