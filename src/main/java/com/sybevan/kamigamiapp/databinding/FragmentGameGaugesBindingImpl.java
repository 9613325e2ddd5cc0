/*
 * Concrete binding for the game-gauges layout that maps the root and the gauges view but writes
 * nothing to them. setGame only keeps the reference and executeBindings only clears the dirty
 * flags, so the Game does not reach GameGaugesView through this binding. The dirty bits still
 * drive hasPendingBindings.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.sybevan.kamigamiapp.BR;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.views.GameGaugesView;

public class FragmentGameGaugesBindingImpl extends FragmentGameGaugesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The gauges view is found by its id and placed in slot 1, and slot 0 holds the root
        // layout.
        sViewsWithIds.put(R.id.game_gauges_view, 1);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentGameGaugesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentGameGaugesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (GameGaugesView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit, which makes hasPendingBindings return true until the next
        // pass clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Stores the value without setting a dirty bit or requesting a rebind, and executeBindings
        // reads nothing from it either.
        this.mGame = game;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole pass. Afterwards hasPendingBindings returns false until
        // invalidateAll sets bit 1 again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): game
        flag 1 (0x2L): null
    flag mapping end*/
}
