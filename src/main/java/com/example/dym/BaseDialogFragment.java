/*
 * Inflates fragmentLayoutId() without a parent, places it in a title-less Dialog stored in the
 * dialog field, and only then calls initView. Subclasses can therefore use that field, for example
 * to dismiss, while they bind their views.
 */
package com.example.dym;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows fragmentLayoutId(); the dialog is in the field dialog before initView runs.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(fragmentLayoutId(), null);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // initView runs after setContentView, so the views it receives are already inside the
        // dialog.
        initView(rootView);
        return dialog;
    }

    protected abstract int fragmentLayoutId();

    protected abstract void initView(View rootView);
}
