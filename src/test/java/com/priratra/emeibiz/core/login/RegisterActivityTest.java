package com.priratra.emeibiz.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
public class RegisterActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private RegisterActivity register(String orgCode, String mobile, String password, String confirm) {
        return submit(standIn.open(RegisterActivity.class, null), orgCode, mobile, password, confirm);
    }

    private static RegisterActivity submit(RegisterActivity register, String orgCode, String mobile, String password,
            String confirm) {
        ((TextView) register.findViewById(R.id.org_code_et)).setText(orgCode);
        ((TextView) register.findViewById(R.id.account_et)).setText(mobile);
        ((TextView) register.findViewById(R.id.pwd_et)).setText(password);
        ((TextView) register.findViewById(R.id.pwd_verify_et)).setText(confirm);
        register.findViewById(R.id.register_btn).performClick();
        return register;
    }

    @Test
    public void registersAndOpensTheOrganizationHome() throws Exception {
        RegisterActivity register = register("EM1001", "13700009999", "654321", "654321");
        standIn.await(register::isFinishing);

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(OrganizationMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ext_key_is_from_login_or_register", false));
        assertTrue(PrefsManager.getInstance().isLoggedIn());
        assertEquals("13700009999", PrefsManager.getInstance().getUserName());
        assertEquals("O1", SessionHelper.SessionInfo.orgId);
        assertTrue(standIn.server().getData().getAsJsonArray("accounts").toString().contains("13700009999"));
    }

    @Test
    public void unknownOrganizationCodeShowsTheServerMessage() throws Exception {
        RegisterActivity register = register("EM9999", "13700009999", "654321", "654321");
        standIn.await(() -> StandIn.dialogTexts().contains("机构代码不存在"));

        assertFalse(register.isFinishing());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
    }

    @Test
    public void incompleteFormIsNotSent() {
        RegisterActivity register = register("", "13700009999", "654321", "654321");
        assertEquals(register.getString(R.string.user_org_name_error), ShadowToast.getTextOfLatestToast());

        submit(register, "EM1001", "13700009999", "654321", "");
        assertEquals(register.getString(R.string.password_is_not_empty), ShadowToast.getTextOfLatestToast());

        submit(register, "EM1001", "13700009999", "654321", "123456");
        assertEquals(register.getString(R.string.password_input_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(2, standIn.server().getData().getAsJsonArray("accounts").size());
    }
}
