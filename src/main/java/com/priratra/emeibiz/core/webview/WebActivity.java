package com.priratra.emeibiz.core.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.utils.PrefsManager;

/**
 * H5页面.
 * <pre>
 * 加载 AppConfig.webHostName 下的页面；hasParameter 为 true 时地址以参数结尾（?…&），在其后追加 token 参数。<br>
 * 问卷页面（带 ext_key_position）提交后跳转到含 "submitted" 的地址，此时返回 RESULT_OK。<br>
 * </pre>
 */
public class WebActivity extends BaseFragmentActivity {

	private WebView webView;

	public static void start(Context context, String path, String title, boolean hasParameter) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("title", title);
		intent.putExtra("hasParameter", hasParameter);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_web);
		applyHeaderPadding();
		setHeaderTitle(getIntent().getStringExtra("title"));

		String url = AppConfig.webHostName + getIntent().getStringExtra("url");
		if (getIntent().getBooleanExtra("hasParameter", false)) {
			url += "token=" + PrefsManager.getInstance().getToken();
		}

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 问卷提交完成
				if (getIntent().hasExtra("ext_key_position") && url.contains("submitted")) {
					Intent data = new Intent();
					data.putExtra("ext_key_position", getIntent().getIntExtra("ext_key_position", -1));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		webView.loadUrl(url);
	}
}
