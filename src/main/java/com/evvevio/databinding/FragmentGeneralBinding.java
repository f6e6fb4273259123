/*
 * Declares the binding type for the general forms layout, with its RecyclerView as a final field
 * that a subclass sets in its constructor. The inflate and bind overloads without a component
 * fetch DataBindingUtil's default component and pass it to the matching overload. That overload
 * gives the layout id to ViewDataBinding and casts what comes back to this type.
 */
package com.evvevio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evvevio.R;

/**
 * Holds the list of general forms of fragment_general.
 */
public abstract class FragmentGeneralBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView generalFormsRecyclerview;

    protected FragmentGeneralBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            RecyclerView generalFormsRecyclerview
    ) {
        // localFieldCount counts observable fields to watch; FragmentGeneralBindingImpl passes 0,
        // as it watches none.
        super(_bindingComponent, root_, localFieldCount);
        this.generalFormsRecyclerview = generalFormsRecyclerview;
    }

    public static FragmentGeneralBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentGeneralBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // attachToRoot true adds the inflated view to root; with false, root only shapes its
        // layout params, and a null root gives none.
        return (FragmentGeneralBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_general,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentGeneralBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Same as inflating with a null parent: the view is returned detached, and its root
        // layout_ attributes are left unresolved.
        return (FragmentGeneralBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_general,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * view must be the root of an inflated fragment_general layout; the result is cast to this
     * type.
     */
    public static FragmentGeneralBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentGeneralBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The mapper builds the binding the layout id names, so the cast holds only when view is a
        // fragment_general root.
        return (FragmentGeneralBinding) bind(bindingComponent, view, R.layout.fragment_general);
    }
}
