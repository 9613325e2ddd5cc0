/*
 * Links the fragment's title and subtitle fields to the views with matching ids in the inflated
 * layout, failing if either view is missing. unbind sets both fields back to null so the fragment
 * no longer holds those views.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sybevan.kamigamiapp.R;

public class GameDescriptionFragment$$ViewBinder<T extends com.sybevan.kamigamiapp.views.GameDescriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_description_title, "field 'title'");
    target.title = finder.castView(view, R.id.game_description_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.game_description_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.game_description_subtitle, "field 'subtitle'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
  }
}
