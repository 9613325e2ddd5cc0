/*
 * Shows one selectable robot image in a list. The item's selected flag sets the view's selected
 * state, and a tap hands the item to a RobotImageViewListener.
 */
package com.sybevan.kamigamiapp.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.viewHolders.models.SelectedImageResource;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.robot_image_list_item)
public class RobotImageViewHolder extends ItemViewHolder<SelectedImageResource> {
    @ViewId(R.id.robot_image)
    ImageView robotImage;

    public RobotImageViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(final SelectedImageResource item, PositionInfo positionInfo) {
        robotImage.setImageResource(item.getImageResource());
        // The selected state is set at each bind, so a reused view cannot keep the highlight of an
        // earlier item.
        robotImage.setSelected(item.isSelected());
        // Rebinding replaces the listener, so a tap always reports the item now shown in the view.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, the tap is dropped.
                if (getListener() != null) {
                    ((RobotImageViewListener) getListener()).selectImage(item);
                }
            }
        });
    }

    /**
     * The adapter's listener must implement this interface, or the cast above throws on the first
     * tap.
     */
    public interface RobotImageViewListener {
        public void selectImage(SelectedImageResource selectedImageResource);
    }
}
