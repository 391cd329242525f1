/*
 * Robolectric tests that build each helper directly against the test application, with no app
 * start and no stub server: typed preferences, two tap guards, a sound pool, a location listener,
 * calendar strings, two adapters and a shape holder. The tests share only static state.
 * KeptSoundPool.made grows across tests. The tap guards remember earlier taps, so their test first
 * waits out any earlier taps. calendarStrings changes the default time zone and puts it back in a
 * finally block, so later tests see the usual zone.
 */
package com.syrelia.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.syrelia.rednews.adapter.NavTitleAdapter;
import com.syrelia.rednews.adapter.WithdrawalAdapter;
import com.syrelia.rednews.bean.NavTitleInfo;
import com.syrelia.rednews.bean.TipsExchange;
import com.syrelia.rednews.calendar.CalendarUtils;
import com.syrelia.rednews.utils.AppUtils;
import com.syrelia.rednews.utils.ClickUtils;
import com.syrelia.rednews.utils.LocationHelper;
import com.syrelia.rednews.utils.SoundUtils;
import com.syrelia.rednews.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.shapes.testnave.ShapeData;

/** The library-like parts: preferences, tap guards, sound, calendar strings, adapters, shapes. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void preferencesKeepEachTypeAndRefuseOthers() {
        Context context = RuntimeEnvironment.getApplication();
        // The value's type picks how it is stored. The getValue calls below read each key back
        // with a default of the same type.
        SpUtils.putValue(context, "i", 7);
        SpUtils.putValue(context, "b", true);
        SpUtils.putValue(context, "s", "x");
        SpUtils.putValue(context, "f", 1.5f);
        SpUtils.putValue(context, "l", 9L);
        // The four-argument form writes to a preferences file named "other", apart from the
        // default file. That is why key "k" is missing from the default file and gives back ""
        // below.
        SpUtils.putValue(context, "other", "k", "v");
        assertEquals(7, SpUtils.getValue(context, "i", 0));
        assertEquals(true, SpUtils.getValue(context, "b", false));
        assertEquals("x", SpUtils.getValue(context, "s", ""));
        assertEquals(1.5f, SpUtils.getValue(context, "f", 0f));
        assertEquals(9L, SpUtils.getValue(context, "l", 0L));
        assertEquals("v", SpUtils.getValue(context, "other", "k", ""));
        assertEquals("", SpUtils.getValue(context, "k", ""));
        // A double is none of the stored kinds, so getValue returns null rather than the given
        // default.
        assertNull(SpUtils.getValue(context, "d", 1.0d));
    }

    /** Keeps each SoundPool the app makes, so a test can finish loading its sound. */
    @Implements(SoundPool.class)
    public static class KeptSoundPool extends ShadowSoundPool {
        /**
         * This list is never cleared, so a test takes the last entry, which is the pool made by
         * its own call.
         */
        static final List<KeptSoundPool> made = new ArrayList<>();
        boolean released;

        /**
         * Robolectric makes one shadow for each SoundPool, so every pool the app creates adds
         * itself here.
         */
        public KeptSoundPool() {
            made.add(this);
        }

        /**
         * Only records the release, so a test can check that a pool was let go.
         */
        @Implementation
        protected void release() {
            released = true;
        }
    }

    @Test
    @Config(shadows = KeptSoundPool.class)
    public void goldSoundPlaysOnceLoaded() {
        SoundUtils.playSound(com.syrelia.android.R.raw.gold);
        // The pool just made by playSound is the last one in the list.
        KeptSoundPool pool = KeptSoundPool.made.get(KeptSoundPool.made.size() - 1);
        assertFalse(pool.wasResourcePlayed(com.syrelia.android.R.raw.gold));
        // Until the load is reported, nothing has played. Play starts only once the sound has
        // loaded.
        pool.notifyResourceLoaded(com.syrelia.android.R.raw.gold, true);
        assertTrue(pool.wasResourcePlayed(com.syrelia.android.R.raw.gold));
        // the next sound's pool takes the place of this one, which is let go
        SoundUtils.playSound(com.syrelia.android.R.raw.gold);
        assertTrue(pool.released);
    }

    @Test
    public void locationHelperReportsTheFirstFixAndStopsListening() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationHelper helper = new LocationHelper(context);
        List<String> fixes = new ArrayList<>();
        helper.callback = (latitude, longitude) -> fixes.add(latitude + "," + longitude);
        // The listener is a private field, and the helper is never started here. The test reads
        // the listener by reflection and registers it itself, with zero time and distance limits.
        Field listener = LocationHelper.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, (LocationListener) listener.get(helper));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.5);
        shadowOf(manager).simulateLocation(fix);
        // Runs the queued main-looper work so that the listener's callback reaches the helper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("31.5,121.5"), fixes);
        // After the first fix, the listener has removed itself from the manager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tapGuardsRefuseASecondTapWithinTheirWindow() throws InterruptedException {
        // The wait puts any tap recorded by an earlier test outside both guards' windows.
        Thread.sleep(2100);
        assertFalse(ClickUtils.isFastClick());
        assertTrue(ClickUtils.isFastClick());
        // AppUtils keeps its own record apart from ClickUtils, so its first tap is still accepted.
        assertFalse(AppUtils.isFastClick());
        Thread.sleep(1100);
        assertFalse(ClickUtils.isFastClick());
        // After 1.1 s, ClickUtils accepts again while AppUtils still refuses. So ClickUtils'
        // window is at most 1.1 s and AppUtils' window is longer.
        assertTrue(AppUtils.isFastClick());
    }

    @Test
    public void calendarStrings() {
        // From 0 to 5,400,500 ms is 5400 whole seconds. The spare 500 ms are dropped.
        assertEquals("P5400S", CalendarUtils.formatDuration(0, 5400500));
        // Kind 3 gives a weekly rule with interval 2. An end of 0 adds no UNTIL part.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;", CalendarUtils.buildRecurrenceRule(3, 0));
        // 05:30 on 2025-03-10 in Asia/Shanghai: that local day's start
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        calendar.setTimeInMillis(1741555800000L);
        // 1741555800000 ms is 21:30 UTC on 03-09, which is 05:30 on 03-10 at UTC+8. Local midnight
        // is 16:00 UTC on 03-09, which is 1741536000 s, 19800 s earlier.
        assertEquals(1741536000L, CalendarUtils.toEpochSeconds(calendar));
        TimeZone zone = TimeZone.getDefault();
        try {
            // 11:00 on 1970-01-02 in Asia/Shanghai: until that local day's start, in UTC basic form
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // 97200 s is 03:00 UTC on 01-02, which is 11:00 at UTC+8. That day's start is 16:00
            // UTC on 01-01, written as 19700101T160000Z.
            assertEquals("FREQ=DAILY;UNTIL=19700101T160000Z;", CalendarUtils.buildRecurrenceRule(1, 97200L));
        } finally {
            // Restores the zone so that the rule building in later tests is not shifted.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void navTitleAdapterMakesAPagePerTitleAndCutsLongTitles() {
        FragmentManager manager = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class).getSupportFragmentManager();
        NavTitleAdapter adapter = new NavTitleAdapter(manager);
        // The titles test three cases: a short title, a 20-character title and a null title.
        adapter.setTitles(Arrays.asList(new NavTitleInfo.DataBean(3, "健康"),
                new NavTitleInfo.DataBean(9, "12345678901234567890"), new NavTitleInfo.DataBean(5, null)));
        assertEquals(3, adapter.getCount());
        assertEquals("健康", adapter.getPageTitle(0));
        // Titles longer than 15 characters keep their first 15 characters and add "...". A null
        // title shows as "".
        assertEquals("123456789012345...", adapter.getPageTitle(1));
        assertEquals("", adapter.getPageTitle(2));
        // The bean's id reaches the page fragment as the string argument "id".
        assertEquals("9", adapter.getItem(1).getArguments().getString("id"));
        // One fragment after one getItem call: setTitles made none, and pages are created when
        // they are asked for.
        assertEquals(1, adapter.fragments.size());
    }

    @Test
    public void withdrawalAdapterShowsARowPerEntry() {
        Context context = RuntimeEnvironment.getApplication();
        // The row layout is inflated with this context, so the context is given the app's theme
        // first.
        context.setTheme(com.syrelia.android.R.style.AppTheme);
        WithdrawalAdapter adapter = new WithdrawalAdapter(context, new Gson().fromJson(
                "[{\"title\":\"提现\",\"content\":\"1.00\",\"isGetDescribe\":\"已到账\"},{\"title\":\"t\"}]",
                new com.google.gson.reflect.TypeToken<java.util.List<TipsExchange.ContentListBean>>() { }.getType()));
        assertEquals(2, adapter.getItemCount());
        WithdrawalAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("提现", holder.typeText.getText().toString());
        assertEquals("已到账", holder.stateText.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        // The second entry's missing content reaches the row as the text "null".
        assertEquals("null", holder.numText.getText().toString());
        // A null list counts as no rows.
        assertEquals(0, new WithdrawalAdapter(context, null).getItemCount());
    }

    @Test
    public void shapeKeepsItsLabelPointsAndIndices() {
        ShapeData shape = new ShapeData();
        shape.setLabel("key");
        shape.addPoint(3, 4);
        shape.addIndex(0);
        // getPoints hands out the shape's own list, so adding to that list changes the shape.
        shape.getPoints().add(new Point(5, 6));
        assertEquals("key", shape.getLabel());
        assertEquals(Arrays.asList(new Point(3, 4), new Point(5, 6)), shape.getPoints());
        assertEquals(Arrays.asList(0), shape.getIndices());
    }
}
