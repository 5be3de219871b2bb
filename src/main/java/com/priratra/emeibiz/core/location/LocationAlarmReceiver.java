package com.priratra.emeibiz.core.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.http.response.BaseResponseHandler;
import com.priratra.emeibiz.utils.AppLogger;

/**
 * 定时上报位置.
 * <pre>
 * 收到 EMeiBizApplication.scheduleLocationAlarm 设置的定时广播后，上报最近一次已知位置，
 * 再设置下一次定时。<br>
 * </pre>
 */
public class LocationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Location location = getLastKnownLocation(context);
		if (location != null) {
			JsonObject item = new JsonObject();
			item.addProperty("latitude", location.getLatitude());
			item.addProperty("longitude", location.getLongitude());
			item.addProperty("time", location.getTime());
			JsonArray jsonArray = new JsonArray();
			jsonArray.add(item);
			MerchantRepository.getInstance().reportLocation(jsonArray, new BaseResponseHandler.ApiCallback() {
				@Override
				public void onSuccess(BaseResponse response) {
				}

				@Override
				public void onFailure(MerchantRepository.ResultStatus status) {
					AppLogger.logDebug("report location failed: " + status);
				}
			});
		}
		EMeiBizApplication.scheduleLocationAlarm();
	}

	/**
	 * 各定位方式中最新的已知位置，没有时为 null
	 */
	private Location getLastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location latest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (latest == null || location.getTime() > latest.getTime())) {
				latest = location;
			}
		}
		return latest;
	}
}
