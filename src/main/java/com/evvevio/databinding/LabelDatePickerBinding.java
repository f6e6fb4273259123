/*
 * Declares the binding type for a labelled date field layout, with its label TextView and
 * DateField exposed to whoever inflates or binds it. The overloads without a component read
 * DataBindingUtil's default component and pass it on. The overloads that take a component hand the
 * layout id to ViewDataBinding and cast the binding it returns. A subclass passes the two views to
 * the constructor, which stores them.
 */
package com.evvevio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evvevio.widget.DateField;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evvevio.R;
import com.evvevio.widget.DateField;

/**
 * Holds the label and date field of label_date_picker. Both references are fixed at construction
 * and never null.
 */
public abstract class LabelDatePickerBinding extends ViewDataBinding {

    @NonNull
    public final DateField dateField;
    @NonNull
    public final TextView labelText;

    protected LabelDatePickerBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            DateField dateField,
            TextView labelText
    ) {
        // localFieldCount tells ViewDataBinding how many observable fields a subclass will watch.
        super(_bindingComponent, root_, localFieldCount);
        this.dateField = dateField;
        this.labelText = labelText;
    }

    public static LabelDatePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // The default component can be null when none was set, and null is passed on unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelDatePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // attachToRoot true adds the inflated view to root; false leaves it detached and uses root
        // only for its layout params.
        return (LabelDatePickerBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.label_date_picker,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    public static LabelDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelDatePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the returned view is detached and its root layout_ attributes get no
        // layout params, so the caller sets them when adding it.
        return (LabelDatePickerBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.label_date_picker,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * view must be the root of an inflated label_date_picker layout; the result is cast to this
     * type.
     */
    public static LabelDatePickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelDatePickerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id tells the mapper which binding to build, so view must come from
        // label_date_picker for the cast to hold.
        return (LabelDatePickerBinding) bind(bindingComponent, view, R.layout.label_date_picker);
    }
}
