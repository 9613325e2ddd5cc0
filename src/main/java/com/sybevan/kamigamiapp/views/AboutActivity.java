/*
 * Shows a bundled HTML about page in a WebView, reloading it each time the activity resumes and
 * blanking it on pause. Link taps are intercepted: mail links open a support conversation, and
 * every other link is handed to an external browser intent, with a log entry and a snackbar if no
 * app can handle it. When a page finishes loading, script injected into it writes this build's
 * version name into the footer element.
 */
package com.sybevan.kamigamiapp.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.sybevan.kamigamiapp.BuildConfig;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.utils.base.BaseExtendedActivity;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.sybevan.kamigamiapp.utils.support.Support;
import com.sybevan.kamigamiapp.utils.system.IntentUtils;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;

public class AboutActivity extends BaseExtendedActivity {

	/**
	 * Loaded in onResume rather than onCreate, so the page is rebuilt each time the screen comes
	 * back to the foreground.
	 */
	private static final String PATH_HTML = "file:///android_asset/html/about/about.html";

	private static final String TAG = AboutActivity.class.getSimpleName();

	@Bind(R.id.about_webView)
	WebView webView;

	@Override
	protected void injectDependencies() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView.setWebViewClient(new WebViewClient());

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		// This client replaces the plain WebViewClient set a few lines above; only this one
		// receives the callbacks.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("mailto:")) {
					Support.startConversation(AboutActivity.this);
				} else {
					Intent intent = IntentUtils.newExternalBrowserIntent(url);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						String message = "Failed to open link in the about page because " + e.getMessage();
						Log.e(TAG, message);
						Snackbar.make(webView, getString(R.string.unable_handle_link), Snackbar.LENGTH_LONG).show();
						LoggerProvider.getInstance().logUnexpectedError(TAG, message);
					}
				}
				// Returning true stops the WebView from loading the URL itself, so no tapped link
				// ever navigates inside the about page.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// replace the version in the html with the one of this build
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// The version name is spliced between single quotes in the script, so it is
					// inserted as a string literal into the footer element.
					view.evaluateJavascript("javascript:document.getElementById('dash-version-footer').innerHTML='" + BuildConfig.VERSION_NAME + "';", null);
				} else {
					view.loadUrl("javascript:document.getElementById('dash-version-footer').innerHTML='" + BuildConfig.VERSION_NAME + "';");
				}
			}
		});

		// Registers this screen with the default tracker under the name home/about.
		Tracking.getDefaultTracker(this).setScreenName("home/about");
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// Loading about:blank drops the page on pause; the reload in onResume then finishes again
		// and reapplies the version text.
		webView.loadUrl("about:blank");
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		webView.loadUrl(PATH_HTML);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_about;
	}
}
