package com.example.dym;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Inflates getLayoutID(), then calls initView and initListener on it.
 */
public abstract class BaseFragment extends Fragment {

    /** The toolbar title. */
    protected TextView mTitle;
    /** The button that sends the consultation form. */
    protected TextView mMfzx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutID(), container, false);
        initView(view);
        // initListener runs after initView, so listeners can use the views initView found.
        initListener();
        return view;
    }

    protected abstract int getLayoutID();

    protected void initView(View view) {
    }

    protected void initListener() {
    }

    /** Tells the user that the consultation was sent. */
    public void myToast() {
        Toast.makeText(getActivity(), "提交成功，我们会尽快与您联系", Toast.LENGTH_LONG).show();
    }
}
