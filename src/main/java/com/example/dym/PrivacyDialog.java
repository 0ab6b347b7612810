/*
 * Shows the privacy consent dialog. Its text is built in coloured segments, and two of them are
 * clickable titles that open AgreementActivity with a page address and a heading. The confirm and
 * cancel buttons only forward to a PrivacyCallback supplied by the host, so the host decides
 * whether to dismiss or quit. The callback lives in a plain field and not in the arguments, so the
 * host must set it again whenever the dialog is recreated, which SplashActivity does.
 */
package com.example.dym;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.dym.http.CallUrls;
import com.example.dym.util.SpanStrUtils;

public class PrivacyDialog extends BaseDialogFragment {

    /**
     * Read each time a button is tapped, so it can be set before or after the dialog is shown;
     * while it is null the buttons do nothing.
     */
    private PrivacyCallback privacyCallback;


    /**
     * Arguments are an empty Bundle; the dialog needs no input because its text and links are
     * fixed.
     */
    public static PrivacyDialog newInstance() {
        Bundle args = new Bundle();
        PrivacyDialog fragment = new PrivacyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int fragmentLayoutId() {
        return R.layout.dialog_privacy;
    }

    @Override
    protected void initView(View rootView) {
        // Touches outside the dialog do not close it, so the consent choice has to go through the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("多有米隐私政策");

        TextView mTextView = (TextView) rootView.findViewById(R.id.tv_agreement);
        // The ClickableSpans below receive taps only with LinkMovementMethod set on the TextView.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Each append adds a segment of text, followed by its colour; the two bracketed titles
        // also get a click handler.
        mTextView.setText(SpanStrUtils.createBuilder("点击").setForegroundColor(Color.parseColor("#999999"))
                .append("同意").setForegroundColor(Color.parseColor("#666666"))
                .append("即表示您已阅读并同意我们的\n").setForegroundColor(Color.parseColor("#999999"))
                .append("《用户协议》").setForegroundColor(Color.parseColor("#1974FF")).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The page opens in AgreementActivity with its address under "url" and its
                        // heading under "title"; the privacy-policy link below uses the same two
                        // keys.
                        Intent intent = new Intent();
                        intent.putExtra("url", CallUrls.getUserAgreement());
                        intent.putExtra("title", "用户协议");
                        intent.setClass(getActivity(), AgreementActivity.class);
                        startActivity(intent);
                    }
                })
                .append("和").setForegroundColor(Color.parseColor("#999999"))
                .append("《隐私政策》").setForegroundColor(Color.parseColor("#1974FF")).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent();
                        intent.putExtra("url", CallUrls.getPrivacyPolicyUrl());
                        intent.putExtra("title", "隐私政策");
                        intent.setClass(getActivity(), AgreementActivity.class);
                        startActivity(intent);
                    }
                }).append("。我们将\n尽全力保护您的个人信息及合法权限,感谢您的信任。").setForegroundColor(Color.parseColor("#999999"))
                .create());

        rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button passes the choice to the callback and does not dismiss the dialog
                // itself.
                if (privacyCallback != null)
                    privacyCallback.onAgreement();
            }
        });
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacyCallback != null)
                    privacyCallback.onDisAgreement();
            }
        });
    }

    /**
     * onAgreement runs for the confirm button and onDisAgreement for the cancel button.
     */
    public interface PrivacyCallback {
        void onAgreement();

        void onDisAgreement();
    }

    public void setPrivacyCallback(PrivacyCallback privacyCallback) {
        this.privacyCallback = privacyCallback;
    }
}
