/*
 * Checks login's phone validation, MainActivity's three tabs and their survival across recreation,
 * the double back press to exit, the navigation drawer with and without a login, and the about
 * screen. Login state is the "phone" string in the "data" preferences, which tests seed through
 * prefs() before starting an activity. startedActivity() gives the class name of the activity that
 * was launched, or null when none was.
 */
package com.example.dym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dym.main.djsb.fragment.DjsbFragment;
import com.example.dym.main.home.activity.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestCase {

    /**
     * Builds MainActivity through its full lifecycle and lets pending work settle before a test
     * inspects it.
     */
    private static MainActivity startMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void loginSavesOnlyAWellFormedPhone() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_phone);
        // Each refused input pairs a phone with its toast: empty, ten digits, and eleven digits
        // starting with 2. None of them may save the phone or finish the activity.
        String[][] refused = {{"", "电话不能为空!"}, {"1380000000", "电话格式不正确!"}, {"23800000000", "电话格式不正确!"}};
        for (String[] entry : refused) {
            phone.setText(entry[0]);
            activity.findViewById(R.id.btn_login).performClick();
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
            // The phone key stays absent, not merely empty, after a refused login.
            assertNull(prefs("data").getString("phone", null));
            assertFalse(activity.isFinishing());
        }
        phone.setText("13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("13800000000", prefs("data").getString("phone", null));
        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragmentAndHighlightsOnlyItself() throws Exception {
        MainActivity activity = startMain();
        int[] tabs = {R.id.layout1, R.id.layout2, R.id.layout3};
        int[] icons = {R.id.iv_zcgs, R.id.iv_dljz, R.id.iv_djsb};
        int[] texts = {R.id.layout1_text, R.id.layout2_text, R.id.layout3_text};
        int[][] images = {{R.mipmap.zcgs, R.mipmap.zcgs2}, {R.mipmap.dljz, R.mipmap.dljz2}, {R.mipmap.djsb, R.mipmap.djsb2}};
        String[] tags = {"home", "dljz", "me"};
        int main = activity.getResources().getColor(R.color.maincolor);
        int plain = activity.getResources().getColor(R.color.text_default_color);
        // Clicking tabs 1, 2 and then 0 checks each tab after another one was selected, including
        // a return to the first tab.
        for (int selected : new int[]{1, 2, 0}) {
            activity.findViewById(tabs[selected]).performClick();
            settle();
            for (int i = 0; i < 3; i++) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
                // A fragment counts as shown only if it exists and is visible; a tab not yet
                // opened may have no fragment at all.
                assertEquals(i == selected, fragment != null && fragment.isVisible());
                ImageView icon = (ImageView) activity.findViewById(icons[i]);
                // The icon must come from the second mipmap of its pair when its tab is selected
                // and from the first otherwise. The check covers every tab, not just the clicked
                // one.
                assertEquals(images[i][i == selected ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(i == selected ? main : plain, ((TextView) activity.findViewById(texts[i])).getCurrentTextColor());
            }
        }
        Fragment djsb = activity.getSupportFragmentManager().findFragmentByTag("me");
        assertTrue(djsb instanceof DjsbFragment);
        assertEquals("代缴社保", ((TextView) djsb.getView().findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void recreatedMainKeepsOneFragmentPerTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.layout2).performClick();
        controller.get().findViewById(R.id.layout3).performClick();
        settle();
        controller.recreate();
        settle();
        // After all three tabs were opened, recreation must restore exactly three tagged fragments
        // without duplicates, and the home tab is visible again.
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsFinish() throws Exception {
        MainActivity activity = startMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press returns true, consuming the key instead of leaving the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the first press expire, so this press counts as a new first
        // press: it shows a second toast instead of finishing.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press follows the previous one within two seconds, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerWithoutLoginOffersLoginAboutAndVersion() throws Exception {
        MainActivity activity = startMain();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals("立即登录", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_name)).getText().toString());
        nav.getHeaderView(0).findViewById(R.id.ll_login).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity(activity));
        nav.getMenu().performIdentifierAction(R.id.nav_gywm, 0);
        assertEquals(AboutActivity.class.getName(), startedActivity(activity));
        // The iv_about view opens AboutActivity too, like the nav_gywm drawer item.
        activity.findViewById(R.id.iv_about).performClick();
        assertEquals(AboutActivity.class.getName(), startedActivity(activity));
        nav.getMenu().performIdentifierAction(R.id.nav_dqbb, 0);
        assertEquals("当前版本1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsThePhoneAndLogsOutAfterConfirming() throws Exception {
        prefs("data").edit().putString("phone", "13800000000").commit();
        MainActivity activity = startMain();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals("13800000000", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_name)).getText().toString());
        nav.getHeaderView(0).findViewById(R.id.ll_login).performClick();
        // With a phone saved, clicking the header starts nothing.
        assertNull(startedActivity(activity));

        nav.getMenu().performIdentifierAction(R.id.nav_tc, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出当前账户？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The negative button dismisses the dialog and keeps the saved phone.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("13800000000", prefs("data").getString("phone", null));

        nav.getMenu().performIdentifierAction(R.id.nav_tc, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Confirming logout stores an empty string rather than removing the key, then starts
        // LoginActivity and finishes MainActivity.
        assertEquals("", prefs("data").getString("phone", null));
        assertEquals(LoginActivity.class.getName(), startedActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("多有米", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("当前版本1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
