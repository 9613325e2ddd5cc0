/*
 * Wires the gameGaugesView field of a GameGaugesFragment: bind finds the required view with id
 * game_gauges_view and casts it, and unbind sets the field back to null.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class GameGaugesFragment$$ViewBinder<T extends GameGaugesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.gameGaugesView = finder.castView((View) finder.findRequiredView(source, R.id.game_gauges_view, "field 'gameGaugesView'"), R.id.game_gauges_view, "field 'gameGaugesView'");
  }

  @Override public void unbind(T target) {
    target.gameGaugesView = null;
  }
}
