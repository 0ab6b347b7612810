/*
 * Follows SplashActivity through its launch paths, chosen by preferences. Without "isAgreePrivacy"
 * it shows the PrivacyDialog fragment, whose links open AgreementActivity and whose confirm button
 * stores consent and requests coarse location. With consent but no "isSplash" flag it shows three
 * intro pages. With the flag it moves on to MainActivity after two seconds. Location results land
 * in MyApplication.city and locationProvince, which the last test fills through the CityGeocoder
 * shadow.
 */
package com.example.dym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.dym.http.CallUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SplashActivityTest extends AppTestCase {

    /**
     * Grants coarse location on the application's shadow, so the activity finds the permission
     * already held.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void firstLaunchAsksForConsentAndLinksToTheAgreements() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView agreement = (TextView) dialog.findViewById(R.id.tv_agreement);
        // The agreement text is read as a Spanned; the user agreement link is expected first and
        // the privacy policy link second.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        String[][] expected = {{CallUrls.getUserAgreement(), "用户协议"}, {CallUrls.getPrivacyPolicyUrl(), "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            // Clicking a span must start an activity whose "url" extra is the expected URL. That
            // intent then builds AgreementActivity, whose title and the URL its WebView last
            // loaded are checked.
            links[i].onClick(agreement);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i][0], intent.getStringExtra("url"));
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(expected[i][1], page.getTitle());
            assertEquals(expected[i][0], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        dialog.findViewById(R.id.confirm).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs("data").getBoolean("isAgreePrivacy", false));
        // Confirming must request ACCESS_COARSE_LOCATION as the first permission of the latest
        // request.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void consentDialogStillWorksAfterRecreation() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        // Recreation must leave exactly one fragment, the restored PrivacyDialog, and its confirm
        // button must still store consent.
        controller.recreate();
        settle();
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        Dialog dialog = ((PrivacyDialog) fragments.get(0)).getDialog();
        dialog.findViewById(R.id.confirm).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(prefs("data").getBoolean("isAgreePrivacy", false));
    }

    @Test
    public void firstRunShowsThreeIntroPagesWithTheButtonOnTheLast() throws Exception {
        prefs("data").edit().putBoolean("isAgreePrivacy", true).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // The splash image shows before any permission result arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());
        // A denied result, delivered with request code 0x64, must leave MyApplication.city empty
        // and still switch from the splash image to the intro pager.
        activity.onRequestPermissionsResult(0x64, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("", MyApplication.city);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        View button = activity.findViewById(R.id.ljty);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        // The ljty button shows only on page index 2, the last of three; going back to index 1
        // hides it again.
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        settle();

        // With no phone saved the button starts LoginActivity; once a phone is saved, the same
        // button starts MainActivity.
        button.performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity(activity));
        prefs("data").edit().putString("phone", "13800000000").commit();
        button.performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
    }

    @Test
    public void laterLaunchShowsTheSplashForTwoSeconds() throws Exception {
        prefs("data").edit().putBoolean("isAgreePrivacy", true).putString("phone", "13800000000").commit();
        prefs("splash").edit().putBoolean("isSplash", true).commit();
        grantLocation();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
        // Idling 1800 ms starts nothing; the next 200 ms, reaching 2000 ms, starts MainActivity
        // and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(startedActivity(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    /** A geocoder that knows one address. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Ignores the coordinates and maxResults and returns a single Address with the locality
         * and admin area that the test expects to find in MyApplication.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            address.setAdminArea("浙江省");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void grantedLocationSetsCityAndProvince() throws Exception {
        prefs("data").edit().putBoolean("isAgreePrivacy", true).commit();
        grantLocation();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        // The last known GPS location gives the activity a fix to geocode; its coordinates are not
        // checked, because the shadow ignores them.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        assertEquals("杭州市", MyApplication.city);
        assertEquals("浙江省", MyApplication.locationProvince);
        // With no isSplash flag set, the intro pager shows here as in the denied case.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
    }
}
