/*
 * Shows a blocking update dialog that downloads and installs a new version and exits the host
 * screen if the user declines. show() builds the dialog and registers installDoneReceiver for
 * ApkDownLoadService's progress and done broadcasts. It then wires the ok button to start the
 * service with force set, the install button to reopen the installer, and cancel to close
 * everything. The receiver moves the progress bar. When the download is done, it launches the
 * installer or the signature-mismatch message.
 */
package com.priratra.emeibiz.core.version;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.utils.AppUtils;
import com.priratra.emeibiz.utils.NetworkUtils;

public class ForceUpdateDialog {
	/**
	 * Must be an Activity, since cancel casts it to finish the host screen.
	 */
	private Context context;
	private BizAlertDialog alertDialog;
	private Button installButton;
	
	public ForceUpdateDialog(Context context) {
		this.context = context;
	}

	private ProgressBar progressBar;

	public void show() {
		final View view = View.inflate(context,
				R.layout.dialog_update_force, null);
		final BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(context)
				.setView(view);
		alertDialog = builder.create();
		BizAlertDialog.enqueue(alertDialog);
		IntentFilter filter = new IntentFilter("com.priratra.heika.update_progress");
		filter.addAction("com.priratra.heika.update_done");
		context.registerReceiver(installDoneReceiver, filter);
		final TextView messageView = (TextView) view.findViewById(R.id.update_message);
		final View readyBtnLayout = view.findViewById(R.id.updateforce_btn_layout);
		installButton = (Button) view.findViewById(R.id.updateforce_install);
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-runs the signature check; if that check fails, this tap does nothing.
				Intent install = ApkDownLoadService.getInstallIntent();
				if (install != null) {
					context.startActivity(install);
				}
			}
		});
		progressBar = (ProgressBar) view.findViewById(R.id.updateforce_progressbar);
		progressBar.setMax(100);
		final View cancel = view.findViewById(R.id.updateforce_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null) {
					alertDialog.cancel();
				} 
				// Unregisters the receiver that show() registered on this same context before the
				// host Activity finishes.
				context.unregisterReceiver(installDoneReceiver);
				((Activity) context).finish();
				context.sendBroadcast(new Intent("force_close"));
			}
		});
		final View ok = view.findViewById(R.id.updateforce_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the download is not started; a dialog offers a button that
				// calls AppUtils.openAppSettings instead.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(context);
					builder.setMessage(context.getString(R.string.no_net_tip));
					builder.setPositiveButton(context.getString(R.string.set), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppUtils.openAppSettings(context);
						}
					}).setNegativeButton(R.string.cancel, null);
					builder.create().show();
				} else {
					// Switches to the downloading state: the initial buttons are hidden, and the
					// install button appears disabled with a downloading label until the done
					// broadcast re-enables it.
					readyBtnLayout.setVisibility(View.GONE);
					installButton.setVisibility(View.VISIBLE);
					installButton.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);
					installButton.setText(R.string.downloading);
					Intent intent = new Intent(context,
							ApkDownLoadService.class);
					intent.putExtra("url",
							VersionChecker.url);
					// force true makes the service's mismatch message use type 102, which sends
					// the user to login.
					intent.putExtra("force", true);
					intent.putExtra("need_broad_cast", true);
					intent.putExtra("title",
							VersionChecker.versionName);
					context.startService(intent);
				}
			}
		});

		// The text comes from VersionChecker's static fields, so they must be set before show()
		// runs.
		messageView.setText(context.getString(R.string.can_update_new_version, VersionChecker.versionName, VersionChecker.description));
		alertDialog.setCancelable(false);
	}
	
	BroadcastReceiver installDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("com.priratra.heika.update_progress")) {
					if (progressBar != null) {
						int progress = intent.getIntExtra("progress", 0);
						progressBar.setProgress(progress);
					}
				} else if (action.equals("com.priratra.heika.update_done")) {
					// installButton is null only before show() has run, so a done broadcast then
					// is ignored.
					if (installButton != null) {
						if(ApkDownLoadService.getInstallIntent() != null) {
							// The onReceive parameter named context shadows the field, so the
							// outer instance's context is named explicitly.
							ForceUpdateDialog.this.context.startActivity(ApkDownLoadService.getInstallIntent());
						} else {
							Intent intent2 = new Intent(EMeiBizApplication.getInstance(), MessageDialogActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent2.putExtra("message", ForceUpdateDialog.this.context.getString(R.string.update_toast_sign_diff));
							// Always type 100 here, so this message only closes, unlike the
							// service's forced path, which uses 102.
							intent2.putExtra("type", 100);
							EMeiBizApplication.getInstance().startActivity(intent2);
						}
						// Re-enabled on either path, so the user can retry the install from the
						// button.
						installButton.setEnabled(true);
						installButton.setText(R.string.update_install_app);
					}
				}
			}
		}
	};
}
