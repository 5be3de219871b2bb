/*
 * Holds the process-wide Application object, which the constructor stores so static helpers can
 * reach a context without being passed one. When the app starts, it finds the current process
 * among the running processes by pid and package name, and starts the SDK only in the main
 * process. Preferences and crash reporting start in every process. attachBaseContext installs
 * multidex before onCreate runs. scheduleLocationAlarm depends on a stored token and on the
 * instance already existing, and arms a one-shot broadcast three seconds later.
 */
package com.priratra.emeibiz.core.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.priratra.emeibiz.sdk.SdkManager;
import com.priratra.emeibiz.utils.AppLogger;
import com.priratra.emeibiz.utils.PrefsManager;
import com.tencent.bugly.crashreport.CrashReport;

public class EMeiBizApplication extends Application {
	/**
	 * Set in the constructor, so it is non-null once the framework has created the Application.
	 */
	private static EMeiBizApplication instance;
	public static boolean initialized = false;
	private boolean enabled = true;
	private boolean isMainProcess = false;

	public EMeiBizApplication() {
		instance = this;
	}

	public static EMeiBizApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		int pid = Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// A process counts as main only when both its pid matches and its name equals the package
		// name.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (pid == appProcess.pid && appProcess.processName.equalsIgnoreCase(getInstance().getPackageName())) {
				isMainProcess = true;
				break;
			}
		}
		if (isMainProcess) {
			// init sdk only in main process
			SdkManager.getInstance().init(getInstance());
		}
		AppLogger.logDebug("APP ONCREATE, PID: " + pid + ", isMainProcess: " + isMainProcess);
		PrefsManager.getInstance().init();

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		MultiDex.install(this);
	}

	public static void scheduleLocationAlarm() {
		if (TextUtils.isEmpty(PrefsManager.getInstance().getToken())) {
			return;
		}
		AlarmManager alarm = (AlarmManager) EMeiBizApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.priratra.emeibiz.core.location.ALARM_TIMER");
		PendingIntent pi = PendingIntent.getBroadcast(instance, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The same action and request code 101 give a matching PendingIntent, so cancel clears any
		// alarm still pending before a new one is set.
		alarm.cancel(pi);
		// RTC_WAKEUP fires even if the device is asleep, 3000 ms from now.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000l, pi);
	}
}
