/*
 * Steps through an ordered list of bundled HTML instruction pages in a WebView. onCreate reads the
 * page file names from a string array resource. Every change of pageIndex goes through updateView,
 * which loads the page, recolours and enables the arrow images, and rewrites the subheader with
 * the page position. Links inside a page that point at one of the listed local files also move
 * pageIndex, so the arrows and subheader follow what the WebView shows. A loading dialog opened in
 * onCreate is dismissed when a page finishes loading.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.utils.base.BaseExtendedActivity;
import com.sybevan.kamigamiapp.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigamiapp.utils.tracking.Tracking;

public class BuildInstructionsActivity extends BaseExtendedActivity {
	/**
	 * Zero-based index into PAGES; the screen starts on the first page.
	 */
	private int pageIndex = 0;

	private final String URL_PREFIX = "file:///android_asset/html/";
	/**
	 * Stays null until onCreate reads the resource array; the click handlers and updateView depend
	 * on onCreate having run first.
	 */
	private String[] PAGES = null;

	@Bind(R.id.build_instructions_subheader)
	TextView subHeader;
	@Bind(R.id.build_instructions_webView)
	WebView webView;
	@Bind(R.id.build_instructions_prev_image)
	ImageView previousImage;
	@Bind(R.id.build_instructions_next_image)
	ImageView nextImage;

	private ILQProgressDialog progressDialog;

	@OnClick(R.id.build_instructions_next)
	void clickedNext() {
		// On the last page the index stays put but updateView still reloads it; for example, with
		// 5 pages index 4 remains 4.
		if (pageIndex < (PAGES.length - 1))
			pageIndex++;
		updateView();
	}

	@OnClick(R.id.build_instructions_prev)
	void clickedPrev() {
		if (pageIndex > 0)
			pageIndex--;
		updateView();
	}

	private void updateView() {
		updatePage();
		updateNavigation();
		updateText();
	}

	private void updateText() {
		// The shown position is 1-based: pageIndex 0 with 5 pages passes 1 and 5 as the format
		// arguments.
		subHeader.setText(getString(R.string.instructions_of, pageIndex + 1, PAGES.length));
	}

	private void updatePage() {
		if (pageIndex < PAGES.length) {
			String url = URL_PREFIX + PAGES[pageIndex];
			webView.loadUrl(url);
		}
	}

	private void updateNavigation() {
		// An arrow at either end is greyed and disabled; with a single page both arrows are
		// disabled.
		if (pageIndex == 0) {
			previousImage.setColorFilter(getResources().getColor(R.color.colorGrey));
			previousImage.setEnabled(false);
		} else {
			previousImage.setColorFilter(getResources().getColor(R.color.colorLightGreen));
			previousImage.setEnabled(true);
		}
		if (pageIndex == PAGES.length - 1) {
			nextImage.setColorFilter(getResources().getColor(R.color.colorGrey));
			nextImage.setEnabled(false);
		} else {
			nextImage.setColorFilter(getResources().getColor(R.color.colorLightGreen));
			nextImage.setEnabled(true);
		}
	}

	@Override
	protected void injectDependencies() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PAGES = getResources().getStringArray(R.array.HTML_INSTRUCTIONS_PATHS);

		webView.setWebViewClient(new WebViewClient());

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		progressDialog = ILQDialogUtils.showLoading(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only local file URLs sync the index; any other URL goes straight to the default
				// handling below.
				if (url.startsWith("file:///")) {
					// sync the page index with a local page linked from the html
					String fileName = url.substring(url.lastIndexOf("/") + 1);
					int index = -1;
					for (int i = 0; i < PAGES.length; i++) {
						if (fileName.equalsIgnoreCase(PAGES[i])) {
							index = i;
							break;
						}
					}
					if (index < PAGES.length && index > -1) {
						pageIndex = index;
						// updateView loads the matched page itself, along with the navigation and
						// subheader.
						updateView();
					}
				}
				// The default implementation returns false, so the WebView also loads the tapped
				// URL.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every finished page, not just the first one.
				progressDialog.dismiss();
			}
		});

		// The first updateView loads page 0 and sets the initial arrow and subheader state.
		updateView();

		Tracking.getDefaultTracker(this).setScreenName("home/instructions");
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_build_instructions;
	}
}
