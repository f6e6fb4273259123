/*
 * Abstract binding for a general-forms list item. It exposes the card and label views, holds three
 * bindable variables (a FormData item, its position and a click listener) and supplies the inflate
 * and bind factories for R.layout.list_item_general_forms. The getters return the protected fields
 * directly. The setters are abstract, so ListItemGeneralFormsBindingImpl can mark the changed
 * variable dirty and schedule a rebind. Until the setters are called, every variable is null.
 */
package com.evvevio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvevio.R;
import com.evvevio.adapter.GeneralFormsMenuAdapter;
import com.evvevio.model.FormData;

public abstract class ListItemGeneralFormsBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView textViewAccountLabel;

    @Bindable
    protected FormData mItem;
    /**
     * Boxed, so it stays null until a position is assigned.
     */
    @Bindable
    protected Integer mPosition;
    @Bindable
    protected GeneralFormsMenuAdapter.GeneralFormClickListener mListener;

    /**
     * The view references are stored once and never replaced. localFieldCount passes to the
     * framework to size its table of observed fields.
     */
    protected ListItemGeneralFormsBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            CardView cardView,
            TextView textViewAccountLabel
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.cardView = cardView;
        this.textViewAccountLabel = textViewAccountLabel;
    }

    /**
     * ListItemGeneralFormsBindingImpl stores the item and marks the label text for refresh.
     */
    public abstract void setItem(@Nullable FormData item);

    public FormData getItem() {
        return mItem;
    }

    public abstract void setPosition(@Nullable Integer position);

    public Integer getPosition() {
        return mPosition;
    }

    /**
     * The listener is not attached here. It is looked up when the item is clicked.
     */
    public abstract void setListener(@Nullable GeneralFormsMenuAdapter.GeneralFormClickListener listener);

    public GeneralFormsMenuAdapter.GeneralFormClickListener getListener() {
        return mListener;
    }

    /**
     * root supplies layout parameters, and attachToRoot decides whether the inflated view is added
     * to it.
     */
    public static ListItemGeneralFormsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemGeneralFormsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Inflates the forms item layout and casts the binding the framework creates for it to
        // this type.
        return (ListItemGeneralFormsBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.list_item_general_forms,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * Returns an unattached view, since root is null and attachToRoot is false.
     */
    public static ListItemGeneralFormsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemGeneralFormsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListItemGeneralFormsBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.list_item_general_forms,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * Binds an existing view of this layout instead of inflating one.
     */
    public static ListItemGeneralFormsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemGeneralFormsBinding bind(
            @NonNull View view,
            @Nullable Object bindingComponent
    ) {
        return (ListItemGeneralFormsBinding) bind(bindingComponent, view, R.layout.list_item_general_forms);
    }
}
