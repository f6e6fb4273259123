/*
 * Abstract binding for the label-and-time-picker layout. It holds the label TextView and the
 * TimeField, and its static factories create or attach an instance. Every inflate and bind
 * overload ends in a ViewDataBinding call with R.layout.label_time_picker. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(), and a subclass provides the
 * binding logic.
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

import com.evvevio.R;
import com.evvevio.widget.TimeField;

public abstract class LabelTimePickerBinding extends ViewDataBinding {

    @NonNull
    public final TextView labelText;
    @NonNull
    public final TimeField timeField;

    /**
     * localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
     * The view arguments are stored as-is in the public final fields.
     */
    protected LabelTimePickerBinding(
            Object _bindingComponent,
            View root_,
            int localFieldCount,
            TextView labelText,
            TimeField timeField
    ) {
        super(_bindingComponent, root_, localFieldCount);
        this.labelText = labelText;
        this.timeField = timeField;
    }

    /**
     * root supplies the layout parameters for the inflated view. With attachToRoot true the view
     * is also added to root.
     */
    public static LabelTimePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelTimePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // inflateInternal inflates the layout and returns its binding. The cast holds only if the
        // binding created for this layout extends this class.
        return (LabelTimePickerBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.label_time_picker,
                root,
                attachToRoot,
                bindingComponent
        );
    }

    /**
     * Passes a null root and false, so the view is not attached anywhere and its root layout
     * parameters are not resolved against a parent.
     */
    public static LabelTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelTimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (LabelTimePickerBinding) ViewDataBinding.inflateInternal(
                inflater,
                R.layout.label_time_picker,
                null,
                false,
                bindingComponent
        );
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static LabelTimePickerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LabelTimePickerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id lets the framework check and build the binding for the given view.
        return (LabelTimePickerBinding) bind(bindingComponent, view, R.layout.label_time_picker);
    }
}
