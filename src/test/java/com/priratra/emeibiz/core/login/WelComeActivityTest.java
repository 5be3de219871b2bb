package com.priratra.emeibiz.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.core.salesmain.SalesMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private String screenAfterSplash() {
        WelComeActivity welcome = standIn.open(WelComeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesToLoginOrToTheMainScreenOfTheUserType() throws Exception {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());

        standIn.signIn("13800000001");
        assertEquals(OrganizationMainActivity.class.getName(), screenAfterSplash());

        standIn.signIn("13900000002");
        assertEquals(SalesMainActivity.class.getName(), screenAfterSplash());
    }
}
