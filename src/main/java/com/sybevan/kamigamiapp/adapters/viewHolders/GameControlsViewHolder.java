/*
 * Fills one list row for a game Instruction with an icon, title and subtitle. The easyadapter
 * annotations choose the layout and find each view by its id.
 */
package com.sybevan.kamigamiapp.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.models.Instruction;
import com.squareup.otto.Bus;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.list_item_game_controls)
public class GameControlsViewHolder extends ItemViewHolder<Instruction> {
    /**
     * Every holder gets the single bus from BusProvider.
     */
    private final Bus bus = BusProvider.getInstance();
    @ViewId(R.id.list_item_game_controls_icon)
    ImageView gameControlsImage;
    @ViewId(R.id.list_item_game_controls_title)
    TextView gameControlsTitle;
    @ViewId(R.id.list_item_game_controls_subtitle)
    TextView gameControlsSubtitle;
    /**
     * Holders are reused across rows, so onSetValues overwrites this position at each bind.
     */
    private int position;

    public GameControlsViewHolder(View view) {
        super(view);
        // Registration happens once per holder, at construction, and not at each bind.
        bus.register(this);
    }

    @Override
    public void onSetValues(final Instruction instruction, PositionInfo positionInfo) {
        gameControlsImage.setImageResource(instruction.getImageResource());
        gameControlsTitle.setText(instruction.getTitle());
        gameControlsSubtitle.setText(instruction.getSubtitle());
        position = positionInfo.getPosition();
    }
}
