/*
 * Connects the fragment's list field to the inflated layout: bind finds the view with the list id,
 * failing if it is missing, and casts it to the field's type, while unbind sets the field back to
 * null.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class GameControlsFragment$$ViewBinder<T extends com.sybevan.kamigamiapp.views.GameControlsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_controls_list, "field 'gameControlsList'");
    target.gameControlsList = finder.castView(view, R.id.game_controls_list, "field 'gameControlsList'");
  }

  @Override
  public void unbind(T target) {
    target.gameControlsList = null;
  }
}
