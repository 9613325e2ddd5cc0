/*
 * Maps four fragment layouts to their binding classes and property ids back to their names.
 * getDataBinder turns an app layout id into a local code through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the expected "layout/..._0" string before it builds the
 * matching binding. getLayoutId runs the other way, from tag to layout id, through
 * InnerLayoutIdLookup. convertBrIdToString reads InnerBrLookup, whose keys are the same numbers as
 * the BR constants. collectDependencies returns the base adapters library mapper as this mapper's
 * one dependency.
 */
package com.sybevan.kamigamiapp;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.sybevan.kamigamiapp.databinding.FragmentEditRobotDetailsBindingImpl;
import com.sybevan.kamigamiapp.databinding.FragmentGameDescriptionBindingImpl;
import com.sybevan.kamigamiapp.databinding.FragmentGameGaugesBindingImpl;
import com.sybevan.kamigamiapp.databinding.FragmentRobotDetailsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 4, which leaves 0 free to mean a layout that is not one of these
   * four.
   */
  private static final int LAYOUT_FRAGMENTEDITROBOTDETAILS = 1;

  private static final int LAYOUT_FRAGMENTGAMEDESCRIPTION = 2;

  private static final int LAYOUT_FRAGMENTGAMEGAUGES = 3;

  private static final int LAYOUT_FRAGMENTROBOTDETAILS = 4;

  /**
   * Keyed by the app's layout resource id, with the local code as the value.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_robot_details, LAYOUT_FRAGMENTEDITROBOTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_game_description, LAYOUT_FRAGMENTGAMEDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_game_gauges, LAYOUT_FRAGMENTGAMEGAUGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_robot_details, LAYOUT_FRAGMENTROBOTDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout id from elsewhere fails the > 0
    // test and reaches the final null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must carry a tag on its root view, or this throws instead of returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTEDITROBOTDETAILS: {
          // The tag must match this exact string. A view tagged layout/fragment_game_gauges_0 and
          // passed with the edit-robot layout id throws here rather than getting the wrong binding
          // class.
          if("layout/fragment_edit_robot_details_0".equals(tag)) {
            return new FragmentEditRobotDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_robot_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMEDESCRIPTION: {
          if("layout/fragment_game_description_0".equals(tag)) {
            return new FragmentGameDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game_description is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAMEGAUGES: {
          if("layout/fragment_game_gauges_0".equals(tag)) {
            return new FragmentGameGaugesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game_gauges is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTROBOTDETAILS: {
          if("layout/fragment_robot_details_0".equals(tag)) {
            return new FragmentRobotDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_robot_details is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns early, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag rule applies only to the first view of the array.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so a tagged view with a known layout id still ends at the null
      // below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an unknown id; 3, for example, maps to no name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Entries must stay in step with the BR constants, where 0 is _all, 1 is game and 2 is
     * robotInfo.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "game");
      sKeys.put(2, "robotInfo");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Its keys are the same tag strings that getDataBinder compares against.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/fragment_edit_robot_details_0", com.sybevan.kamigamiapp.R.layout.fragment_edit_robot_details);
      sKeys.put("layout/fragment_game_description_0", com.sybevan.kamigamiapp.R.layout.fragment_game_description);
      sKeys.put("layout/fragment_game_gauges_0", com.sybevan.kamigamiapp.R.layout.fragment_game_gauges);
      sKeys.put("layout/fragment_robot_details_0", com.sybevan.kamigamiapp.R.layout.fragment_robot_details);
    }
  }
}
