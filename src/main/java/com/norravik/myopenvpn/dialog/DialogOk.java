/*
 * Shows a message dialog with a title and one OK button, which the back key cannot dismiss. All
 * four constructors build the same layout and differ only in what OK does before the dialog
 * closes: nothing, finish the activity, call a listener, or start an intent and finish.
 */
package com.norravik.myopenvpn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norravik.myopenvpn.R;

public class DialogOk extends Dialog{

    public DialogOk(@NonNull final Context context, String title, String message) {
        super(context);
        setContentView(R.layout.dialog_ok);

        TextView textView = findViewById(R.id.dialog_message);
        textView.setText(message);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        setCancelable(false);

        Button button = findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

    }

    /**
     * When close is true the context must be an Activity, since OK casts it to finish that screen.
     */
    public DialogOk(@NonNull final Context context, String title, String message, final  boolean close) {
        super(context);
        setContentView(R.layout.dialog_ok);

        TextView textView = findViewById(R.id.dialog_message);
        textView.setText(message);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        setCancelable(false);

        Button button = findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(close){
                    ((Activity) context).finish();
                }
                cancel();
            }
        });

    }
    /**
     * The listener runs before the dialog closes; with a null listener, OK only closes the dialog.
     */
    public DialogOk(@NonNull final Context context, String title, String message, final DialogOkListener okListener) {
        super(context);
        setContentView(R.layout.dialog_ok);

        TextView textView = findViewById(R.id.dialog_message);
        textView.setText(message);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        setCancelable(false);

        Button button = findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null){
                    okListener.clickOK();
                }
                cancel();
            }
        });

    }
    /**
     * A non-null intent is started from the context, and the context, which must then be an
     * Activity, is finished. A null intent only closes the dialog.
     */
    public DialogOk(@NonNull final Context context, String title, String message, final Intent intent) {
        super(context);
        setContentView(R.layout.dialog_ok);

        TextView textView = findViewById(R.id.dialog_message);
        textView.setText(message);
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setText(title);
        setCancelable(false);

        Button button = findViewById(R.id.ok_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity comes first, so the new screen is launched before the current one
                // finishes.
                if(intent != null) {
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
                cancel();
            }
        });

    }
}
