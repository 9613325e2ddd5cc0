/*
 * Concrete binding that shows a Game's description title and details in two text views. setGame
 * stores the value and sets a dirty bit, and the scheduled executeBindings copies both strings
 * into the views, passing null when the game is null. Dirty bits in a long, guarded by
 * synchronized(this), link the setter to the binding pass.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sybevan.kamigamiapp.BR;
import com.sybevan.kamigamiapp.models.Game;

import me.grantland.widget.AutofitTextView;

public class FragmentGameDescriptionBindingImpl extends FragmentGameDescriptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id map is given. The three slots hold the root layout (0), the title (1) and the
        // subtitle (2).
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentGameDescriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentGameDescriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutofitTextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.gameDescriptionSubtitle.setTag(null);
        this.gameDescriptionTitle.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a full binding pending, so both texts are written on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, the invalidate-all bit, and replaces the all-ones start value.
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
        boolean variableSet = true;
        // Only BR.game is accepted; any other id leaves the state unchanged and returns false.
        if (BR.game == variableId) {
            setGame((Game) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGame(@Nullable Game game) {
        this.mGame = game;
        synchronized(this) {
            // Bit 0 records that the game changed. It is set under the same lock that
            // executeBindings uses to read and clear the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.game);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the flags atomically, so a setGame call during this pass marks a new
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String gameDescriptionDetails = null;
        String gameDescriptionTitle = null;
        Game game = mGame;

        // Either bit in mask 0x3 triggers a full update: flags of 0x1 after setGame and of 0x2
        // after invalidateAll both pass.
        if ((dirtyFlags & 0x3L) != 0) {

                if (game != null) {
                    // read game.descriptionDetails
                    gameDescriptionDetails = game.getDescriptionDetails();
                    // read game.descriptionTitle
                    gameDescriptionTitle = game.getDescriptionTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The subtitle shows descriptionDetails and the title shows descriptionTitle. A null
            // game passes null to both.
            TextViewBindingAdapter.setText(this.gameDescriptionSubtitle, gameDescriptionDetails);
            TextViewBindingAdapter.setText(this.gameDescriptionTitle, gameDescriptionTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): game
        flag 1 (0x2L): null
    flag mapping end*/
}
