/*
 * Connects the edit robot details layout to EditRobotDetailsFragment: bind assigns the avatar
 * RecyclerView to listImages and attaches a debounced click listener that calls clickedSave on the
 * save control, and unbind clears listImages.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybevan.kamigamiapp.R;

public class EditRobotDetailsFragment$$ViewBinder<T extends EditRobotDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_robot_details_image_list, "field 'listImages'");
    target.listImages = finder.castView(view, R.id.edit_robot_details_image_list, "field 'listImages'");
    view = finder.findRequiredView(source, R.id.edit_robot_details_save, "method 'clickedSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickedSave();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listImages = null;
  }
}
