/*
 * Binds the fragment's RecyclerView field to the view with the environment list id, failing if
 * that view is absent. unbind nulls the field so the fragment stops referencing the view.
 */
package com.sybevan.kamigamiapp.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class GameEnvironmentFragment$$ViewBinder<T extends com.sybevan.kamigamiapp.views.GameEnvironmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_environment_list, "field 'gameEnvironmentList'");
    target.gameEnvironmentList = finder.castView(view, R.id.game_environment_list, "field 'gameEnvironmentList'");
  }

  @Override
  public void unbind(T target) {
    target.gameEnvironmentList = null;
  }
}
