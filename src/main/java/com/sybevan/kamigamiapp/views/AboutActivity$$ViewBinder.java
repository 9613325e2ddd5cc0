/*
 * Wires the about screen's WebView into AboutActivity: bind looks up the required view by its id
 * and assigns it to the activity's webView field, and unbind sets that field back to null.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.about_webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
