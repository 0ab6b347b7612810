/*
 * Tests the statistics SDK inside the app: the Z0 report at start, Z1 and Z2 for the first started
 * and last stopped activity, custom events that are stored or uploaded on request, rows kept after
 * failed uploads, and how the device id persists. storedEvents() reads the event names left in the
 * SDK's database. The inherited reports queue and reportedEvents() are checked against what was
 * sent.
 */
package com.yb.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.example.dym.AppTestCase;
import com.example.dym.main.home.activity.AboutActivity;
import com.yb.statistics.db.bean.YBEventObject;
import com.yb.statistics.manager.YBEventDbManager;
import com.yb.statistics.manager.YBEventManager;
import com.yb.statistics.util.YBEventDeviceIdUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StatisticsTest extends AppTestCase {

    /**
     * Collects the event name of every row that queryAllEvents returns, in that order.
     */
    private static List<String> storedEvents() {
        List<String> events = new ArrayList<>();
        for (YBEventObject object : YBEventDbManager.getInstance().queryAllEvents()) {
            events.add(object.get_event());
        }
        return events;
    }

    @Test
    public void appStartUploadsSignedZ0AndDeletesItOnCode200() throws Exception {
        settle();
        // The start report is expected to be the first recorded request.
        RecordedRequest request = reports.poll();
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("Z0", body.getJSONArray("reportList").getJSONObject(0).getString("event"));
        // The sign must be the MD5 of app id, app key and the body's timestamp string joined
        // together, as 32 lowercase hex digits; %032x restores leading zeros that BigInteger
        // drops.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("YOUR_YB_APP_ID" + "YOUR_YB_APP_KEY" + body.getString("timestamp")).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), body.getString("sign"));
        assertEquals("qq", body.getString("channel"));
        assertEquals(YBEventDeviceIdUtil.getDeviceId(RuntimeEnvironment.getApplication()), body.getString("deviceId"));
        assertEquals(body.getString("deviceId"), body.getString("userId"));
        // An empty database shows that Z0 was removed after its upload.
        assertEquals(Collections.emptyList(), storedEvents());
    }

    @Test
    public void firstStartedActivityReportsZ1AndLastStoppedZ2() throws Exception {
        settle();
        // Clearing reports drops Z0, so the checks below see only activity events.
        reports.clear();
        for (int round = 0; round < 2; round++) {
            ActivityController<AboutActivity> first = Robolectric.buildActivity(AboutActivity.class).setup();
            ActivityController<AboutActivity> second = Robolectric.buildActivity(AboutActivity.class).setup();
            // In the second round the SDK is configured again with its own config after both
            // activities started, and the reports must not change.
            if (round == 1) {
                // Configured again, the SDK still counts each activity once.
                YBEventManager.getInstance().startWithConfigure(YBEventManager.getInstance().getConfig());
            }
            first.pause().stop();
            settle();
            // Z1 must be the only report at this point; the second start and the first stop add
            // none.
            assertEquals(Arrays.asList("Z1"), reportedEvents());
            second.pause().stop();
            settle();
            // Stopping the last started activity reports Z2 alone.
            assertEquals(Arrays.asList("Z2"), reportedEvents());
        }
        assertEquals(Collections.emptyList(), storedEvents());
    }

    @Test
    public void eventStoresAndUploadsOnlyWhenAskedAndSyncUploadsTheRest() throws Exception {
        settle();
        reports.clear();
        YBEventManager manager = YBEventManager.getInstance();
        manager.event("stored");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", "home");
        // Passing true uploads the event at once without storing it, whereas event(name) only
        // stores it.
        manager.event("uploaded", params, true);
        settle();
        assertEquals(Arrays.asList("stored"), storedEvents());
        RecordedRequest request = reports.poll();
        JSONObject event = new JSONObject(request.getBody().readUtf8()).getJSONArray("reportList").getJSONObject(0);
        assertEquals("uploaded", event.getString("event"));
        // Params are sent as a JSON string inside the event, not as a nested object.
        assertEquals("{\"page\":\"home\"}", event.getString("params"));

        manager.syncEvents();
        // syncEvents completes asynchronously, so this loop polls up to 100 times, 20 ms apart,
        // until the database is empty.
        for (int i = 0; i < 100 && !storedEvents().isEmpty(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(Arrays.asList("stored"), reportedEvents());
        assertEquals(Collections.emptyList(), storedEvents());
        manager.event("stored", params);
        assertEquals("{\"page\":\"home\"}", YBEventDbManager.getInstance().queryAllEvents().get(0).getParams());
    }

    @Test
    public void failedUploadsKeepTheirRows() throws Exception {
        settle();
        MockWebServer failing = new MockWebServer();
        failing.enqueue(new MockResponse().setResponseCode(500));
        failing.enqueue(json("{\"code\":401,\"msg\":\"bad sign\"}"));
        failing.enqueue(json("not json"));
        failing.start();
        // yb.server is pointed at the failing server and restored in finally, so later tests reach
        // the usual one.
        String server = System.getProperty("yb.server");
        System.setProperty("yb.server", failing.url("/").toString());
        try {
            for (String event : new String[]{"http500", "code401", "notJson"}) {
                YBEventManager.getInstance().event(event, null, true);
                settle();
            }
            failing.shutdown();
            YBEventManager.getInstance().event("unreachable", null, true);
            settle();
        } finally {
            System.setProperty("yb.server", server);
        }
        // The three queued responses meet three requests; the fourth event cannot connect after
        // shutdown, yet all four rows stay stored.
        assertEquals(3, failing.getRequestCount());
        assertEquals(Arrays.asList("http500", "code401", "notJson", "unreachable"), storedEvents());
    }

    @Test
    public void deviceIdIsKeptInPreferencesAndFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = YBEventDeviceIdUtil.getDeviceId(context);
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, context.getSharedPreferences("statistic", Context.MODE_PRIVATE).getString("device_id", null));

        // Clearing the static deviceId cache makes getDeviceId read storage again.
        field(YBEventDeviceIdUtil.class, "deviceId").set(null, null);
        assertEquals(id, YBEventDeviceIdUtil.getDeviceId(context));

        // With the preferences gone, the id comes back from the file.
        field(YBEventDeviceIdUtil.class, "deviceId").set(null, null);
        context.getSharedPreferences("statistic", Context.MODE_PRIVATE).edit().clear().commit();
        // READ_EXTERNAL_STORAGE is granted so the id can be read back from the file, after which
        // it must be in the preferences again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(id, YBEventDeviceIdUtil.getDeviceId(context));
        assertEquals(id, context.getSharedPreferences("statistic", Context.MODE_PRIVATE).getString("device_id", null));
    }
}
