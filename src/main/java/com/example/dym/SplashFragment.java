/*
 * Shows one page of the first-run guide. The page index comes from the "pos" argument read in
 * onAttach, and it picks banner 1, 2 or 3 as the image background when the view is created. Page
 * visibility is reported to the analytics agent, starting in onResume and ending in onPause, and
 * every page uses the same name "fragment".
 */
package com.example.dym;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

public class SplashFragment extends Fragment {
    private ImageView image;
    private View rootView;
    private int pos;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Read in onAttach, which runs before onCreateView needs pos; a missing key gives 0, the
        // first banner.
        pos = arguments.getInt("pos", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    private void initView(View rootView) {
        image = (ImageView) rootView.findViewById(R.id.image);


        // Any pos outside 0 to 2 leaves the image with no background.
        switch (pos) {
            case 0:
                image.setBackgroundResource(R.mipmap.splash_banner1);
                break;
            case 1:
                image.setBackgroundResource(R.mipmap.splash_banner2);
                break;
            case 2:
                image.setBackgroundResource(R.mipmap.splash_banner3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three guide pages report under the same page name, and onPause ends that same name.
        MobclickAgent.onPageStart("fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("fragment");
    }

    private void initListener() {
    }
}
