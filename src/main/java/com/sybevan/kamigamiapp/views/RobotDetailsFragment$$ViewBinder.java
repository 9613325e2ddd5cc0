/*
 * Connects a RobotDetailsFragment to its inflated layout. bind looks up each view by id in the
 * source, stores the battery text view in the target's field, and attaches a click listener to
 * each button that calls the matching target method. unbind clears only the stored field. The
 * click listeners set during bind stay attached to their views.
 */
package com.sybevan.kamigamiapp.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybevan.kamigamiapp.R;

public class RobotDetailsFragment$$ViewBinder<T extends RobotDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder resolves ids against source, so the same code can bind to whatever root object the
   * finder understands; the quoted descriptions are used only to build the error message when a
   * view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null, so every id listed here must exist in the
    // layout that is passed in.
    view = finder.findRequiredView(source, R.id.robot_details_battery_level, "field 'batteryLevel'");
    // castView converts the found view to the field's declared type, here a TextView, and fails
    // with the field description if the view has another type.
    target.batteryLevel = finder.castView(view, R.id.robot_details_battery_level, "field 'batteryLevel'");
    // The same local view is reused for each button; only the listener keeps a reference to
    // target.
    view = finder.findRequiredView(source, R.id.robot_details_disconnect, "method 'clickedDisconnect'");
    // DebouncingOnClickListener collapses rapid repeated taps into one call, so a double tap does
    // not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedDisconnect();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_drive_button, "method 'clickedDrive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedDrive();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_build_instructions, "method 'clickedBuildInstructions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedBuildInstructions();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_afraid_dark_button, "method 'clickedAfraid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedAfraid();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_freeze_tag_button, "method 'clickedFreeze'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedFreeze();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_sampler_pack_button, "method 'clickedSampler'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedSampler();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_sumo_button, "method 'clickedSumo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedSumo();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_infinite_run_button, "method 'clickedInfiniteRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedInfiniteRun();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_table_run_button, "method 'clickedTableRun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedTableRun();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_racer_button, "method 'clickedRacer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedRacer();
      }
    });
    view = finder.findRequiredView(source, R.id.robot_details_speed_button, "method 'clickedSpeed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedSpeed();
      }
    });
    // Unlike the other buttons, the settings handler receives the clicked view, which the fragment
    // uses as the anchor for its popup menu.
    view = finder.findRequiredView(source, R.id.robot_details_settings_button, "method 'clickedSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickedSettings(clickedView);
      }
    });
  }

  /**
   * Only batteryLevel holds a view reference on the target, so it is the only field reset here.
   */
  @Override public void unbind(T target) {
    target.batteryLevel = null;
  }
}
