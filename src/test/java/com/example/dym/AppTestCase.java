/*
 * A Robolectric base for tests of the app and the statistics SDK. A single MockWebServer per JVM
 * answers for both servers through system properties. Those properties must be set before any
 * class that reads them is loaded. The server's dispatcher sorts requests into two queues that
 * tests poll. settle() drives the main looper while OkHttp calls are pending, and resetApp()
 * clears state after each test so the next one starts fresh.
 */
package com.example.dym;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.example.dym.http.OkHttpUtils;
import com.yb.statistics.db.DaoManager;
import com.yb.statistics.manager.YBEventDbManager;
import com.yb.statistics.manager.YBEventManager;
import com.yb.statistics.net.BaseOkHttpClient;
import com.yb.statistics.net.YBEventNetManager;
import com.yb.statistics.uploader.UploadManager;
import com.yb.statistics.util.YBEventDeviceIdUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs each test in a fresh app whose servers (dym.server and yb.server) are one MockWebServer,
 * started before the first app of the JVM: the report path answers code 200, the others formReply.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Both queues are static and are filled on MockWebServer's threads, so they are blocking
     * queues, and resetApp empties them between tests.
     */
    protected static final BlockingQueue<RecordedRequest> reports = new LinkedBlockingQueue<>();
    protected static final BlockingQueue<RecordedRequest> forms = new LinkedBlockingQueue<>();
    private static final String OK = "{\"code\":200,\"msg\":\"ok\"}";
    /**
     * volatile because tests write it while the dispatcher reads it on a server thread; resetApp
     * restores the OK reply.
     */
    protected static volatile MockResponse formReply = json(OK);
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once for each subclass, but the server and the properties are set up
        // only once per JVM.
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath includes any query string, so a report sent with one would land in
                // forms.
                if (request.getPath().equals("/v1/api/report")) {
                    reports.add(request);
                    return json(OK);
                }
                forms.add(request);
                return formReply;
            }
        });
        server.start();
        System.setProperty("dym.server", server.url("/").toString());
        System.setProperty("yb.server", server.url("/").toString());
    }

    protected static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The class name of the next activity that activity started, or null. */
    protected static String startedActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the main looper until no request is under way and no message is due. */
    protected static void settle() throws Exception {
        // Runs at most 500 rounds of about 10 ms, so a stuck call gives up after roughly five
        // seconds instead of hanging. The loop also keeps going while the looper has work, because
        // a finished call posts its callback there.
        for (int i = 0; i < 500 && (calls(BaseOkHttpClient.class) + calls(OkHttpUtils.class) > 0
                || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int calls(Class<?> owner) throws Exception {
        // Reads the private static client by reflection and counts its running and queued calls.
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) field(owner, "client").get(null)).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    protected static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The events of every report received so far, in order. */
    protected static List<String> reportedEvents() throws Exception {
        List<String> events = new ArrayList<>();
        // Drains the queue, so each report is returned only once. Every body must be JSON with a
        // reportList array whose items each carry an event string.
        for (RecordedRequest r; (r = reports.poll()) != null; ) {
            JSONArray list = new JSONObject(r.getBody().readUtf8()).getJSONArray("reportList");
            for (int i = 0; i < list.length(); i++) {
                events.add(list.getJSONObject(i).getString("event"));
            }
        }
        return events;
    }

    /** Lets the uploads of this test land, and drops the SDK's singletons, which outlive a test. */
    @After
    public void resetApp() throws Exception {
        // Settling first lets uploads still in flight reach the server and run their callbacks
        // before the database is closed.
        settle();
        DaoManager.getInstance().getDaoSession().getDatabase().close();
        for (Class<?> owner : new Class<?>[]{YBEventManager.class, YBEventDbManager.class,
                UploadManager.class, YBEventNetManager.class}) {
            // Nulling each instance field makes the next getInstance build a fresh object for the
            // next test's app.
            field(owner, "instance").set(null, null);
        }
        field(DaoManager.class, "manager").set(null, null);
        field(YBEventDeviceIdUtil.class, "deviceId").set(null, null);
        // The city and province go back to empty strings, not null.
        MyApplication.city = "";
        MyApplication.locationProvince = "";
        reports.clear();
        forms.clear();
        formReply = json(OK);
    }
}
