/*
 * Shows the shared photo full screen: it reads the URL from the "photo" extra and hands it to the
 * image loader, which shows the loading drawable until the picture arrives. The user-info screen
 * opens it only when that URL is neither blank nor "null".
 */
package com.priratra.emeibiz.core.personalcenter;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.image.ImageLoader;

public class TogetherPhotoActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_together_photo);
		applyHeaderPadding();
		setHeaderTitle("合照照片");
		String photoUrl = getIntent().getStringExtra("photo");
		ImageView imageview = (ImageView) findViewById(R.id.iv_together);
		ImageLoader.getInstance().display(imageview, photoUrl, R.drawable.ic_loading);
	}
}
