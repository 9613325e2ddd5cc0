/*
 * Wires a GameFragment to its inflated layout: bind looks up each view by id through the
 * ButterKnife Finder, casts it to the field's type and stores it on the target, then attaches
 * debouncing click listeners that call the fragment's three click methods. unbind later clears the
 * view fields so the fragment keeps no view references after teardown. Views fetched with
 * findOptionalView may be absent from a layout and leave their field null, which matches the
 * @Nullable fields on GameFragment, while required lookups stop binding when the id is missing.
 */
package com.sybevan.kamigamiapp.views;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.utils.view.verticalseekbar.VerticalSeekBar;
import com.jmedeisis.bugstick.Joystick;
import com.matthewtamlin.sliding_intro_screen_library.SelectionIndicator;

public class GameFragment$$ViewBinder<T extends GameFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup passes a description that names the field or method, for the failure
   * raised when that id is missing from source. Optional lookups return null instead, and a Java
   * cast of null stays null, so those fields simply end up null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title and the CoordinatorLayout wrapper are optional, so a layout without them leaves
    // gameTitle and mainView null; GameFragment checks both before use.
    view = finder.findOptionalView(source, R.id.game_title, null);
    target.gameTitle = finder.castView(view, R.id.game_title, "field 'gameTitle'");
    view = finder.findOptionalView(source, R.id.game_fragment_wrapper, null);
    target.mainView = finder.castView(view, R.id.game_fragment_wrapper, "field 'mainView'");
    view = finder.findRequiredView(source, R.id.game_first_button, "field 'firstButton'");
    target.firstButton = finder.castView(view, R.id.game_first_button, "field 'firstButton'");
    view = finder.findRequiredView(source, R.id.game_first_image_button, "field 'firstImageButton'");
    target.firstImageButton = finder.castView(view, R.id.game_first_image_button, "field 'firstImageButton'");
    view = finder.findRequiredView(source, R.id.game_second_button, "field 'secondButton'");
    target.secondButton = finder.castView(view, R.id.game_second_button, "field 'secondButton'");
    view = finder.findRequiredView(source, R.id.game_second_image_button, "field 'secondImageButton'");
    target.secondImageButton = finder.castView(view, R.id.game_second_image_button, "field 'secondImageButton'");
    view = finder.findRequiredView(source, R.id.game_third_button, "field 'thirdButton'");
    target.thirdButton = finder.castView(view, R.id.game_third_button, "field 'thirdButton'");
    view = finder.findRequiredView(source, R.id.game_third_image_button, "field 'thirdImageButton'");
    target.thirdImageButton = finder.castView(view, R.id.game_third_image_button, "field 'thirdImageButton'");
    // The pager and its indicator are optional as a pair, and GameFragment skips all pager setup
    // when viewPager is null.
    view = finder.findOptionalView(source, R.id.game_view_pager_indicator, null);
    target.indicator = finder.castView(view, R.id.game_view_pager_indicator, "field 'indicator'");
    view = finder.findOptionalView(source, R.id.game_view_pager, null);
    target.viewPager = finder.castView(view, R.id.game_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.game_joystick, "field 'joystick'");
    target.joystick = finder.castView(view, R.id.game_joystick, "field 'joystick'");
    view = finder.findRequiredView(source, R.id.game_joystick_handle, "field 'joystickHandle'");
    target.joystickHandle = finder.castView(view, R.id.game_joystick_handle, "field 'joystickHandle'");
    // Both throttle bars are optional, so either one or both may be null; GameFragment hands the
    // pair to OrientationlessSeekbar rather than using them one by one.
    view = finder.findOptionalView(source, R.id.game_seekbar, null);
    target.throttleBar = finder.castView(view, R.id.game_seekbar, "field 'throttleBar'");
    view = finder.findOptionalView(source, R.id.game_landscape_seekbar, null);
    target.verticalThrottleBar = finder.castView(view, R.id.game_landscape_seekbar, "field 'verticalThrottleBar'");
    view = finder.findRequiredView(source, R.id.game_joystick_disabled, "field 'disabledText'");
    target.disabledText = finder.castView(view, R.id.game_joystick_disabled, "field 'disabledText'");
    // The click listeners are attached to the wrapper ids, which differ from the Button and
    // ImageButton ids bound above.
    view = finder.findRequiredView(source, R.id.game_first_button_wrapper, "method 'clickedFirstButton'");
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been released on the main thread, so a rapid double tap calls the presenter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickedFirstButton();
      }
    });
    view = finder.findRequiredView(source, R.id.game_second_button_wrapper, "method 'clickedSecondButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickedSecondButton();
      }
    });
    view = finder.findRequiredView(source, R.id.game_third_button_wrapper, "method 'clickedThirdButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickedThirdButton();
      }
    });
  }

  /**
   * Nulls exactly the fields bind assigned; the click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.gameTitle = null;
    target.mainView = null;
    target.firstButton = null;
    target.firstImageButton = null;
    target.secondButton = null;
    target.secondImageButton = null;
    target.thirdButton = null;
    target.thirdImageButton = null;
    target.indicator = null;
    target.viewPager = null;
    target.joystick = null;
    target.joystickHandle = null;
    target.throttleBar = null;
    target.verticalThrottleBar = null;
    target.disabledText = null;
  }
}
