/*
 * Runs the home screen: the same name, phone and remark form posted as JSON, plus a navigation
 * drawer opened from the toolbar icon. initView binds the form, the drawer and its header.
 * onResume reloads the saved login phone into the phone field and the header label, and that field
 * decides whether tapping the header opens LoginActivity. Drawer items open the about screen, show
 * the app version, or ask to log out, which clears the saved phone and returns to LoginActivity.
 * Submission replies arrive through MyHandle as message code 1.
 */
package com.example.dym.main.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dym.BaseFragment;
import com.example.dym.LoginActivity;
import com.example.dym.MyApplication;
import com.example.dym.R;
import com.example.dym.bean.SubmitBean;
import com.example.dym.http.CallUrls;
import com.example.dym.http.OkHttpUtils;
import com.example.dym.main.home.activity.AboutActivity;
import com.example.dym.util.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements NavigationView.OnNavigationItemSelectedListener {


    private ImageView mAbout;
    private DrawerLayout drawer;

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtBeizhu;
    private TextView mName;

    /**
     * Login phone, refreshed on each onResume; empty means nobody is logged in. The parameter of
     * the same name in requestData1 hides it inside that method.
     */
    String  phone = "";

    /**
     * Passed to OkHttpUtils.doPost as the reply target; it refers to this fragment only weakly.
     */
    private MyHandle myHandle = new MyHandle(this);

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtBeizhu = (EditText) view.findViewById(R.id.et_beizhu);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTitle= (TextView) view.findViewById(R.id.toolbar_title);
        mTitle.setText("首页");

        toolbar.setNavigationIcon(R.mipmap.more);

        mAbout = (ImageView) view.findViewById(R.id.iv_about);
        mAbout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                    }
                });

        mMfzx = (TextView) view.findViewById(R.id.tv_mfzx);
        mMfzx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order and the first failure shows its toast and stops; the
                        // request is sent only when all four pass.
                        if (mEtName.getText().toString().isEmpty()) {

                            Toast.makeText(getActivity(), "姓名不能为空!", Toast.LENGTH_LONG).show();

                        } else if (mEtPhone.getText().toString().isEmpty()) {

                            Toast.makeText(getActivity(), "电话不能为空!", Toast.LENGTH_LONG).show();

                        } else if (!isMobileNO(mEtPhone.getText().toString())) {

                            Toast.makeText(getActivity(), "电话格式不正确!", Toast.LENGTH_LONG).show();

                        } else if (mEtBeizhu.getText().toString().isEmpty()) {

                            Toast.makeText(getActivity(), "备注不能为空!", Toast.LENGTH_LONG).show();

                        } else {
                            try {
                                requestData1(mEtName.getText().toString(), mEtPhone.getText().toString(), mEtBeizhu.getText().toString());

                            } catch (JSONException e) {
                                // A JSON build failure is only logged; nothing is sent and the
                                // user gets no message.
                                e.printStackTrace();
                            }
                        }

                    }
                });


        drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);

        // The toggle is tied to the drawer and toolbar, but its own indicator is disabled, so the
        // toolbar keeps the icon set above and the listener below opens the drawer instead.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(),
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(false);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawer.openDrawer(GravityCompat.START);
                    }
                });
        NavigationView navigationView = (NavigationView) view.findViewById(R.id.nav_view);
        navigationView.getHeaderView(0).findViewById(R.id.ll_login)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Opens login only when no phone is stored, so a tap by a
                                // logged-in user does nothing; the value is the one read in the
                                // last onResume.
                                if (phone.isEmpty()) {

                                    startActivity(new Intent(getActivity(),LoginActivity.class));

                                }
                            }
                        });
        // Kept so onResume can show either the stored phone or the login prompt.
        mName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_name);

        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    protected void initListener() {
        super.initListener();



    }

    @Override
    public void onResume() {
        super.onResume();


        // Read on every resume, so coming back from LoginActivity updates the header without
        // rebuilding the view: after login the label shows the stored phone, and after logout it
        // shows the login prompt.
        phone = getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", "");
        if (!phone.equals("")) {
            mName.setText(phone);
        }else {

            mName.setText("立即登录");

        }

    }

    private void requestData1(String name,String phone,String beizhu) throws JSONException {

        // 城市定位数据在MyApplication
        JSONObject obj = new JSONObject();
        obj.put("bagName", "多有米");
        obj.put("channel", "android");
        obj.put("mobile", phone);
        obj.put("name", name);
        obj.put("remark", beizhu);
        obj.put("appid","AT0001");
        obj.put("appId","AT0001");
        // Each location key is added only when its stored value is non-empty.
        if (!MyApplication.city.equals("")||!MyApplication.city.isEmpty()) {
            obj.put("locationCity", MyApplication.city);
        }
        if (!MyApplication.locationProvince.equals("")||!MyApplication.locationProvince.isEmpty()) {
            obj.put("locationProvince", MyApplication.locationProvince);
        }
        // The saved login phone is sent as username only when one is stored.
        if (!getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", "").equals("")) {
            obj.put("username", getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", ""));
        }

        // Request code 1 is what MyHandle matches in msg.what.
        OkHttpUtils.doPost(getActivity(), CallUrls.PFURL1, obj.toString(), SubmitBean.class, myHandle, 1);

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items not matched here still close the drawer and are reported as handled by returning
        // true.
        if (id == R.id.nav_gywm) {

            startActivity(new Intent(getActivity(),AboutActivity.class));
        } else if (id == R.id.nav_dqbb) {

            // Shows the versionName, which is empty if the package lookup failed.
            Toast.makeText(getActivity(),"当前版本"+getVerName(getActivity()),Toast.LENGTH_LONG).show();

        } else if (id == R.id.nav_tc) {

            initLoginOut();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {

        // Matches exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" or
        // "22345678901" fails.
        String telRegex = "^((1))\\d{10}$";//总共11位

        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    public void  initLoginOut(){

        // Nothing changes until the user confirms; the cancel listener has an empty body.
        AlertDialog dialog = new AlertDialog(getActivity()).builder()
                .setMsg("您确定要退出当前账户？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("basicFragment", Context.MODE_MULTI_PROCESS).edit();
                        SharedPreferences.Editor editor1 = getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).edit();
                        // An empty phone is what onResume and the header click treat as logged
                        // out; commit writes synchronously, so the value is stored before the
                        // activity is restarted.
                        editor1.putString("phone", "");

                        editor1.commit();
                        editor.putString("first", "false");
                        editor.commit();
                        // LoginActivity is started before the host activity finishes, so the user
                        // lands on login instead of leaving the app.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        dialog.show();
}

    public static String getVerName(Context context){
        String verName = "";
        try {
            // Looks up this app's own package with flags 0; if NameNotFoundException is thrown,
            // the empty default is returned.
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
    @Override
    protected int getLayoutID() {
        return R.layout.fragment_home;
    }

    /**
     * Static so it keeps no implicit reference to the fragment; the weak reference lets the
     * fragment be collected while a request is pending.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeFragment fragment = (HomeFragment) weakReference.get();
            if (msg.what == 1) {
                if (msg != null) {
                    if (msg.obj != null) {
                        // The toast is shown only for code 200 while the fragment is still
                        // reachable; any other code or a null body produces nothing.
                        if (((SubmitBean) msg.obj).getCode() == 200 && fragment != null) {

                            fragment.myToast();
                        }


                    }
                }
            }
        }
    }
}
