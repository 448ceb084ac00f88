/*
 * Switches between three fragments kept in one container by hiding two and showing the third
 * whenever a radio button in the group is checked, and sets the title to match. On a fresh start
 * all three are created and added at once; after recreation the fragment manager has already
 * restored them, so the fields are just looked up again by tag. Permission results are passed on
 * to the settings fragment.
 */
package com.valdalix.gtbluetooth;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdalix.gtbluetooth.faq.FaqFragment;
import com.valdalix.gtbluetooth.home.HomeFragment;
import com.valdalix.gtbluetooth.setting.SettingFragment;

public class MainActivity extends AppCompatActivity {
    private TextView titleView;
    private RadioGroup radioGroup;
    private HomeFragment homeFragment;
    private SettingFragment settingFragment;
    private FaqFragment faqFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must follow setContentView, because the lookups only find views once the
        // layout is set.
        initViews();
        fragmentManager = getSupportFragmentManager();
        // A null bundle means a first start; when state is restored the fragments are already
        // attached, and adding them again would stack duplicates in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.llayout, getHomeFragment(), "HomeFragment");
            transaction.add(R.id.llayout, getSettingFragment(), "SettingFragment");
            transaction.add(R.id.llayout, getFaqFragment(), "FAQFragment");
            // All three are added to the same container; the other two are hidden so only home shows.
            transaction.hide(settingFragment).hide(faqFragment).show(homeFragment).commit();
        } else {
            // These tags must match the ones used in the add calls above, or the lookups return
            // null.
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
            settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("SettingFragment");
            faqFragment = (FaqFragment) fragmentManager.findFragmentByTag("FAQFragment");
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each check change commits its own transaction; an id other than the three
                // commits an empty one, leaving the visible fragment as it was.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rb1:
                        titleView.setText(getString(R.string.Home));
                        transaction.hide(settingFragment);
                        transaction.hide(faqFragment);
                        transaction.show(homeFragment);
                        break;
                    case R.id.rb2:
                        titleView.setText(getString(R.string.Setting));
                        transaction.show(settingFragment);
                        transaction.hide(faqFragment);
                        transaction.hide(homeFragment);
                        break;
                    case R.id.rb3:
                        // FAQ is set as literal text while the other titles come from string
                        // resources.
                        titleView.setText("FAQ");
                        transaction.hide(settingFragment);
                        transaction.show(faqFragment);
                        transaction.hide(homeFragment);
                        break;
                }
                transaction.commit();
            }
        });
    }

    /**
     * SettingFragment asks for its permissions through this activity, so the answer is handed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        radioGroup = (RadioGroup) findViewById(R.id.rg);
    }

    /**
     * Each getter builds its fragment on first call and then returns the same instance; they are
     * only used when adding fragments on a first start.
     */
    private HomeFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        return homeFragment;
    }

    private SettingFragment getSettingFragment() {
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
        }

        return settingFragment;
    }

    private FaqFragment getFaqFragment() {
        if (faqFragment == null) {
            faqFragment = new FaqFragment();
        }

        return faqFragment;
    }
}
