/*
 * Checks the typed number when the login button is tapped. An empty or badly formed number gets a
 * toast and the screen stays open; a valid one is stored, and MainActivity replaces this screen.
 */
package com.example.dym;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.dym.main.home.fragment.HomeFragment;

/**
 * Saves the phone number entered as "phone" in the "data" preferences and opens MainActivity.
 */
public class LoginActivity extends BaseActivity {

    private EditText mEtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString();
                // The empty check comes first, so isMobileNO only ever sees non-empty text.
                if (phone.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "电话不能为空!", Toast.LENGTH_LONG).show();
                } else if (!HomeFragment.isMobileNO(phone)) {
                    Toast.makeText(LoginActivity.this, "电话格式不正确!", Toast.LENGTH_LONG).show();
                } else {
                    // commit() writes synchronously, so the number is stored before MainActivity
                    // is started.
                    getSharedPreferences("data", Context.MODE_MULTI_PROCESS).edit()
                            .putString("phone", phone).commit();
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish() removes the login screen, so Back from MainActivity does not return
                    // here.
                    finish();
                }
            }
        });
    }
}
