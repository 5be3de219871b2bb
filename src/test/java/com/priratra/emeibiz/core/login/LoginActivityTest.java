package com.priratra.emeibiz.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private LoginActivity logIn(String mobile, String password) {
        LoginActivity login = standIn.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.account_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void logsInAndOpensTheOrganizationHome() throws Exception {
        LoginActivity login = logIn("13800000001", "123456");
        standIn.await(login::isFinishing);

        assertEquals(OrganizationMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsManager.getInstance().isLoggedIn());
        assertFalse(PrefsManager.getInstance().getToken().isEmpty());
        assertEquals("O1", SessionHelper.SessionInfo.orgId);
        assertEquals("13800000001", PrefsManager.getInstance().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        LoginActivity login = logIn("13800000001", "654321");
        standIn.await(() -> StandIn.dialogTexts().contains("用户名或密码错误"));

        assertFalse(login.isFinishing());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        LoginActivity login = logIn("", "123456");
        assertEquals(login.getString(R.string.user_name_error), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.account_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.password_is_not_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheNetError() throws Exception {
        standIn.server().stop();
        LoginActivity login = logIn("13800000001", "123456");
        standIn.await(() -> login.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }
}
