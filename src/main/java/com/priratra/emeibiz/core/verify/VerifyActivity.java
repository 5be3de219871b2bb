/*
 * Lets a merchant photograph a proof image for one order and upload it. Tapping the image opens
 * the camera, which writes to a temp file. onActivityResult downsamples that file into a second
 * file and previews it. Submit sends that second file as a multipart upload to a URL built from
 * the order and code extras. The submit button stays disabled while an upload runs and is
 * re-enabled by the callback on failure or on a non-zero status.
 */
package com.priratra.emeibiz.core.verify;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.http.MultipartUploader;
import com.priratra.emeibiz.utils.BitmapFileSaver;
import com.priratra.emeibiz.utils.CameraUtils;
import com.priratra.emeibiz.utils.FileUtils;
import com.priratra.emeibiz.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String orderSn;
	private String vcode;
	/**
	 * Camera photo path recorded just before the camera starts, compared on return to decide
	 * whether CameraUtils' current photo is cleared.
	 */
	private String lastCameraPath;
	private String tempPath;
	private String uploadPath;
	private ImageView imageView;
	
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, 
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_verify);
		applyHeaderPadding();
		setTitle(R.string.verify);
		Intent intent = getIntent();
		orderSn = intent.getStringExtra("ext_key_order_sn");
		vcode = intent.getStringExtra("ext_key_vcode");
		imageView = (ImageView) findViewById(R.id.iv_pic);
		imageView.setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		
		// Both files sit under the directory from FileUtils.ensureRootDir: tempPath gets the full
		// camera output, uploadPath the downsampled copy that is previewed and sent. onDestroy
		// deletes both.
		tempPath = FileUtils.ensureRootDir() + "/temp.tmp";
		uploadPath = FileUtils.ensureRootDir() + "/upload.jpg";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileUtils.deleteRecursive(tempPath);
		FileUtils.deleteRecursive(uploadPath);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reprocesses tempPath; a cancelled capture leaves the previous preview
		// and uploadPath as they were.
		if (resultCode == RESULT_OK) {
			String path = CameraUtils.getCurrentPhotoPath(this);
			// If CameraUtils now reports a non-empty path that differs from the one recorded in
			// onClick, that stored photo is cleared.
			if (!TextUtils.isEmpty(path)
					&& !path.equals(lastCameraPath)) {
				CameraUtils.clearCurrentPhoto(this);
			}
			
			BitmapFileSaver.saveSampledImage(500, 1024, 1024, tempPath, uploadPath);
			
			// The preview is decoded from the downsampled file, not the raw capture, so it shows
			// exactly what submit will send.
			Bitmap bitmap = BitmapFactory.decodeFile(uploadPath);
			imageView.setImageBitmap(bitmap);
		}
	}

	private MultipartUploader.UploadCallback uploadCallback = new MultipartUploader.UploadCallback() {
		
		@Override
		public void onSuccess(String responseBody) {
			Log.e("=======", responseBody);
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			try {
				JSONObject object = new JSONObject(responseBody);
				int status = object.optInt("status");
				String message = object.optString("message");
				// Any non-zero status re-enables submit and shows the server message. On status 0
				// this callback does nothing more, so the button stays disabled.
				if(status != 0) {
					findViewById(R.id.tv_submit).setEnabled(true);
					BizAlertDialog.showMessageDialog(VerifyActivity.this, message);
				}
			} catch (JSONException e) {
				// A body that is not JSON is handled like a network failure: the dialog is
				// cleared, a toast is shown and submit is re-enabled.
				onFailure();
			}
		}
		
		@Override
		public void onFailure() {
			if(loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			Toast.makeText(VerifyActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
			findViewById(R.id.tv_submit).setEnabled(true);
		}
		
		@Override
		public String getUrl() {
			// If either intent extra was absent, string concatenation puts the text null into that
			// path segment.
			return AppConfig.photoHostName + "/v1/merchant/upload/photo/" + orderSn + "/" + vcode;
		}
		
		@Override
		public Map<String, String> getParams() {
			return new HashMap<String, String>();
		}
		
		@Override
		public Map<String, String> getFiles() {
			Map<String, String> files = new HashMap<String, String>();
			files.put("verify_pic", uploadPath);
			return files;
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pic:
			lastCameraPath = CameraUtils.getCurrentPhotoPath(this);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full-size image to tempPath instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
			startActivityForResult(intent, 101);
			break;
			
		case R.id.tv_submit:
			loadingDialog = new LoadingDialog(VerifyActivity.this);
			loadingDialog.setMessage(getString(R.string.upload_pic_waiting));
			
			// Disabled before the request starts so repeated taps cannot send duplicate uploads;
			// only the callback turns it back on.
			findViewById(R.id.tv_submit).setEnabled(false);
			new MultipartUploader(uploadCallback).upload();
			break;
			
		default:
			break;
		}
	}
}
