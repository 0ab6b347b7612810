/*
 * Runs the main screen, a frame with three bottom tabs, where tapping a tab shows one of three
 * fragments in R.id.main_frame and highlights that tab's icon and label. Each fragment is created
 * only when its tab is first chosen and is added under a tag. After that, tab changes hide and
 * show fragments instead of replacing them, so each one keeps its state. initView first takes back
 * any fragments the manager restored by tag, then selects tab 0. The back key must be pressed
 * twice within 2000 ms to close the activity.
 */
package com.example.dym;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dym.main.djsb.fragment.DjsbFragment;
import com.example.dym.main.dljz.fragment.DljzFragment;
import com.example.dym.main.home.fragment.HomeFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Tab containers by position: index 0, 1 and 2 in initFragments and setImageAndTextColor mean
     * layout1, layout2 and layout3.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    private TextView layout1_text;
    private TextView layout2_text;
    private TextView layout3_text;

    private ImageView layout1_image;
    private ImageView layout2_image;
    private ImageView layout3_image;
    /**
     * Time in ms of the back press that last showed the exit toast; it starts at 0, so the first
     * press is always outside the 2000 ms window.
     */
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout is built with it.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_main);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        // The icons pair with tabs by position: iv_zcgs with 0, iv_dljz with 1 and iv_djsb with 2,
        // which is the pairing setDefaultLayout and setImageAndTextColor use.
        layout1_image = (ImageView) findViewById(R.id.iv_zcgs);
        layout2_image = (ImageView) findViewById(R.id.iv_dljz);
        layout3_image = (ImageView) findViewById(R.id.iv_djsb);
        layout1_text = (TextView) findViewById(R.id.layout1_text);
        layout2_text = (TextView) findViewById(R.id.layout2_text);
        layout3_text = (TextView) findViewById(R.id.layout3_text);
        // initView must come after the lookups above, because setImageAndTextColor(0) writes to
        // these views.
        initView();
        initListener();
    }

    private void initView() {
        // After a recreation the restored tabs are reused, so no second copy is added beside them.
        homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        dljzFragment = (DljzFragment) getSupportFragmentManager().findFragmentByTag("dljz");
        // The third tab is looked up under "me", the same tag initFragments uses when it adds it;
        // if the two differ, a restored copy is missed and a second one is added.
        djsbFragment = (DjsbFragment) getSupportFragmentManager().findFragmentByTag("me");
        initFragments(0);
        setImageAndTextColor(0);
    }

    private void initListener() {
        // Every tab passes the same index to both calls, so the visible fragment and the
        // highlighted tab always match.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(0);
                setImageAndTextColor(0);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(1);
                setImageAndTextColor(1);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFragments(2);
                setImageAndTextColor(2);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is consumed here; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with exitTime 0, a press at 10000 gives a gap of 10000, which is over 2000,
            // so the toast shows and exitTime becomes 10000; a press at 11500 gives 1500, so the
            // activity finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each field is null until its tab is first chosen or its fragment is restored by tag; a
     * non-null field means the fragment is already in the manager.
     */
    private HomeFragment homeFragment;
    private DljzFragment dljzFragment;
    private DjsbFragment djsbFragment;

    /**
     * Hides every fragment that exists, then adds the chosen one if it is new or shows it if it is
     * not, all in one transaction so the switch takes effect at once; a position outside 0 to 2
     * hides everything and shows nothing.
     */
    public void initFragments(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (dljzFragment != null) {
            transaction.hide(dljzFragment);
        }
        if (djsbFragment != null) {
            transaction.hide(djsbFragment);
        }

        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // The tag is set only when the fragment is added; initView restores the fields
                    // from these tags after the activity is recreated.
                    transaction.add(R.id.main_frame, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (dljzFragment == null) {
                    dljzFragment = new DljzFragment();
                    transaction.add(R.id.main_frame, dljzFragment, "dljz");
                } else {
                    transaction.show(dljzFragment);
                }
                break;
            case 2:
                if (djsbFragment == null) {
                    djsbFragment = new DjsbFragment();
                    transaction.add(R.id.main_frame, djsbFragment, "me");
                } else {
                    transaction.show(djsbFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Resets all three tabs to their plain icon and default colour, then gives the chosen tab its
     * second icon and the main colour; a position outside 0 to 2 leaves every tab plain.
     */
    public void setImageAndTextColor(int position) {
        setDefaultLayout();
        switch (position) {
            case 0:
                layout1_image.setImageResource(R.mipmap.zcgs2);
                layout1_text.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 1:
                layout2_image.setImageResource(R.mipmap.dljz2);
                layout2_text.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 2:
                layout3_image.setImageResource(R.mipmap.djsb2);
                layout3_text.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            default:
                break;
        }
    }

    private void setDefaultLayout() {
        layout1_image.setImageResource(R.mipmap.zcgs);
        layout1_text.setTextColor(getResources().getColor(R.color.text_default_color));
        layout2_image.setImageResource(R.mipmap.dljz);
        layout2_text.setTextColor(getResources().getColor(R.color.text_default_color));
        layout3_image.setImageResource(R.mipmap.djsb);
        layout3_text.setTextColor(getResources().getColor(R.color.text_default_color));
    }

}
