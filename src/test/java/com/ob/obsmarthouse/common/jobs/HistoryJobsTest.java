/*
 * Drives the sensor history and chart screens under Robolectric. Each test stores one device in
 * the account's "config" list and in HomeCache, adds entries to the "history" or "sleep" list with
 * times counted back from now, builds the screen, and waits for values taken from those entries to
 * appear. The texts helper flattens a view tree's text so a test can check for a reading without
 * knowing the row layout. The control-history and sensor-detail tests also call the
 * pull-to-refresh listener directly to make the screen fetch again.
 */
package com.ob.obsmarthouse.common.jobs;

import static com.ob.obsmarthouse.tools.CloudUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ControlHistoryActivity;
import com.ob.obsmarthouse.common.act.EnvironmentSensorHistoryAct;
import com.ob.obsmarthouse.common.act.LightLineDisplayActivity;
import com.ob.obsmarthouse.common.act.PMDisplayActivity;
import com.ob.obsmarthouse.common.act.SensorDetailActivity;
import com.ob.obsmarthouse.common.act.TempLineDisplayActivity;
import com.ob.obsmarthouse.common.act.sensor.SleepMonitoringBeltActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.tools.CloudUser;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Sensor history and chart screens, opened as the device list opens them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    private CloudUser owner;
    /**
     * Seconds, not milliseconds, because the history entries store epoch seconds. JUnit 4 makes a
     * new instance for each test, so each test gets its own now.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void logIn() throws Exception {
        owner = new CloudUser("01");
    }

    @After
    public void stop() {
        owner.stop();
    }

    /** A device of the account, handed to its screen through HomeCache as the device list does. */
    private void device(String type, String child, String state) {
        // Gson reads this lenient JSON with unquoted keys. serialId is always s1, which ties every
        // entry that reported() adds to this device.
        JsonObject d = new Gson().fromJson("{serialId:s1,name:Sensor,device_type:'" + type + "',device_child_type:'"
                + child + "',state:'" + state + "'}", JsonObject.class);
        owner.account.list("config").add(d);
        // The same object goes to the account and, as a DeviceConfig, to HomeCache, where the
        // screens read the current device.
        HomeCache.setDeviceConfig(new Gson().fromJson(d, DeviceConfig.class));
    }

    /** A state the device reported, secondsAgo before now. */
    private void reported(String status, long secondsAgo) {
        // time is a string of epoch seconds; for example, secondsAgo = 3 * 86400 stores now -
        // 259200.
        owner.account.list("history").add(new Gson().fromJson("{serialId:s1,status:'" + status + "',time:'"
                + (now - secondsAgo) + "'}", JsonObject.class));
    }

    /**
     * Walks the tree depth first, appending each TextView's text and a "|". A ViewGroup that is
     * not a TextView adds only its children's text, so TextViews reading "40" and "50" give
     * "40|50|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void temperatureChartShowsTodaysReadings() {
        device("0b", "0b", "01460032000300");
        reported("01320028000300", 3 * 86400); // 20 C, 40 % three days ago
        reported("01460032000300", 1); // 40 C, 50 % now
        Activity act = Robolectric.buildActivity(TempLineDisplayActivity.class).setup().get();
        View today = act.findViewById(R.id.list);
        // The readings load after setup, so the first check waits and the second is checked once
        // the first holds.
        await(() -> texts(today).contains("40"));
        assertTrue(texts(today).contains("50"));
        // The chart must be visible as well as the list.
        assertEquals(View.VISIBLE, act.findViewById(R.id.line_chart).getVisibility());
    }

    /** The device reported each hour since midnight: past before this hour, thisHour in it (the screens read today's entry of the hour). */
    private void hourlyToday(String past, String thisHour) {
        // midnight keeps the current seconds and milliseconds, because only the hour and minute
        // are cleared.
        Calendar midnight = Calendar.getInstance();
        int hour = midnight.get(Calendar.HOUR_OF_DAY);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // secondsAgo works out so that each entry's time is midnight plus h hours. At 14:32:17
        // that gives 15 entries, at 00:00:17 through 14:00:17, and only the last one carries
        // thisHour.
        for (int h = 0; h <= hour; h++) reported(h == hour ? thisHour : past, now - midnight.getTimeInMillis() / 1000 - h * 3600L);
    }

    @Test
    public void lightChartShowsThisHoursLevel() {
        device("0b", "0a", "01000200000300");
        hourlyToday("01000000000300", "01020000000300");
        Activity act = Robolectric.buildActivity(LightLineDisplayActivity.class).setup().get();
        TextView level = act.findViewById(R.id.light_level);
        // Passes only once the level label shows the light_3 string.
        await(() -> act.getString(R.string.light_3).equals(level.getText().toString()));
    }

    @Test
    public void pmScreenShowsThisHoursIndex() {
        device("0b", "14", "01230000000300");
        // Earlier hours report a different value, so seeing 35 proves the screen read this hour's
        // entry.
        hourlyToday("01100000000300", "01230000000300");
        Activity act = Robolectric.buildActivity(PMDisplayActivity.class).setup().get();
        TextView index = act.findViewById(R.id.quality_index);
        await(() -> "35".equals(index.getText().toString())); // 0x23
    }

    @Test
    public void environmentHistoryListsTodaysStates() {
        device("0b", "10", "01460032000300");
        reported("01460032000300", 1);
        Activity act = Robolectric.buildActivity(EnvironmentSensorHistoryAct.class).setup().get();
        View today = act.findViewById(R.id.horiz_lv);
        // Passes once any text shows in the horizontal list.
        await(() -> texts(today).length() > 0);
    }

    @Test
    public void controlHistoryPagesNewestFirst() {
        device("04", "02", "01000000000000");
        // 25 entries one minute apart, with i = 0 the newest, alternating between two states.
        for (int i = 0; i < 25; i++) reported(i % 2 == 0 ? "01000000000000" : "00000000000000", i * 60);
        Activity act = Robolectric.buildActivity(ControlHistoryActivity.class).setup().get();
        ListView list = act.findViewById(R.id.lvTrace);
        // At least 20 rows but fewer than all 25 means the first load is one page, not the whole
        // history.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 20);
        assertTrue(list.getAdapter().getCount() < 25);
        owner.account.list("history").clear(); // pulled again once the history is gone: the list empties
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is read by
        // reflection and called directly, because setting refreshing from code does not notify the
        // listener.
        SwipeRefreshLayout pull = act.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // Once the history is empty, only footer views remain in the list.
        await(() -> list.getCount() == list.getFooterViewsCount());
    }

    @Test
    public void sensorPowerOffTimeIsSetAndShowsInItsHistory() {
        device("0b", "0f", "00000000000300"); // PIR sensor
        Activity act = Robolectric.buildActivity(SensorDetailActivity.class).setup().get();
        ListView list = act.findViewById(R.id.lvTrace);
        // The settings image opens a list dialog, and item 1 is the choice under test.
        act.findViewById(R.id.setting_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // 30 s
        // The command the app sent lands in the account's history, which starts empty here.
        await(() -> !owner.account.list("history").isEmpty());
        assertEquals("1eff0000000000", owner.account.list("history").get(0).get("status").getAsString());
        SwipeRefreshLayout pull = act.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set first so the layout is in the state a real pull leaves it in before
        // the listener runs.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // After the refresh the list shows exactly the one entry the command added.
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void sleepBeltShowsTheLastHoursRatesForThePickedRange() {
        device("0b", "1e", "00000000000000");
        for (long ago : new long[]{10 * 86400, 2 * 3600, 1800}) { // one sample before the range, two in it
            // heartRate = 60 + ago % 7: 864000 % 7 = 4 gives 64, 7200 % 7 = 4 gives 64, and 1800 %
            // 7 = 1 gives 61. Only the newest sample has 61.
            owner.account.list("sleep").add(new Gson().fromJson("{serialId:s1,heartRate:" + (60 + ago % 7) + ",breathRate:12,time:" + (now - ago) + "}", JsonObject.class));
        }
        Activity act = Robolectric.buildActivity(SleepMonitoringBeltActivity.class).setup().get();
        TextView heart = act.findViewById(R.id.tv_heart_rate);
        LineChartView chart = act.findViewById(R.id.lcv_chart);
        // Switches the chart to the hour view.
        act.findViewById(R.id.tv_type_hour).performClick();
        await(() -> chart.getMaximumViewport().right == 1); // two hours, one point each
        // The label shows the newest sample's rate, 61.
        assertEquals("Heart rate: 61", heart.getText().toString());
        act.findViewById(R.id.tv_datetime_from).performClick(); // a year further back: the old sample joins
        // The date dialog's content holds the picker. The picker's first child holds the year
        // NumberPicker, and its second child is clicked to confirm.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker year = (NumberPicker) ((ViewGroup) picker.getChildAt(0)).getChildAt(0);
        // Moving the start back one year pulls the ten-day-old sample into the range.
        year.setValue(year.getValue() - 1);
        picker.getChildAt(1).performClick();
        // The x axis gains one more point for the older sample.
        await(() -> chart.getMaximumViewport().right == 2);
        // The label still shows 61, because the newest sample did not change.
        assertEquals("Heart rate: 61", heart.getText().toString());
    }
}
