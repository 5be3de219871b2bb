package com.priratra.emeibiz.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.image.BigImageActivity;
import com.priratra.emeibiz.core.login.LoginActivity;
import com.priratra.emeibiz.core.login.SignOutActivity;
import com.priratra.emeibiz.utils.FileUtils;
import com.priratra.emeibiz.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PicUploadActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private PicUploadActivity upload;
    private RecyclerView pics;

    private void open() throws Exception {
        standIn.signIn("13800000001");
        Intent intent = new Intent().putExtra("ext_key_order_sn", "SN1002").putExtra("ext_key_upload_type", "CONTRACT");
        upload = standIn.open(PicUploadActivity.class, intent);
        pics = (RecyclerView) upload.findViewById(R.id.rv);
        standIn.await(() -> upload.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
    }

    private View item(int position) {
        RecyclerView.ViewHolder holder = pics.getAdapter().createViewHolder(pics, 1);
        pics.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void takePhoto() throws Exception {
        try (FileOutputStream photo = new FileOutputStream(FileUtils.ensureRootDir() + "/SN1002/temp.tmp")) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(upload).callOnActivityResult(101, Activity.RESULT_OK, null);
    }

    @Test
    public void uploadsTakenPicturesAndShowsThemBig() throws Exception {
        open();
        takePhoto();
        upload.findViewById(R.id.header_right_tv).performClick();
        assertFalse(upload.findViewById(R.id.tv_submit).isEnabled());
        item(1).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, pics.getAdapter().getItemCount());

        takePhoto();
        upload.findViewById(R.id.tv_submit).performClick();
        standIn.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())
                && upload.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        JsonObject order = standIn.server().getData().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertTrue(order.get("contractUploaded").getAsBoolean());
        assertEquals(1, order.getAsJsonArray("attachments").size());
        assertEquals(2, pics.getAdapter().getItemCount());
        assertFalse(upload.findViewById(R.id.tv_submit).isEnabled());

        item(1).findViewById(R.id.iv_pic).performClick();
        ViewPager pager = (ViewPager) standIn.openNext().findViewById(R.id.vp_banner);
        standIn.await(() -> {
            // Picasso 隔 200ms 成批送回图片，让时钟走过这段间隔
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });
    }

    @Test
    public void bigImagesKeepOnlyTheNearbyPages() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        ViewPager pager = (ViewPager) standIn.open(BigImageActivity.class,
                new Intent().putExtra("ext_key_image_list", images)).findViewById(R.id.vp_banner);
        for (int i = 0; i < 10; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        assertEquals(3, pager.getChildCount());
    }

    @Test
    public void endedSessionSignsOutToTheLogin() throws Exception {
        open();
        takePhoto();
        PrefsManager.getInstance().setToken("ended");
        upload.findViewById(R.id.tv_submit).performClick();

        standIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity signOut = standIn.openNext();
        assertEquals(SignOutActivity.class, signOut.getClass());
        assertEquals("登录已失效，请重新登录", ((TextView) signOut.findViewById(R.id.message_tv)).getText().toString());
        assertEquals("", PrefsManager.getInstance().getToken());

        signOut.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signOut).getNextStartedActivity().getComponent().getClassName());
    }
}
