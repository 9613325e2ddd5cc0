/*
 * Fills the robot details layout from a RobotInfo by collecting the layout's views into one array,
 * passing the widgets that have ids to the parent class, and keeping five views found by binding
 * tag. It copies the name, distance, duration and image into four of those five views. State flows
 * through mDirtyFlags: setRobotInfo and invalidateAll set bits and request a rebind, and
 * executeBindings later reads and clears them under the object's lock. Views are refreshed when
 * either low bit is set. The constructor ends with invalidateAll, so a first pass runs even before
 * any RobotInfo is given.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sybevan.kamigamiapp.BR;
import com.sybevan.kamigamiapp.R;

public class FragmentRobotDetailsBindingImpl extends FragmentRobotDetailsBinding  {

    /**
     * No included layouts, so mapBindings has nothing nested to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 4 hold the root
        // ScrollView and the views fed from RobotInfo, so the views with ids take slots 5 to 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.robot_details_disconnect, 5);
        sViewsWithIds.put(R.id.robot_details_settings_button, 6);
        sViewsWithIds.put(R.id.robot_details_battery_level, 7);
        sViewsWithIds.put(R.id.robot_details_drive_button, 8);
        sViewsWithIds.put(R.id.robot_details_build_instructions, 9);
        sViewsWithIds.put(R.id.robot_details_afraid_dark_button, 10);
        sViewsWithIds.put(R.id.robot_details_freeze_tag_button, 11);
        sViewsWithIds.put(R.id.robot_details_sampler_pack_button, 12);
        sViewsWithIds.put(R.id.robot_details_sumo_button, 13);
        sViewsWithIds.put(R.id.robot_details_infinite_run_button, 14);
        sViewsWithIds.put(R.id.robot_details_table_run_button, 15);
        sViewsWithIds.put(R.id.robot_details_racer_button, 16);
        sViewsWithIds.put(R.id.robot_details_speed_button, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentRobotDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size: slots 0 through 17, matching the highest slot, 17, assigned above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentRobotDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked. Argument order must match the parent constructor, so
        // each cast reads that widget's slot from sViewsWithIds; for example, the afraid-dark
        // button is in slot 10.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[12]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.Button) bindings[17]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[15]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag removes the marker mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Forces the first executeBindings pass, replacing the field initializer's all-ones value
        // with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is dropped, but 0x2 alone
                // still passes the 0x3 mask in executeBindings and every view is refreshed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Locked because setters update mDirtyFlags under the same lock. A nonzero value means a
        // rebind was requested that executeBindings has not yet consumed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.robotInfo, so a generic caller can tell the
        // variable does not belong to this layout.
        boolean variableSet = true;
        // 2 is the binding id of the robotInfo variable
        if (BR.robotInfo == variableId) {
            // The cast throws ClassCastException if an object that is not a RobotInfo is passed
            // for this id.
            setRobotInfo((com.sybevan.kamigamiapp.models.RobotInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRobotInfo(@Nullable com.sybevan.kamigamiapp.models.RobotInfo RobotInfo) {
        // The field is written before the flag is set, so executeBindings, which reads mRobotInfo
        // after taking the flags, sees this value when it handles bit 0x1.
        this.mRobotInfo = RobotInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the robotInfo property, then asks for a rebind that runs
        // executeBindings with bit 0x1 set.
        notifyPropertyChanged(BR.robotInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so there is never
        // a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so a setter running during this
            // pass sets a new bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so all four values come from the same object even if the field is
        // replaced mid-pass.
        com.sybevan.kamigamiapp.models.RobotInfo robotInfo = mRobotInfo;
        java.lang.String robotInfoDuration = null;
        java.lang.String robotInfoName = null;
        java.lang.String robotInfoDistance = null;
        int robotInfoImageResource = 0;

        // 0x3 covers both bits: after setRobotInfo the flags are 0x1, after invalidateAll they are
        // 0x2, and either makes this test true.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null RobotInfo the three strings stay null and the image resource stays
                // 0, and those values are still pushed to the views below.
                if (robotInfo != null) {
                    // read robotInfo.duration
                    robotInfoDuration = robotInfo.getDuration();
                    // read robotInfo.name
                    robotInfoName = robotInfo.getName();
                    // read robotInfo.distance
                    robotInfoDistance = robotInfo.getDistance();
                    // read robotInfo.imageResource
                    robotInfoImageResource = robotInfo.getImageResource();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The image goes through the app's DataBinder adapter, while the three texts use the
            // library's TextView adapter.
            com.sybevan.kamigamiapp.binding.DataBinder.setImageResourceId(this.mboundView1, robotInfoImageResource);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, robotInfoName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, robotInfoDistance);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, robotInfoDuration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): robotInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
