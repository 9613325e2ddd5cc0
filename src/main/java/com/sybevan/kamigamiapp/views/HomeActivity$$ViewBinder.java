/*
 * Assigns the view with id home_fragment to HomeActivity's homeFragment field when binding, with
 * findRequiredView failing if the view is absent, and sets the field back to null on unbind.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class HomeActivity$$ViewBinder<T extends com.sybevan.kamigamiapp.views.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_fragment, "field 'homeFragment'");
    target.homeFragment = view;
  }

  @Override
  public void unbind(T target) {
    target.homeFragment = null;
  }
}
