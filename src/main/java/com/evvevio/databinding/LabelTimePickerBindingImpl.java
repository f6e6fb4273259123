/*
 * Binds the label-and-time-picker layout. The constructor finds the root LinearLayout, the label
 * TextView and the TimeField once and hands the last two to the base class. Nothing is bound into
 * these views afterwards. The one dirty bit only marks the first pass as pending until
 * executeBindings clears it.
 */
package com.evvevio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evvevio.R;
import com.evvevio.widget.TimeField;

public class LabelTimePickerBindingImpl extends LabelTimePickerBinding {

    /**
     * No included layouts are passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the label to slot 1 and the time field to slot 2 of the bindings array; slot 0 is the
     * root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.labelText, 1);
        sViewsWithIds.put(R.id.timeField, 2);
    }

    private final LinearLayout mboundView0;

    /**
     * All bits set at first, so hasPendingBindings is true until the first pass, even before
     * invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public LabelTimePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 3-slot array from the view tree in a single walk.
        this(
                bindingComponent,
                root,
                mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds)
        );
    }

    private LabelTimePickerBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Here the label (slot 1) comes before the time field (slot 2) in the super call.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TimeField) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping has found it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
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
        // Keeps no variables; any id is reported as accepted.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the pending state, since no view values depend on it.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
