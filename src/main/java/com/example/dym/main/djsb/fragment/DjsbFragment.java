package com.example.dym.main.djsb.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.dym.R;
import com.example.dym.main.dljz.fragment.DljzFragment;

/**
 * The consultation form of DljzFragment under its own title.
 */
public class DjsbFragment extends DljzFragment {

    @Override
    protected void initView(View view) {
        // The parent's initView runs first, so this title replaces whatever it set.
        super.initView(view);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText("代缴社保");
    }
}
