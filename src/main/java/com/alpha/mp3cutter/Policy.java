/*
 * Activity that fills its screen with a JavaScript-enabled WebView showing a fixed privacy policy
 * page.
 */
package com.alpha.mp3cutter;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class Policy extends Activity {

	private WebView mWebview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebview = new WebView(this);

		mWebview.getSettings().setJavaScriptEnabled(true);

		final Activity activity = this;

		// Load failures appear as a short toast with the WebView's error description instead of
		// passing silently.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}
		});

		mWebview.loadUrl("http://policy.example/privacyMp3Cutter.html");

		setContentView(mWebview);
	}
}
