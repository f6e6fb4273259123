/*
 * Builds the concrete general forms binding. The public constructor maps the inflated tree into a
 * two-slot array, with the root in slot 0 and the list in slot 1. The private constructor casts
 * those slots into fields, tags the root with this binding and marks it dirty. The dirty flag,
 * locked on this, is all the binding passes track.
 */
package com.evvevio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevio.R;

/**
 * Binds the general forms list with no variables, so each binding pass only clears the dirty
 * flag.
 */
public class FragmentGeneralBindingImpl extends FragmentGeneralBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The slot must stay below the size 2 given to mapBindings and match the cast of
        // bindings[1], since slot 0 is the root's.
        sViewsWithIds.put(R.id.generalFormsRecyclerview, 1);
    }

    private final LinearLayout mboundView0;

    /**
     * Starting at -1, every bit set, makes the binding pending until the constructor's
     * invalidateAll sets 1.
     */
    private long mDirtyFlags = -1L;

    public FragmentGeneralBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds)
        );
    }

    private FragmentGeneralBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag mapBindings matched on the root before setRootTag attaches this binding
        // to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Only schedules a pass; until executeBindings runs, hasPendingBindings stays true.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
