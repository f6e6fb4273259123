/*
 * Declares the binding type for the dashboard layout, with its menu RecyclerView and vehicle
 * TextView as final fields that a subclass fills once in its constructor. Each inflate or bind
 * overload without a component fetches DataBindingUtil's default component and passes it to the
 * overload that takes one. That overload hands the layout id to ViewDataBinding, which inflates or
 * binds the views, and casts the binding it returns to this type.
 */
package com.evvevio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevio.R;

/**
 * Holds the menu grid and the vehicle name of fragment_dashboard.
 */
public abstract class FragmentDashboardBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView bankDetailsRecyclerview;
    @NonNull
    public final TextView vehicleTextView;

    protected FragmentDashboardBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            RecyclerView bankDetailsRecyclerview,
            TextView vehicleTextView
    ) {
        // localFieldCount is the number of observable fields the binding watches;
        // FragmentDashboardBindingImpl passes 0.
        super(_bindingComponent, root_, localFieldCount);
        this.bankDetailsRecyclerview = bankDetailsRecyclerview;
        this.vehicleTextView = vehicleTextView;
    }

    public static FragmentDashboardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // The default component may be null if none was ever set; the call still goes through with
        // null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDashboardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // With attachToRoot false, root only supplies layout params for the inflated view; with
        // true the view is also added to root.
        return (FragmentDashboardBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_dashboard,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent means the layout's root layout_ attributes get no parent to build layout
        // params, so whoever adds the view supplies them.
        return (FragmentDashboardBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_dashboard,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * view must be the root of an inflated fragment_dashboard layout; the result is cast to this
     * type.
     */
    public static FragmentDashboardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDashboardBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the mapper which binding to build for view, so the cast holds only
        // for a fragment_dashboard root.
        return (FragmentDashboardBinding) bind(bindingComponent, view, R.layout.fragment_dashboard);
    }
}
