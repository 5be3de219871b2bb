package com.priratra.emeibiz.core.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.utils.FileUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @After
    public void clearDialogQueue() {
        BizAlertDialog.queueHead = null;
    }

    private Dialog updateDialog(String button) throws Exception {
        standIn.await(() -> StandIn.dialogTexts().contains("发现新版本1.1\n修复已知问题，优化订单列表"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.dialogTexts().contains(button));
        return dialog;
    }

    private Intent downloadAndInstall(Intent download) throws Exception {
        assertEquals(standIn.server().getBaseUrl() + "/download/emeibiz.apk", download.getStringExtra("url"));
        Robolectric.buildService(ApkDownLoadService.class, download).create().startCommand(0, 1);
        standIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/merchant/server/emeibiz.apk")),
                Files.readAllBytes(FileUtils.getAppDir().toPath()));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void optionalUpdateDownloadsAndInstallsTheNewVersion() throws Exception {
        standIn.signIn("13800000001");
        OrganizationMainActivity home = standIn.open(OrganizationMainActivity.class, null);
        updateDialog("以后再说").findViewById(R.id.alert_positive).performClick();

        Intent download = shadowOf(home).getNextStartedService();
        assertFalse(download.getBooleanExtra("force", true));
        Intent install = downloadAndInstall(download);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(FileUtils.getAppDir()), install.getData());
    }

    private OrganizationMainActivity openWithForcedUpdate() throws Exception {
        standIn.server().getData().getAsJsonObject("version").addProperty("force", true);
        standIn.signIn("13800000001");
        return standIn.open(OrganizationMainActivity.class, null);
    }

    @Test
    public void forcedUpdateCannotBeDismissedButQuitsTheApp() throws Exception {
        OrganizationMainActivity home = openWithForcedUpdate();
        Dialog dialog = updateDialog("退出");
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.updateforce_cancel).performClick();
        assertTrue(home.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenOffersTheInstall() throws Exception {
        OrganizationMainActivity home = openWithForcedUpdate();
        Dialog dialog = updateDialog("立即更新");
        dialog.findViewById(R.id.updateforce_ok).performClick();
        TextView install = (TextView) dialog.findViewById(R.id.updateforce_install);
        assertEquals("正在下载…", install.getText().toString());
        assertFalse(install.isEnabled());

        Intent download = shadowOf(home).getNextStartedService();
        assertTrue(download.getBooleanExtra("force", false));
        downloadAndInstall(download);
        standIn.await(install::isEnabled);
        assertEquals("立即安装", install.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.updateforce_progressbar)).getProgress());
    }
}
