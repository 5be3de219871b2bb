package com.priratra.emeibiz.core.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void deletesTheTemplateAfterConfirmation() throws Exception {
        standIn.signIn("13800000001");
        TemplateListActivity list = standIn.open(TemplateListActivity.class, null);
        ListView templates = (ListView) list.findViewById(R.id.lv_template);
        standIn.await(() -> templates.getAdapter().getCount() == 1);
        assertEquals("半年免息", StandIn.texts(templates.getAdapter().getView(0, null, templates)).trim());

        list.findViewById(R.id.header_right_tv).performClick();
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.tv_template_delete).performClick();
        assertTrue(StandIn.dialogTexts().contains("确定删除该模板吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();

        standIn.await(() -> templates.getAdapter().getCount() == 0);
        assertEquals(0, standIn.server().getData().getAsJsonArray("templates").size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_tv).getVisibility());
    }
}
