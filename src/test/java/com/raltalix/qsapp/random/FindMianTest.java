/*
 * Tests FindMianActivity's settings against the backend member record of the signed-in user. The
 * online switch sets status 1 when checked and 2 when unchecked. It must update both the backend
 * member and Account's cached user. Tapping the location entry sends the last known GPS fix.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Switch;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.features.find.FindMianActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.RandomChatApi;

/** Discover settings: the online switch and the location push reach the backend. */
@RunWith(RobolectricTestRunner.class)
public class FindMianTest {

    @Test
    public void onlineSwitchSetsStatus() throws Exception {
        User user = RandomTestSupport.signIn();
        RandomChatApi.Member member = RandomTestSupport.member(user);
        FindMianActivity screen = Robolectric.buildActivity(FindMianActivity.class, RandomTestSupport.intent(FindMianActivity.class)).setup().get();
        Switch online = screen.findViewById(R.id.switchForOnLine);

        online.setChecked(true);
        // Waiting on both sides means the app must also copy the new status into its local user
        // after the call succeeds.
        RandomTestSupport.waitFor(() -> member.onlineStatus == 1 && Account.getUser().onlineStatus == 1);
        online.setChecked(false);
        RandomTestSupport.waitFor(() -> member.onlineStatus == 2 && Account.getUser().onlineStatus == 2);
    }

    @Test
    public void pushesLocation() throws Exception {
        User user = RandomTestSupport.signIn();
        RandomChatApi.Member member = RandomTestSupport.member(user);
        // The fix is set up before the activity is built: both location permissions granted, the
        // GPS provider enabled and a last known fix seeded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        FindMianActivity screen = Robolectric.buildActivity(FindMianActivity.class, RandomTestSupport.intent(FindMianActivity.class)).setup().get();
        screen.findViewById(R.id.tv_location).performClick();
        RandomTestSupport.waitFor(() -> member.latitude != null);
        // The backend keeps coordinates as longs scaled by a million. 39.9042 becomes 39904200 and
        // 116.4074 becomes 116407400.
        assertEquals(39904200L, (long) member.latitude);
        assertEquals(116407400L, (long) member.longitude);
    }
}
