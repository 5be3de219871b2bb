/*
 * Shows the text passed in the "ext_key_content" extra as a square QR code whose side is the
 * screen width minus 160dp.
 */
package com.priratra.emeibiz.core.apply;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.utils.DensityUtils;
import com.priratra.emeibiz.utils.QrCodeUtils;
import com.priratra.emeibiz.utils.ScreenUtils;

public class QRCodeActivity extends BaseFragmentActivity {

	private ImageView qrImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_qrcode);
		applyHeaderPadding();
		setTitle(R.string.qrcode);
		qrImageView = (ImageView) findViewById(R.id.iv_qrcode);
		// For example, on a 1080px-wide screen where 160dp comes to 480px, the image is 600 by
		// 600.
		int qrWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 160.0F);
		ViewGroup.LayoutParams layoutParams = qrImageView.getLayoutParams();
		layoutParams.width = qrWidth;
		layoutParams.height = qrWidth;
		qrImageView.setLayoutParams(layoutParams);

		String qrContent = getIntent().getStringExtra("ext_key_content");
		// The bitmap is generated at the view's own pixel size, so the image view doesn't need to
		// scale it.
		Bitmap qrBitmap = QrCodeUtils.createQrCode(qrContent, qrWidth, qrWidth);
		qrImageView.setImageBitmap(qrBitmap);
	}
}
