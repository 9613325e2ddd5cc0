/*
 * Shows a game's instructions in a list and keeps that list in step with events from the shared
 * bus. The instructions arrive as a fragment argument and back an adapter whose rows are drawn by
 * GameControlsViewHolder. Because the adapter holds the same list, changing an Instruction and
 * then notifying the adapter redraws it. Counter events swap the picture on counting instructions,
 * and highlight events recolour the matching visible row.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.adapters.viewHolders.GameControlsViewHolder;
import com.sybevan.kamigamiapp.events.BusProvider;
import com.sybevan.kamigamiapp.events.HighlightInstructionEvent;
import com.sybevan.kamigamiapp.events.UnhighlightInstructionEvent;
import com.sybevan.kamigamiapp.events.updateUi.UpdateCounterEvent;
import com.sybevan.kamigamiapp.events.updateUi.UpdateTimerEvent;
import com.sybevan.kamigamiapp.models.Instruction;
import com.sybevan.kamigamiapp.utils.base.BaseFragment;
import com.sybevan.kamigamiapp.utils.parceling.CastedListInstructionArgsBundler;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import uk.co.ribot.easyadapter.EasyAdapter;

@FragmentWithArgs public class GameControlsFragment extends BaseFragment {

    private Bus bus = BusProvider.getInstance();
    /**
     * GameControlsFragmentBuilder.injectArguments fills this from the arguments, and the same list
     * object is handed to the adapter in onViewCreated.
     */
    @Arg(bundler = CastedListInstructionArgsBundler.class) List<Instruction> instructions;
    @Bind(R.id.game_controls_list) ListView gameControlsList;

    private EasyAdapter<Instruction> adapter;

    @Override protected void injectDependencies() {

    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_game_controls;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new EasyAdapter<>(getActivity(), GameControlsViewHolder.class, instructions);
        gameControlsList.setAdapter(adapter);
    }

    @Override public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override public void onPause() {
        super.onPause();
        // This call pairs with the register call in onResume, so no bus event reaches the fragment
        // while it is paused.
        bus.unregister(this);
    }

    private void updateCounter(int counter) {
        // Every instruction whose isCount is true gets the same image for the new counter, and the
        // other instructions keep theirs.
        for (final Instruction instruction : instructions) {
            if (instruction.isCount()) {
                instruction.setImageResourceCount(drawableForCount(counter));
                // The refresh is posted to the UI thread because list views may only be touched
                // there. The adapter is checked for null because it is set only in onViewCreated.
                getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void updateTimer(int timer) {

    }

    @Subscribe
    public void onUpdateCounter(UpdateCounterEvent updateCounterEvent) {
        updateCounter(updateCounterEvent.getCounter());
    }

    @Subscribe
    public void onUpdateTimer(UpdateTimerEvent updateTimerEvent) {
        updateTimer(updateTimerEvent.getTimer());
    }

    @Subscribe
    public void onHighlightInstruction(HighlightInstructionEvent highlightInstructionEvent) {
        // Light green marks the row of the named instruction, and the unhighlight handler resets
        // that same row to transparent.
        setSelectedViewBackground(highlightInstructionEvent.getInstructionTitle(),
                                  R.color.colorLightGreen);
    }

    @Subscribe
    public void onUnhighlightInstruction(UnhighlightInstructionEvent unhighlightInstructionEvent) {
        setSelectedViewBackground(unhighlightInstructionEvent.getInstructionTitle(),
                                  android.R.color.transparent);
    }

    private void setSelectedViewBackground(String instructionTitle, int backgroundColor) {
        // Only rows currently on screen are children of the ListView, so an instruction scrolled
        // out of view is not recoloured. The first row whose title text equals the given title is
        // changed, and then the search stops.
        for (int i = 0; i < gameControlsList.getChildCount(); i++) {
            ViewGroup container = (ViewGroup) gameControlsList.getChildAt(i);
            if (container != null) {
                TextView title = (TextView) container.findViewById(R.id.list_item_game_controls_title);
                if (title != null && title.getText().toString().equals(instructionTitle)){
                    container.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
                    break;
                }
            }
        }
    }

    /**
     * Counts 0, 1 and 2 have their own drawables, while 3 and any other value, such as 7 or -1,
     * fall through to the three image.
     */
    private static int drawableForCount(int count) {
        switch (count) {
            case 0:
                return R.drawable.ic_instruction_zero;
            case 1:
                return R.drawable.ic_instruction_one;
            case 2:
                return R.drawable.ic_instruction_two;
            case 3:
            default:
                return R.drawable.ic_instruction_three;
        }
    }
}
