package com.priratra.emeibiz.core.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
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
import org.robolectric.shadows.ShadowPackageManager;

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

    /**
     * 已安装的应用与下载的安装包各自的签名
     */
    private static ShadowPackageManager signedBy(String installed, String downloaded) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature(installed)};
        PackageInfo apk = new PackageInfo();
        apk.signatures = new Signature[]{new Signature(downloaded)};
        packages.setPackageArchiveInfo(FileUtils.getApkFile().getAbsolutePath(), apk);
        return packages;
    }

    private Intent downloadAndInstall(Intent download) throws Exception {
        assertEquals(standIn.server().getBaseUrl() + "/download/emeibiz.apk", download.getStringExtra("url"));
        Robolectric.buildService(ApkDownLoadService.class, download).create().startCommand(0, 1);
        standIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/merchant/server/emeibiz.apk")),
                Files.readAllBytes(FileUtils.getApkFile().toPath()));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * 打开首页并在可选更新的对话框上点更新，返回要启动的下载服务
     */
    private Intent acceptOptionalUpdate() throws Exception {
        standIn.signIn("13800000001");
        OrganizationMainActivity home = standIn.open(OrganizationMainActivity.class, null);
        updateDialog("以后再说").findViewById(R.id.alert_positive).performClick();
        return shadowOf(home).getNextStartedService();
    }

    @Test
    public void optionalUpdateDownloadsAndInstallsTheNewVersion() throws Exception {
        Intent download = acceptOptionalUpdate();
        assertFalse(download.getBooleanExtra("force", true));
        signedBy("0a0b", "0a0b");
        Intent install = downloadAndInstall(download);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(FileUtils.getApkFile()), install.getData());
    }

    @Test
    public void updateSignedOtherwiseOrUnreadableIsNotInstalled() throws Exception {
        Intent download = acceptOptionalUpdate();
        ShadowPackageManager packages = signedBy("0a0b", "0c0d");
        Intent shown = downloadAndInstall(download);
        assertEquals(MessageDialogActivity.class.getName(), shown.getComponent().getClassName());
        // 读不出签名的安装包
        packages.setPackageArchiveInfo(FileUtils.getApkFile().getAbsolutePath(), new PackageInfo());
        assertNull(ApkDownLoadService.getInstallIntent());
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
        signedBy("0a0b", "0a0b");
        downloadAndInstall(download);
        standIn.await(install::isEnabled);
        assertEquals("立即安装", install.getText().toString());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.updateforce_progressbar)).getProgress());
        // 安装包在此之后被换成另一个签名：点安装不再打开安装界面，也不崩溃
        signedBy("0a0b", "0c0d");
        install.performClick();
    }
}
