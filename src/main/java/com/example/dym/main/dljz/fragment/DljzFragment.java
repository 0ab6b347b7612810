/*
 * Shows a form of name, phone and remark fields inside a fragment and submits it as a JSON POST.
 * initView binds the views and wires the click handlers. The submit click runs the checks in
 * order, and once all pass, requestData1 builds the body from the inputs, fixed values, the
 * location held on MyApplication and the saved login phone. The reply comes back through MyHandle
 * as message code 1, and a toast appears only on a 200 result.
 */
package com.example.dym.main.dljz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dym.BaseFragment;
import com.example.dym.MyApplication;
import com.example.dym.R;
import com.example.dym.bean.SubmitBean;
import com.example.dym.http.CallUrls;
import com.example.dym.http.OkHttpUtils;
import com.example.dym.main.home.activity.AboutActivity;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DljzFragment extends BaseFragment {



    private ImageView mAbout;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtBeizhu;
    private TextView mTitle;


    /**
     * Created with the fragment so requestData1 can pass it to OkHttpUtils.doPost as the reply
     * target; it refers to the fragment only weakly.
     */
    private MyHandle myHandle = new MyHandle(this);

    @Override
    protected void initView(View view) {
        super.initView(view);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtBeizhu = (EditText) view.findViewById(R.id.et_beizhu);
        mTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mTitle.setText("代理记账");



        mAbout = (ImageView) view.findViewById(R.id.iv_about);
        mAbout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),AboutActivity.class));
                    }
                });

        mMfzx = (TextView) view.findViewById(R.id.tv_mfzx);
        mMfzx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order and the first failure shows its toast and
                        // stops, so an empty name is reported even when the phone is also empty;
                        // the request goes out only when all four pass.
                        if (mEtName.getText().toString().isEmpty()){

                            Toast.makeText(getActivity(),"姓名不能为空!",Toast.LENGTH_LONG).show();

                        }else if (mEtPhone.getText().toString().isEmpty()){

                            Toast.makeText(getActivity(),"电话不能为空!",Toast.LENGTH_LONG).show();

                        }else if (!isMobileNO(mEtPhone.getText().toString())){

                            Toast.makeText(getActivity(),"电话格式不正确!",Toast.LENGTH_LONG).show();

                        }else if (mEtBeizhu.getText().toString().isEmpty()){

                            Toast.makeText(getActivity(),"备注不能为空!",Toast.LENGTH_LONG).show();

                        }else {
                            try {
                                // Values are read again from the fields at click time, so what is
                                // sent is exactly the text that just passed the checks.
                                requestData1(mEtName.getText().toString(),mEtPhone.getText().toString(),mEtBeizhu.getText().toString());
                            } catch (JSONException e) {
                                // A failure while building the JSON is only logged; no request
                                // goes out and the user sees no message.
                                e.printStackTrace();
                            }
                        }



                    }
                });
    }
    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {

        // Matches exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
        // digits) and "22345678901" (starts with 2) fail; the anchors stop longer strings from
        // matching.
        String telRegex = "^((1))\\d{10}$";//总共11位

        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }


    /**
     * Assumes the fragment is attached, since getActivity() supplies both the preferences and the
     * context for the post.
     */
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
        // The location key is added only when the stored value is non-empty, so a blank city or
        // province leaves that key out of the JSON.
        if (!MyApplication.city.equals("")||!MyApplication.city.isEmpty()) {
            obj.put("locationCity", MyApplication.city);
        }
        if (!MyApplication.locationProvince.equals("")||!MyApplication.locationProvince.isEmpty()) {
            obj.put("locationProvince", MyApplication.locationProvince);
        }
        // The phone saved under "phone" in the "data" preferences is sent as username only when
        // present; the empty default means no username key.
        if (!getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", "").equals("")) {
            obj.put("username", getActivity().getSharedPreferences("data", Context.MODE_MULTI_PROCESS).getString("phone", ""));
        }

        // Request code 1 is the value MyHandle checks in msg.what to recognise this reply.
        OkHttpUtils.doPost(getActivity(), CallUrls.PFURL1, obj.toString(), SubmitBean.class, myHandle, 1);

    }

    @Override
    protected void initListener() {
        super.initListener();


    }





    @Override
    protected int getLayoutID() {
        return R.layout.fragment_info;
    }

    /**
     * Static so it keeps no implicit reference to the fragment; the weak reference lets the
     * fragment be collected while a request is still pending.
     */
    private static class MyHandle extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandle(Fragment fragment) {
            weakReference = new WeakReference(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null if the fragment has been collected, which the check below guards against before
            // calling back.
            DljzFragment fragment = (DljzFragment) weakReference.get();
            if (msg.what == 1) {
                if (msg != null) {
                    if (msg.obj != null) {
                        // The success toast is shown only for code 200; any other code, a null
                        // body or a collected fragment produces nothing.
                        if (((SubmitBean) msg.obj).getCode() == 200 && fragment != null) {

                            fragment.myToast();
                        }


                    }
                }
            }
        }
    }
}
