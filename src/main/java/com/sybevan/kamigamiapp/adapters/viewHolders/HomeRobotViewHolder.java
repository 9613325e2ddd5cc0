/*
 * Shows a robot's image and name, read from its RobotInfo, in a home list row. A tap on the row
 * passes that robot to the adapter's listener.
 */
package com.sybevan.kamigamiapp.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.Robot;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.list_item_home_robot)
public class HomeRobotViewHolder extends ItemViewHolder<Robot> {
    @ViewId(R.id.list_item_home_robot_image)
    ImageView robotImage;
    @ViewId(R.id.list_item_home_robot_name)
    TextView robotName;

    public HomeRobotViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(final Robot item, PositionInfo positionInfo) {
        robotImage.setImageResource(item.getRobotInfo().getImageResource());
        robotName.setText(item.getRobotInfo().getName());
        // The click listener is replaced at each bind, so it captures the robot now shown in the
        // row and not one from an earlier row.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing when no listener is set. A listener of any other type fails
                // this cast with a ClassCastException.
                if (getListener() != null) {
                    ((HomeRobotViewHolderListener) getListener()).onClick(item);
                }
            }
        });
    }

    /**
     * The adapter's listener must implement this interface to receive taps on robot rows.
     */
    public interface HomeRobotViewHolderListener {
        public void onClick(Robot robot);
    }
}
