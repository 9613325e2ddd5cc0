/*
 * Concrete binding that keeps the edit text in step with a RobotInfo. setRobotInfo records the
 * value and sets a dirty bit, requestRebind schedules executeBindings, and that pass copies the
 * name into the text field and swaps its text watcher. A long of dirty bits, guarded by
 * synchronized(this), links the setters to the binding pass.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sybevan.kamigamiapp.BR;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.RobotInfo;

public class FragmentEditRobotDetailsBindingImpl extends FragmentEditRobotDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Assigns each view found by id its slot in the bindings array: the save button gets 2 and
        // the image list gets 3. Slots 0 and 1 hold the root layout and the edit text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_robot_details_save, 2);
        sViewsWithIds.put(R.id.edit_robot_details_image_list, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText mboundView1;

    public FragmentEditRobotDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentEditRobotDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[3]
            , (Button) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (EditText) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Forces a full first binding while mRobotInfo is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with bit 1, the invalidate-all bit, rather than ORing it in.
                // The field starts with all bits set, and this call narrows it to 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for BR.robotInfo; any other id changes nothing.
        boolean variableSet = true;
        if (BR.robotInfo == variableId) {
            setRobotInfo((RobotInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRobotInfo(@Nullable RobotInfo robotInfo) {
        this.mRobotInfo = robotInfo;
        synchronized(this) {
            // Sets bit 0 under the lock, so a concurrent executeBindings either sees it now or
            // leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.robotInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so there is never
        // anything to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags in one locked step, so a setter running during the pass
        // sets a fresh bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String robotInfoName = null;
        RobotInfo robotInfo = mRobotInfo;
        TextWatcher robotInfoNameWatcher = null;

        // The mask 0x3 covers both bits. After setRobotInfo the flags are 0x1 and after
        // invalidateAll they are 0x2, and either gives a nonzero result and a rebind.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null RobotInfo leaves the name null, which clears the text, and attaches no
                // watcher.
                if (robotInfo != null) {
                    // read robotInfo.name
                    robotInfoName = robotInfo.getName();
                    // read robotInfo.nameWatcher
                    robotInfoNameWatcher = robotInfo.getNameWatcher();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, robotInfoName);
            // The watcher bound before is swapped for the new one, so a watcher is registered at
            // most once and a null one never.
            if (mOldRobotInfoNameWatcher != robotInfoNameWatcher) {
                this.mboundView1.removeTextChangedListener(mOldRobotInfoNameWatcher);
                if (robotInfoNameWatcher != null) this.mboundView1.addTextChangedListener(robotInfoNameWatcher);
            }
            mOldRobotInfoNameWatcher = robotInfoNameWatcher;
        }
    }
    /**
     * Holds the watcher attached by the last pass, so the next pass can remove it before adding a
     * new one.
     */
    private TextWatcher mOldRobotInfoNameWatcher;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): robotInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
