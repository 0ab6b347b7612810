/*
 * A small builder for a two-button dialog. Construct it with a Context, call builder() first, then
 * chain setMsg and the button setters, and end with show(). The setters and show() rely on the
 * views and the Dialog that builder() creates, so they need builder() to have run.
 */
package com.example.dym.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.dym.R;

/**
 * A message with two buttons; each button closes the dialog and runs its listener.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtMsg;
    private Button btnPos;
    private Button btnNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Inflated with a null parent because dialog.setContentView attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    /**
     * Every click first dismisses the shared dialog and then calls the given listener. The
     * listener is called unconditionally, so it must not be null.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
