/*
 * Drives the consultation forms of the home and dljz tabs through MainActivity. form() opens a tab
 * and returns its fragment's view, and submit() fills the three fields, clicks the submit view and
 * takes the posted request from the inherited forms queue. assertChecked() runs four invalid
 * inputs through submit(). The tests then read the posted JSON and check the toast left after each
 * reply placed in formReply.
 */
package com.example.dym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.example.dym.http.CallUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public class ConsultationFormTest extends AppTestCase {

    /**
     * Toast expected after a successful post; both tests compare against it.
     */
    private static final String SENT = "提交成功，我们会尽快与您联系";

    /** The form of the tab at tag, as MainActivity shows it. */
    private static View form(int tab, String tag) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        settle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static JSONObject submit(View form, String name, String phone, String remark) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_beizhu)).setText(remark);
        form.findViewById(R.id.tv_mfzx).performClick();
        settle();
        // The 100 ms poll returns null when no request was recorded, rather than blocking, which
        // is how assertChecked sees that a rejected form sent nothing.
        RecordedRequest request = forms.poll(100, TimeUnit.MILLISECONDS);
        if (request == null) {
            return null;
        }
        // Only the encoded path of CallUrls.PFURL1 is compared, because the request arrives at the
        // mock server's host.
        assertEquals(HttpUrl.get(CallUrls.PFURL1).encodedPath(), request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }

    /** Each field that is missing or malformed shows its toast, and nothing is sent. */
    private static void assertChecked(View form) throws Exception {
        // Each row is name, phone, remark and expected toast. The rows in turn leave the name
        // empty, leave the phone empty, give a ten-digit phone and leave the remark empty, with
        // the other fields valid.
        String[][] cases = {{"", "13800000000", "注册", "姓名不能为空!"}, {"张三", "", "注册", "电话不能为空!"},
                {"张三", "1380000000", "注册", "电话格式不正确!"}, {"张三", "13800000000", "", "备注不能为空!"}};
        for (String[] c : cases) {
            assertNull(submit(form, c[0], c[1], c[2]));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void homeFormChecksFieldsAndPostsLocationAndUsername() throws Exception {
        prefs("data").edit().putString("phone", "13900000000").commit();
        MyApplication.city = "杭州市";
        MyApplication.locationProvince = "浙江省";
        View form = form(R.id.layout1, "home");
        assertChecked(form);

        JSONObject body = submit(form, "张三", "13800000000", "注册公司");
        String[][] expected = {{"bagName", "多有米"}, {"channel", "android"}, {"mobile", "13800000000"},
                {"name", "张三"}, {"remark", "注册公司"}, {"appid", "AT0001"}, {"appId", "AT0001"},
                {"locationCity", "杭州市"}, {"locationProvince", "浙江省"}, {"username", "13900000000"}};
        for (String[] entry : expected) {
            assertEquals(entry[1], body.getString(entry[0]));
        }
        // Checking the length makes these ten keys the whole body, so any extra field fails the
        // test.
        assertEquals(expected.length, body.length());
        assertEquals(SENT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dljzFormLeavesOutUnknownValuesAndToastsOnlyOnCode200() throws Exception {
        View form = form(R.id.layout2, "dljz");
        assertChecked(form);

        formReply = json("{\"code\":500,\"msg\":\"busy\"}");
        JSONObject body = submit(form, "张三", "13800000000", "代理记账");
        // This test saves no phone and sets no location, so the body must omit those keys rather
        // than send empty values.
        assertFalse(body.has("locationCity") || body.has("locationProvince") || body.has("username"));
        formReply = json("not json");
        submit(form, "张三", "13800000000", "代理记账");
        // Neither the code 500 reply nor the non-JSON reply shows a toast: the latest toast is
        // still the one from the last assertChecked case.
        assertEquals("备注不能为空!", ShadowToast.getTextOfLatestToast());

        formReply = json("{\"code\":200,\"msg\":\"ok\"}");
        submit(form, "张三", "13800000000", "代理记账");
        assertEquals(SENT, ShadowToast.getTextOfLatestToast());
    }
}
