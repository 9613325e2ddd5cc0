/*
 * Shows one EnvironmentInfo as a label and metric pair in a list row. The easyadapter annotations
 * inflate the layout and fill the two TextViews.
 */
package com.sybevan.kamigamiapp.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.EnvironmentInfo;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.list_item_game_environment)
public class GameEnvironmentViewHolder extends ItemViewHolder<EnvironmentInfo> {
    @ViewId(R.id.list_item_game_environment_label)
    TextView label;
    @ViewId(R.id.list_item_game_environment_metric)
    TextView metric;

    public GameEnvironmentViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(EnvironmentInfo item, PositionInfo positionInfo) {
        label.setText(item.getLabel());
        metric.setText(item.getMetric());
    }
}
