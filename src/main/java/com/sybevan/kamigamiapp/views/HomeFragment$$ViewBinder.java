/*
 * Fills HomeFragment's robotsList and progressBar from the views with ids home_robots_list and
 * home_robots_progressbar, casting each to its field's type, and clears both fields on unbind, so
 * code that tests them for null can tell the views are gone.
 */
package com.sybevan.kamigamiapp.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class HomeFragment$$ViewBinder<T extends com.sybevan.kamigamiapp.views.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_robots_list, "field 'robotsList'");
    target.robotsList = finder.castView(view, R.id.home_robots_list, "field 'robotsList'");
    view = finder.findRequiredView(source, R.id.home_robots_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.home_robots_progressbar, "field 'progressBar'");
  }

  @Override
  public void unbind(T target) {
    target.robotsList = null;
    target.progressBar = null;
  }
}
