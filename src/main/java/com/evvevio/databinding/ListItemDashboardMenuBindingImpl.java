/*
 * Binds a dashboard menu item. It writes the model's title into the label and sends clicks on the
 * inner ConstraintLayout to the listener, together with the stored position. Each setter stores
 * its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose inputs changed. The click
 * listener is installed once, on the full pass that invalidateAll triggers. It reads mPosition and
 * mListener at click time, so later setPosition or setListener calls take effect without any view
 * being rebound.
 */
package com.evvevio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evvevio.R;
import com.evvevio.adapter.DashboardMenuAdapter;
import com.evvevio.generated.callback.OnClickListener;
import com.evvevio.model.DashboardMenuModel;

public class ListItemDashboardMenuBindingImpl extends ListItemDashboardMenuBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the icon is found by its id and goes in slot 3. The card, inner layout and label
        // fill slots 0 to 2 from their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_view, 3);
    }

    private final ConstraintLayout mboundView1;

    /**
     * A single callback with source id 1 that forwards to _internalCallbackOnClick. It is created
     * once and reused on every full pass.
     */
    private final View.OnClickListener mCallback2;

    /**
     * Bit 1 is item, 2 position, 4 listener and 8 a full refresh. The starting value of -1 marks
     * everything pending until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;

    public ListItemDashboardMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds)
        );
    }

    private ListItemDashboardMenuBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Slot 0 is the card, which is the root view, slot 3 the icon and slot 2 the label.
        super(bindingComponent, root, 0, (CardView) bindings[0], (ImageView) bindings[3], (TextView) bindings[2]);
        // Clears the tags that mapBindings used to locate these views.
        this.cardView.setTag(null);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textViewAccountLabel.setTag(null);
        setRootTag(root);
        this.mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-refresh bit 8. The masks in executeBindings include 8, so the
            // first pass sets both the title and the click listener.
            mDirtyFlags = 8L;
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
        // variable ids: 2 = item, 6 = position, 4 = listener
        boolean variableSet = true;
        if (2 == variableId) {
            setItem((DashboardMenuModel) variable);
        } else if (6 == variableId) {
            setPosition((Integer) variable);
        } else if (4 == variableId) {
            setListener((DashboardMenuAdapter.MenuItemClickListener) variable);
        } else variableSet = false;
        return variableSet;
    }

    /**
     * Sets bit 1, so the next pass refreshes only the label text.
     */
    public void setItem(@Nullable DashboardMenuModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Sets bit 2. No view depends on it, so the pass that follows changes nothing visible, and the
     * new value is used on the next click.
     */
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setListener(@Nullable DashboardMenuAdapter.MenuItemClickListener listener) {
        this.mListener = listener;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset together under the lock. A setter that runs afterwards sets
        // its bit again and requests a new pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DashboardMenuModel item = mItem;
        Integer position = mPosition;
        DashboardMenuAdapter.MenuItemClickListener listener = mListener;

        String itemTitle = null;
        // Mask 9 is the item bit 1 plus the refresh bit 8. After only setItem the flags are 1, and
        // 1 & 9 = 1, so the title is read. After only setPosition the flags are 2, and 2 & 9 = 0,
        // so the label is left alone.
        if ((dirtyFlags & 9L) != 0) {
            // A null item leaves itemTitle null, and the label is then set to null text.
            if (item != null) {
                itemTitle = item.getTitle();
            }
        }
        // Runs on a full refresh only. The callback reads mListener on each click, so changing the
        // listener needs no new registration.
        if ((dirtyFlags & 8L) != 0) {
            this.mboundView1.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 9L) != 0) {
            TextViewBindingAdapter.setText(this.textViewAccountLabel, itemTitle);
        }
    }


    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {

        // sourceId is not checked because this binding has only one callback.
        Integer position = mPosition;
        DashboardMenuAdapter.MenuItemClickListener listener = mListener;
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        // With no listener set, a click does nothing.
        if (listenerJavaLangObjectNull) {

            listener.onMenuItemClicked(position);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never asks for a rebind.
        return false;
    }
}
