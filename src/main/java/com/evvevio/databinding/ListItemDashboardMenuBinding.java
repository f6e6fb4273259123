/*
 * Abstract binding for a dashboard menu list item. It exposes the card, icon and label views and
 * holds three bindable variables: the menu model, its position and a click listener. It also
 * provides the static inflate and bind factories for R.layout.list_item_dashboard_menu. The
 * getters read the protected fields directly. The setters are abstract, so
 * ListItemDashboardMenuBindingImpl can record which variable changed and schedule a rebind. All
 * three variables read as null until they are set.
 */
package com.evvevio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvevio.R;
import com.evvevio.adapter.DashboardMenuAdapter;
import com.evvevio.model.DashboardMenuModel;

public abstract class ListItemDashboardMenuBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textViewAccountLabel;

    @Bindable
    protected DashboardMenuModel mItem;
    /**
     * Boxed Integer, so the position is null until setPosition is called.
     */
    @Bindable
    protected Integer mPosition;
    @Bindable
    protected DashboardMenuAdapter.MenuItemClickListener mListener;

    /**
     * The three view references are final and set once here. localFieldCount is forwarded to size
     * the framework's table of observed fields.
     */
    protected ListItemDashboardMenuBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            CardView cardView,
            ImageView iconView,
            TextView textViewAccountLabel
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.cardView = cardView;
        this.iconView = iconView;
        this.textViewAccountLabel = textViewAccountLabel;
    }

    /**
     * ListItemDashboardMenuBindingImpl stores the model and flags the label text for refresh.
     */
    public abstract void setItem(@Nullable DashboardMenuModel item);

    public DashboardMenuModel getItem() {
        return mItem;
    }

    public abstract void setPosition(@Nullable Integer position);

    public Integer getPosition() {
        return mPosition;
    }

    /**
     * The listener is not installed on a view by this call. It is read when a click arrives.
     */
    public abstract void setListener(@Nullable DashboardMenuAdapter.MenuItemClickListener listener);

    public DashboardMenuAdapter.MenuItemClickListener getListener() {
        return mListener;
    }

    /**
     * root provides layout parameters, and attachToRoot decides whether the new view is added to
     * it.
     */
    public static ListItemDashboardMenuBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemDashboardMenuBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Inflates R.layout.list_item_dashboard_menu and casts the binding the framework creates
        // for it to this type.
        return (ListItemDashboardMenuBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.list_item_dashboard_menu,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * Uses a null root and false, so the item view is returned unattached.
     */
    public static ListItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ListItemDashboardMenuBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.list_item_dashboard_menu,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * Creates a binding over an existing view of this layout instead of inflating a new one.
     */
    public static ListItemDashboardMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemDashboardMenuBinding bind(
            @NonNull View view,
            @Nullable Object bindingComponent
    ) {
        return (ListItemDashboardMenuBinding) bind(bindingComponent, view, R.layout.list_item_dashboard_menu);
    }
}
