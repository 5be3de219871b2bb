package com.priratra.emeibiz.core.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.core.salesmain.SalesMainActivity;
import com.priratra.emeibiz.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocationAlarmReceiverTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void fireNextAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals("com.priratra.emeibiz.core.location.ALARM_TIMER",
                shadowOf(alarm.operation).getSavedIntent().getAction());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmReportsTheLastKnownLocationAndSchedulesTheNext() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.657);
        location.setLongitude(104.066);
        location.setTime(1767225600000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        standIn.signIn("13900000002");
        standIn.open(SalesMainActivity.class, new Intent().putExtra("ext_key_is_from_login_or_register", true));

        fireNextAlarm();
        standIn.await(() -> standIn.server().getData().has("locations"));
        JsonObject reported = standIn.server().getData().getAsJsonArray("locations").get(0).getAsJsonObject();
        assertEquals(30.657, reported.get("latitude").getAsDouble(), 0);
        assertEquals(104.066, reported.get("longitude").getAsDouble(), 0);
        assertEquals(1767225600000L, reported.get("time").getAsLong());
        assertEquals("U2", reported.get("userId").getAsString());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void withoutLocationNothingIsReportedAndAfterSignOutNoAlarmIsSet() throws Exception {
        standIn.signIn("13900000002");
        EMeiBizApplication.scheduleLocationAlarm();
        fireNextAlarm();
        assertFalse(standIn.server().getData().has("locations"));
        assertNotNull(alarms.peekNextScheduledAlarm());

        PrefsManager.getInstance().setToken("");
        fireNextAlarm();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
