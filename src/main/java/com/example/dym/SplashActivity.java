/*
 * Runs the launch screen, which goes through a fixed chain of steps. If consent is not stored, it
 * first asks for privacy consent. Next it asks for coarse location permission and starts location
 * through LocationUtil, and a found city, a rejection or a denied permission all lead to
 * gotoMainActivity. On the first run, gotoMainActivity shows a three-page guide with a button on
 * the last page; on later runs it shows a still image for 2000 ms. Both paths end in
 * reallyStartActivity, which opens login or the main screen depending on whether a phone number is
 * stored.
 */
package com.example.dym;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.example.dym.bean.GpsBean;
import com.example.dym.inter.LocationInterface;
import com.example.dym.util.LocationUtil;

import java.lang.ref.WeakReference;

/**
 * 新特性，闪屏界面
 */

public class SplashActivity extends BaseActivity{
    private ViewPager viewpager;
    /**
     * The "splash" preferences file, whose "isSplash" flag records that the guide has been shown.
     */
    private SharedPreferences spf;
    /**
     * Holds the fragment most recently made by the pager adapter; each getItem call overwrites it.
     */
    SplashFragment splashFragment;
    private Button ljty;
    private ImageView imageView;
    private Handler mHandle = new MyHandle(this);
    private LocationManager locationManager;
    /**
     * A static class that holds the activity through a WeakReference, so messages waiting in the
     * queue do not keep the activity alive; it acts only on what == 1.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandle(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            SplashActivity activity = (SplashActivity) weakReference.get();
            switch (msg.what) {
                case 1:
                    // A message with no GpsBean in obj is dropped without navigating.
                    if (msg != null && msg.obj != null) {
                        GpsBean bean = (GpsBean) msg.obj;
                        MyApplication.city = bean.getResult().getAddressComponent().getCity();
                        activity.gotoMainActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imageView = (ImageView) findViewById(R.id.iv_splash);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ljty = (Button) findViewById(R.id.ljty);
        spf = getSharedPreferences("splash", Context.MODE_PRIVATE);
        // If consent was stored earlier, location starts right away; otherwise the consent dialog
        // comes first.
        showAgreePrivacy();

        // Both outcomes continue to gotoMainActivity; a found city and province are first stored
        // in MyApplication for later screens.
        LocationUtil.getInstance().setLocationInterface(new LocationInterface() {
            @Override
            public void getCity(String city, String province) {
                MyApplication.city = city;
                MyApplication.locationProvince = province;
                gotoMainActivity();
            }

            @Override
            public void getReject() {
                gotoMainActivity();
            }
        });
        int cc = Color.argb(1,253,108,157);
        Log.e("WeChat",""+cc);
    }

    /**
     * Fills the pager with three SplashFragments, each told its index through "pos", and makes the
     * button visible only on the last page.
     */
    private void splash() {
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // FragmentPagerAdapter calls getItem only for pages it has not already created;
                // "pos" picks which banner the fragment shows.
                splashFragment = new SplashFragment();
                Bundle b = new Bundle();
                b.putInt("pos", i);// 传递当前位置（0,1,2）

                splashFragment.setArguments(b);

                return splashFragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // With a count of 3, index 2 is the last page, so the button shows there and is
                // hidden on pages 0 and 1.
                if (i == 2) {
                    ljty.setVisibility(View.VISIBLE);
                } else {
                    ljty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ljty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reallyStartActivity();
            }
        });
    }

    /**
     * Chooses between the first-run guide and the timed still image, using the "isSplash" flag.
     */
    private void gotoMainActivity() {
        SharedPreferences.Editor editor = spf.edit();
        if (!spf.getBoolean("isSplash", false)) {
            imageView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            // The flag is saved before the guide is shown, so a user who leaves during the guide
            // gets the still image on the next launch.
            editor.putBoolean("isSplash", true);
            editor.commit();
            splash();
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(getResources().getDrawable(R.mipmap.splash));
            viewpager.setVisibility(View.GONE);
            // Posted on mHandle so that onDestroy can remove it; after 2000 ms it goes on the same
            // way the guide's button does.
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reallyStartActivity();
                }
            }, 2000);
        }
    }

    /**
     * Request code 0x64, which is 100, checked in onRequestPermissionsResult.
     */
    private final static int REQUEST_LOCATION_PERMISSION = 0x64;

    /**
     * The runtime check applies only on API 23 and above; on older versions the permission comes
     * with installation, so location starts at once.
     */
    private void startLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasAccessCoarseLocationPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasAccessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // Only coarse location is requested, and the answer arrives in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_LOCATION_PERMISSION);
            } else {
                LocationUtil.getInstance().startLocation();
            }
        } else {
            LocationUtil.getInstance().startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // An empty results array, which Android returns when the request is interrupted,
            // counts as a denial, and the app goes on without location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationUtil.getInstance().startLocation();
            } else {
                gotoMainActivity();
            }
        }
    }

    /**
     * Reads "isAgreePrivacy" from the "data" file, the same file where reallyStartActivity reads
     * "phone".
     */
    private void showAgreePrivacy() {
        final SharedPreferences sp = getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
        if (sp.getBoolean("isAgreePrivacy", false)) {
            startLocation();
        } else {
            // After a recreation the restored dialog is reused and given the callback again.
            PrivacyDialog restored = (PrivacyDialog) getSupportFragmentManager().findFragmentByTag(SplashActivity.class.getName());
            final PrivacyDialog dialog = restored != null ? restored : PrivacyDialog.newInstance();
            if (restored == null) {
                dialog.show(getSupportFragmentManager(), SplashActivity.class.getName());
            }
            // The callback is set on both paths, because a restored dialog would otherwise have
            // none.
            dialog.setPrivacyCallback(new PrivacyDialog.PrivacyCallback() {
                @Override
                public void onAgreement() {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isAgreePrivacy", true);
                    // The flag is saved with commit before location starts, so the next launch
                    // skips the dialog.
                    editor.commit();
                    startLocation();
                    dialog.dismiss();
                }

                @Override
                public void onDisAgreement() {
                    // Refusing consent ends the whole process and not just this activity.
                    System.exit(0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The delayed start of the next screen is dropped once the user has left the splash.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 真正的页面跳转
     */
    private void reallyStartActivity() {
        // A missing "phone" reads as "", which leads to login; any stored value opens the main
        // screen.
        SharedPreferences pref = getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
        String phone = pref.getString("phone", "");
        if (phone.equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so back does not return to it.
        finish();
    }
}
