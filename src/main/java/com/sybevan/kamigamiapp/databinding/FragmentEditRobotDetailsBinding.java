/*
 * Abstract binding for the edit-robot-details layout. It exposes the layout's image list and save
 * button as fields, holds the bound RobotInfo, and offers static factories that inflate or bind
 * the layout through DataBindingUtil. A concrete subclass supplies setRobotInfo and the view
 * updates.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.RobotInfo;

public abstract class FragmentEditRobotDetailsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView editRobotDetailsImageList;
    @NonNull
    public final Button editRobotDetailsSave;
    /**
     * Holds the last value given to setRobotInfo, which may be null, and getRobotInfo returns it
     * unchanged.
     */
    @Bindable
    protected RobotInfo mRobotInfo;
    protected FragmentEditRobotDetailsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RecyclerView editRobotDetailsImageList, Button editRobotDetailsSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editRobotDetailsImageList = editRobotDetailsImageList;
        this.editRobotDetailsSave = editRobotDetailsSave;
    }
    public abstract void setRobotInfo(@Nullable RobotInfo robotInfo);
    @Nullable
    public RobotInfo getRobotInfo() {
        return mRobotInfo;
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentEditRobotDetailsBinding>inflate(inflater, R.layout.fragment_edit_robot_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached, with no parent and attachToRoot false, so the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentEditRobotDetailsBinding>inflate(inflater, R.layout.fragment_edit_robot_details, null, false, bindingComponent);
    }
    /**
     * Falls back to the default component set on DataBindingUtil, which may be null.
     */
    public static FragmentEditRobotDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Expects a view inflated from fragment_edit_robot_details, because the binding found is cast
     * to this type.
     */
    public static FragmentEditRobotDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentEditRobotDetailsBinding)bind(bindingComponent, view, R.layout.fragment_edit_robot_details);
    }
}
