/*
 * Checks MainActivity's start screen and its three tabs. After each tab click, tab verifies that
 * the toolbar title matches. It also verifies that only the chosen fragment, found by its tag, is
 * shown and has an on-screen rectangle, while the other two are hidden.
 */
package com.valdalix.gtbluetooth;

import android.graphics.Rect;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdalix.gtbluetooth.service.BleService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppHarness {
    private MainActivity activity;

    /**
     * Fragments are looked up by tag, so a tag the activity never added makes this throw a
     * NullPointerException.
     */
    private View page(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private void tab(int id, String title, String shown) {
        activity.findViewById(id).performClick();
        idle();
        assertEquals(title, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        for (String tag : new String[]{"HomeFragment", "SettingFragment", "FAQFragment"}) {
            // For every tag, isShown must be true for the selected page and false for the others;
            // the next check asks for a visible rectangle only on the selected page.
            assertEquals(tag, tag.equals(shown), page(tag).isShown());
            assertTrue(tag, !tag.equals(shown) || page(tag).getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void startOpensDatabaseAsksForServiceAndShowsHome() {
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
        // A total of zero across all three tables shows that the database opened and starts out
        // empty.
        assertEquals(0, dao().getBleShowDeviceDao().count() + dao().getBleRecordDeviceDao().count() + dao().getBleSaveDataDao().count());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg);
        assertEquals(3, tabs.getChildCount());
        // rb1 is checked before any click, so Home is the default tab.
        assertEquals(R.id.rb1, tabs.getCheckedRadioButtonId());
        tab(R.id.rb1, "Home", "HomeFragment");
    }

    @Test
    public void tabsShowTheirFragmentAndTitle() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.rb2, "Setting", "SettingFragment");
        tab(R.id.rb3, "FAQ", "FAQFragment");
        ArrayList<View> found = new ArrayList<>();
        page("FAQFragment").findViewsWithText(found, "How do I connect to my battery checker?", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).getGlobalVisibleRect(new Rect()));
        tab(R.id.rb1, "Home", "HomeFragment");
    }
}
