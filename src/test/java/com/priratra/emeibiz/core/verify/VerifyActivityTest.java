package com.priratra.emeibiz.core.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private VerifyActivity photographed(String vcode) throws Exception {
        standIn.signIn("13800000001");
        VerifyActivity verify = standIn.open(VerifyActivity.class,
                new Intent().putExtra("ext_key_order_sn", "SN1001").putExtra("ext_key_vcode", vcode));
        try (FileOutputStream photo = new FileOutputStream(FileUtils.ensureRootDir() + "/temp.tmp")) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(verify).callOnActivityResult(101, Activity.RESULT_OK, null);
        assertTrue(((ImageView) verify.findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
        verify.findViewById(R.id.tv_submit).performClick();
        assertFalse(verify.findViewById(R.id.tv_submit).isEnabled());
        return verify;
    }

    @Test
    public void uploadsTheVerifyPhoto() throws Exception {
        photographed("8391");
        JsonObject order = standIn.server().getData().getAsJsonArray("orders").get(0).getAsJsonObject();
        standIn.await(() -> order.has("attachments"));

        assertEquals(1, order.getAsJsonArray("attachments").size());
        assertEquals("PHOTO", order.getAsJsonArray("attachments").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void failedUploadLetsTheUserRetry() throws Exception {
        VerifyActivity verify = photographed("0000");
        standIn.await(() -> StandIn.dialogTexts().contains("核验码错误") && verify.findViewById(R.id.tv_submit).isEnabled());

        standIn.server().stop();
        verify.findViewById(R.id.tv_submit).performClick();
        standIn.await(() -> verify.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())
                && verify.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void uploadAnsweredWithAnHttpErrorLetsTheUserRetry() throws Exception {
        // 替身对 /files/ 下没有的文件答 404
        AppConfig.photoHostName = standIn.server().getBaseUrl() + "/files";
        VerifyActivity verify = photographed("8391");
        standIn.await(() -> verify.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())
                && verify.findViewById(R.id.tv_submit).isEnabled());
    }
}
