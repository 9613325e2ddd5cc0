/*
 * Connects the build instructions layout to BuildInstructionsActivity: bind assigns the subheader,
 * WebView and both arrow images to the activity's fields, and attaches debounced click listeners
 * that call clickedNext and clickedPrev. The listeners sit on the build_instructions_next and
 * build_instructions_prev views, not on the arrow images, so disabling an image does not stop taps
 * on its control; the bounds checks in clickedNext and clickedPrev keep the page index in range.
 * unbind clears the four view fields.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybevan.kamigamiapp.R;

public class BuildInstructionsActivity$$ViewBinder<T extends BuildInstructionsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.build_instructions_subheader, "field 'subHeader'");
    target.subHeader = finder.castView(view, R.id.build_instructions_subheader, "field 'subHeader'");
    view = finder.findRequiredView(source, R.id.build_instructions_webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.build_instructions_webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.build_instructions_prev_image, "field 'previousImage'");
    target.previousImage = finder.castView(view, R.id.build_instructions_prev_image, "field 'previousImage'");
    view = finder.findRequiredView(source, R.id.build_instructions_next_image, "field 'nextImage'");
    target.nextImage = finder.castView(view, R.id.build_instructions_next_image, "field 'nextImage'");
    view = finder.findRequiredView(source, R.id.build_instructions_next, "method 'clickedNext'");
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // current one, so one quick double tap does not advance two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickedNext();
      }
    });
    view = finder.findRequiredView(source, R.id.build_instructions_prev, "method 'clickedPrev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickedPrev();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.subHeader = null;
    target.webView = null;
    target.previousImage = null;
    target.nextImage = null;
  }
}
