/*
 * Downloads an update APK on a background thread and reports progress through a custom
 * notification and broadcasts. onStartCommand reads the url, title and force extras and starts
 * DownloadThread. The thread posts percent messages (what 1) and then a done (0) or failure (-1)
 * message to UpdateHandler, which runs on the main thread where onCreate created it. On done, the
 * handler compares the file's signature with the installed app's through getInstallIntent. It then
 * either launches the installer and broadcasts update_done, or opens MessageDialogActivity. The
 * volatile downloading flag makes start commands that arrive mid-download be ignored, and the
 * thread stops the service when it ends.
 */
package com.priratra.emeibiz.core.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.utils.AppLogger;
import com.priratra.emeibiz.utils.AppUtils;
import com.priratra.emeibiz.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownLoadService extends Service {

	private String updateUrl;
	private String title;
	private final String TAG = "ApkDownLoadService";
	private Notification notification;
	private NotificationManager notificationManager;
	private UpdateHandler updateHandler;
	private boolean forceUpdate = false;
	private volatile boolean downloading = false;
	/**
	 * Held both by the failure branch of UpdateHandler and by the stopSelf call at the end of
	 * DownloadThread, so those two steps never overlap.
	 */
	private static Object sLock = new Object();

	/**
	 * Placeholder only; initNotification replaces it in onCreate with one that has a contentView.
	 */
	public ApkDownLoadService() {
		notification = new Notification();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		File file = FileUtils.getApkDir();
		if (!file.exists()) {
			file.mkdirs();
		}
		initNotification();
		// Must come after initNotification. The handler keeps a reference to whichever
		// Notification object is current now, so creating it earlier would leave it holding the
		// constructor's bare Notification, which has no contentView.
		updateHandler = new UpdateHandler(this, notification, notificationManager, 2001, forceUpdate);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// While a download runs, every new start command is ignored. A null intent outside a
		// download is also ignored, and the service is not stopped.
		if (!downloading) {
			if (intent != null) {
				updateUrl = intent.getStringExtra("url");
				title = intent.getStringExtra("title");
				forceUpdate = intent.getBooleanExtra("force", false);
				// The handler keeps its own copy taken at construction, so the new value is
				// written into it directly.
				updateHandler.forceUpdate = forceUpdate;
				if (!TextUtils.isEmpty(updateUrl)) {
					notification.contentView.setTextViewText(R.id.notify_title, title);
					downloading = true;
					new DownloadThread().start();
				} else {
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressWarnings("deprecation")
	private void initNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(EMeiBizApplication.getInstance());
		builder.setSmallIcon(AppUtils.getSmallIcon())
		.setTicker(getString(R.string.download_begin))
		.setColor(getResources().getColor(R.color.text_color_0))
		.setAutoCancel(true)
		.setWhen(System.currentTimeMillis());
		notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notify_download);
	}
	
	/**
	 * Static and holding only SoftReferences, so queued messages do not keep the service alive.
	 * Every branch checks each reference and skips its update if one has been cleared.
	 */
	private static class UpdateHandler extends Handler {

		private SoftReference<Context> contextRef;
		private SoftReference<Notification> notificationRef;
		private SoftReference<NotificationManager> managerRef;
		private int notifyId;
		private boolean forceUpdate = false;

		public UpdateHandler(Context context, Notification notification, NotificationManager manager, int notifyId, boolean forceUpdate) {
			this.notifyId = notifyId;
			this.forceUpdate = forceUpdate;
			this.contextRef = new SoftReference<Context>(context);
			this.notificationRef = new SoftReference<Notification>(notification);
			this.managerRef = new SoftReference<NotificationManager>(manager);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String failedText = "";
			switch (msg.what) {
			case 0:
				try {
					if (contextRef != null && contextRef.get() != null) {
						if (notificationRef != null && notificationRef.get() != null) {
							if (managerRef != null && managerRef.get() != null) {
								// A null intent means isApkValid returned false, which also covers
								// a missing file or any error while reading signatures.
								Intent installIntent = ApkDownLoadService.getInstallIntent();
								if (installIntent != null) {
									NotificationCompat.Builder builder = new NotificationCompat.Builder(EMeiBizApplication.getInstance());
									builder.setDefaults(Notification.DEFAULT_LIGHTS);
									builder.setContentInfo("");
									builder.setContentText(EMeiBizApplication
											.getInstance().getString(
													R.string.update_download_down));
									builder.setContentTitle(EMeiBizApplication
											.getInstance().getString(
													R.string.app_name));
									builder.setSmallIcon(AppUtils.getSmallIcon());
									builder.setColor(EMeiBizApplication.getInstance().getResources().getColor(R.color.text_color_0));
									builder.setTicker(EMeiBizApplication
											.getInstance().getString(
													R.string.update_download_down));
									builder.setContentIntent(PendingIntent.getActivity(EMeiBizApplication.getInstance(), 0, installIntent,
											PendingIntent.FLAG_UPDATE_CURRENT));
									// Posted under id 2001, the same id as the progress
									// notification, so this finished notice replaces it; tapping
									// it opens the installer again.
									Notification notification = builder.build();
									NotificationManager manager = (NotificationManager) EMeiBizApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
									manager.notify(2001, notification);
									EMeiBizApplication.getInstance().startActivity(installIntent);	
									contextRef.get().sendBroadcast(new Intent("com.priratra.heika.update_done"));
								} else {
									// the downloaded package is signed differently from the installed app
									Intent intent = new Intent(EMeiBizApplication.getInstance(), MessageDialogActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("message", contextRef.get().getString(R.string.update_toast_sign_diff));
									// Type 102 makes MessageDialogActivity send the user to login
									// and block the back key; 100 only lets it close.
									intent.putExtra("type", forceUpdate ? 102 : 100);
									EMeiBizApplication.getInstance().startActivity(intent);
									managerRef.get().cancel(notifyId);
								}
							}
						}
					}
				} catch (Exception e) {

				}
				break;
			case 1:
				try {
					if (notificationRef != null && notificationRef.get() != null
							&& managerRef != null && managerRef.get() != null) {
						// msg.obj is the Integer percent from DownloadThread, and the bar's max is
						// 100, so it maps directly. The same value is broadcast below for
						// ForceUpdateDialog's progress bar.
						notificationRef.get().contentView.setTextViewText(R.id.notify_percent, msg.obj + "%");
						notificationRef.get().contentView.setProgressBar(R.id.notify_progressbar, 100, (Integer) msg.obj, false);
						managerRef.get().notify(notifyId, notificationRef.get());
					}
					if (contextRef != null) {
						if (contextRef.get() != null) {
							Intent intent = new Intent("com.priratra.heika.update_progress");
							intent.putExtra("progress", (Integer) msg.obj);
							contextRef.get().sendBroadcast(intent);
						}
					}
				} catch (Exception e) {

				}
				break;
			case -1:
				try {
					if (contextRef != null
							&& contextRef.get() != null
							&& notificationRef != null
							&& notificationRef.get() != null
							&& managerRef != null
							&& managerRef.get() != null) {
						// On failure the percent text and the ticker show the failure string, and
						// the bar resets to 0.
						failedText = contextRef.get().getString(R.string.update_toast_download_faild);
						synchronized (sLock) {
							notificationRef.get().contentView.setTextViewText(R.id.notify_percent, failedText);
							notificationRef.get().contentView.setProgressBar(R.id.notify_progressbar, 100, 0, false);
							notificationRef.get().tickerText = failedText;
							managerRef.get().notify(notifyId, notificationRef.get());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}

		}

	}

	class DownloadThread extends Thread {

		public void run() {
			InputStream input = null;
			HttpURLConnection connection = null;
			FileOutputStream output = null;
			downloading = true;
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			File file = FileUtils.getApkFile();
			// Any earlier APK is removed and an empty file is created first. An IOException from
			// createNewFile is ignored, and the download still goes ahead.
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
			try {
				AppLogger.logInfo(TAG, "updateUrl-->" + updateUrl);
				connection = (HttpURLConnection) new URL(updateUrl).openConnection();
				connection.connect();
				int total = connection.getContentLength();
				input = connection.getInputStream();
				output = new FileOutputStream(FileUtils.apkFilePath);
				byte[] buffer = new byte[1024];
				updateHandler.sendMessage(updateHandler.obtainMessage(1, 0));
				int read = 0;
				int current = 0;
				int percent = 0;
				while (true) {
					int count = input.read(buffer);
					read += count;
					// Example: with total 200000, after 20 reads of 1024 bytes read is 20480,
					// giving 10.24 and an int percent of 10. A message goes out only when this
					// differs from the previous loop's value, so there is about one message per
					// percent step.
					percent = (int) ((read / (float) total) * 100);
					if (current != percent) {
						updateHandler.sendMessage(updateHandler.obtainMessage(1, percent));
					} else {
						percent = current;
					}
					// The end-of-stream read (count -1 or 0) ends the loop after the percent step
					// above and before any write.
					if (count <= 0) {
						break;
					}
					output.write(buffer, 0, count);
					current = percent;
				}
				// Sets the bar to 100 whatever the rounding gave, then asks the handler to verify
				// and install.
				updateHandler.sendMessage(updateHandler.obtainMessage(1, 100));
				updateHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				// Any exception, such as a malformed URL or a read error, switches the
				// notification to the failure state.
				updateHandler.sendEmptyMessage(-1);
			} finally {
				if (output != null) {
					try {
					output.flush();
					output.close();
				} catch (IOException e) {
				}}
				if (input != null) {
					try {
					input.close();
				} catch (IOException e) {
				}}
				if (connection != null) {
					connection.disconnect();
				}
				// Cleared before stopping so a later start command can begin a new download. The
				// service stops whether the download succeeded or not.
				downloading = false;
				synchronized (sLock) {
					stopSelf();
				}
			}

		}
	}

	/**
	 * Returns null when the APK fails isApkValid. NEW_TASK is set because callers such as
	 * UpdateHandler start it from the application context.
	 */
	public static Intent getInstallIntent() {
		if (isApkValid()) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(FileUtils.getApkFile()),
					"application/vnd.android.package-archive");
			return intent;
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static boolean isApkValid() {
		// Starts true but ends false when the file is missing or any step throws, for example on
		// an empty signature array.
		boolean isSignValid = true;
		try {
			File file = FileUtils.getApkFile();
			String signature = EMeiBizApplication.getInstance().getPackageManager()
					.getPackageInfo(EMeiBizApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
			if (file.exists()) {
				try {
					// This probe picks the path. If PackageParser has a public no-argument
					// constructor, getPackageArchiveInfo reads the archive's signatures. Otherwise
					// reflection builds a PackageParser for the file, parses it, collects its
					// certificates and reads the mSignatures field.
					PackageParser.class.getConstructor();
					isSignValid = signature.equals(EMeiBizApplication.getInstance().getPackageManager().getPackageArchiveInfo(
							file.getAbsolutePath(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString());
				} catch (NoSuchMethodException e) {
					Object pp = PackageParser.class.getConstructor(String.class).newInstance(file.getAbsolutePath());
					Object p = PackageParser.class.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class,
							int.class).invoke(pp, file, file.getAbsolutePath(),
							EMeiBizApplication.getInstance().getResources().getDisplayMetrics(), PackageManager.GET_SIGNATURES);
					PackageParser.class.getMethod("collectCertificates", p.getClass(), int.class)
							.invoke(pp, p, PackageManager.GET_SIGNATURES);
					Signature[] signatures = (Signature[]) p.getClass().getField("mSignatures").get(p);
					isSignValid = signature.equals(signatures[0].toCharsString());
				}
			} else {
				isSignValid = false;
			}
		} catch (Exception e) {
			isSignValid = false;
		}
		return isSignValid;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		// Drops any messages still queued for the handler, so none run after the service is gone.
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
