/*
 * Declares the view binding for the robot details layout, with one final field for each widget in
 * fragment_robot_details that has an id, the RobotInfo being shown, and static factories that
 * inflate or bind that layout. The factories without a DataBindingComponent pass DataBindingUtil's
 * default component to the overload that takes one. That overload calls DataBindingUtil or
 * ViewDataBinding with R.layout.fragment_robot_details and casts the result to this type.
 * Subclasses supply setRobotInfo, which must assign mRobotInfo so that getRobotInfo and the layout
 * see the new value.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.RobotInfo;

public abstract class FragmentRobotDetailsBinding extends ViewDataBinding {

    /**
     * Each widget field is named after its view id in the layout and is set once in the
     * constructor from a view the subclass looked up. The fields are final and annotated as never
     * null.
     */
    @NonNull
    public final Button robotDetailsAfraidDarkButton;

    @NonNull
    public final TextView robotDetailsBatteryLevel;

    @NonNull
    public final Button robotDetailsBuildInstructions;

    @NonNull
    public final Button robotDetailsDisconnect;

    @NonNull
    public final Button robotDetailsDriveButton;

    @NonNull
    public final Button robotDetailsFreezeTagButton;

    @NonNull
    public final Button robotDetailsInfiniteRunButton;

    @NonNull
    public final Button robotDetailsRacerButton;

    @NonNull
    public final Button robotDetailsSamplerPackButton;

    /**
     * Typed as FrameLayout rather than Button, matching the widget kind used for it in the layout,
     * so callers get only FrameLayout methods on it.
     */
    @NonNull
    public final FrameLayout robotDetailsSettingsButton;

    @NonNull
    public final Button robotDetailsSpeedButton;

    @NonNull
    public final Button robotDetailsSumoButton;

    @NonNull
    public final Button robotDetailsTableRunButton;

    @Bindable
    protected RobotInfo mRobotInfo;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; each widget
     * argument is stored unchanged in the matching final field.
     */
    protected FragmentRobotDetailsBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, Button robotDetailsAfraidDarkButton,
            TextView robotDetailsBatteryLevel, Button robotDetailsBuildInstructions,
            Button robotDetailsDisconnect, Button robotDetailsDriveButton,
            Button robotDetailsFreezeTagButton, Button robotDetailsInfiniteRunButton,
            Button robotDetailsRacerButton, Button robotDetailsSamplerPackButton,
            FrameLayout robotDetailsSettingsButton, Button robotDetailsSpeedButton,
            Button robotDetailsSumoButton, Button robotDetailsTableRunButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.robotDetailsAfraidDarkButton = robotDetailsAfraidDarkButton;
        this.robotDetailsBatteryLevel = robotDetailsBatteryLevel;
        this.robotDetailsBuildInstructions = robotDetailsBuildInstructions;
        this.robotDetailsDisconnect = robotDetailsDisconnect;
        this.robotDetailsDriveButton = robotDetailsDriveButton;
        this.robotDetailsFreezeTagButton = robotDetailsFreezeTagButton;
        this.robotDetailsInfiniteRunButton = robotDetailsInfiniteRunButton;
        this.robotDetailsRacerButton = robotDetailsRacerButton;
        this.robotDetailsSamplerPackButton = robotDetailsSamplerPackButton;
        this.robotDetailsSettingsButton = robotDetailsSettingsButton;
        this.robotDetailsSpeedButton = robotDetailsSpeedButton;
        this.robotDetailsSumoButton = robotDetailsSumoButton;
        this.robotDetailsTableRunButton = robotDetailsTableRunButton;
    }

    /**
     * Implementations assign mRobotInfo and schedule a rebind; null is accepted here.
     */
    public abstract void setRobotInfo(@Nullable RobotInfo robotInfo);

    @Nullable
    public RobotInfo getRobotInfo() {
        return mRobotInfo;
    }

    /**
     * Follows LayoutInflater rules: when attachToRoot is true the new tree is added to root, and
     * root may be null.
     */
    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil returning the binding registered for
        // fragment_robot_details, which must be a subclass of this type.
        return (FragmentRobotDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_robot_details, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the caller has to add the returned root view to a container
        // itself.
        return (FragmentRobotDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_robot_details, null, false, bindingComponent);
    }
    /**
     * The view is expected to be the root of an inflated fragment_robot_details layout.
     */
    public static FragmentRobotDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRobotDetailsBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        return (FragmentRobotDetailsBinding)bind(bindingComponent, view, R.layout.fragment_robot_details);
    }
}
