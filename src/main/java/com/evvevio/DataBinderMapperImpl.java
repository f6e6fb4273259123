/*
 * Turns a layout resource id plus an inflated root view into its concrete binding object. The
 * static table first shrinks the resource id to a small local code. The switch on that code then
 * checks the root's tag and constructs the matching Impl class with the given component. Unknown
 * ids yield null rather than an error. The view-array overload, tag lookup, BR-id naming and
 * dependency list all return empty results, so only the single-view path does any work.
 */
package com.evvevio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evvevio.databinding.FragmentDashboardBindingImpl;
import com.evvevio.databinding.FragmentGeneralBindingImpl;
import com.evvevio.databinding.LabelDatePickerBindingImpl;
import com.evvevio.databinding.LabelTimePickerBindingImpl;
import com.evvevio.databinding.ListItemDashboardMenuBindingImpl;
import com.evvevio.databinding.ListItemGeneralFormsBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each bound layout to its binding class. A layout's root carries the tag
 * "layout/<name>_0"; a view with another tag is not that layout and gets an error.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can mean
     * the id is not one of these layouts.
     */
    private static final int LAYOUT_FRAGMENTDASHBOARD = 1;
    private static final int LAYOUT_FRAGMENTGENERAL = 2;
    private static final int LAYOUT_LABELDATEPICKER = 3;
    private static final int LAYOUT_LABELTIMEPICKER = 4;
    private static final int LAYOUT_LISTITEMDASHBOARDMENU = 5;
    private static final int LAYOUT_LISTITEMGENERALFORMS = 6;

    /**
     * Sized for the six layouts and filled once in the static block; getDataBinder only reads it.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dashboard, LAYOUT_FRAGMENTDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_general, LAYOUT_FRAGMENTGENERAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_date_picker, LAYOUT_LABELDATEPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_time_picker, LAYOUT_LABELTIMEPICKER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_dashboard_menu, LAYOUT_LISTITEMDASHBOARDMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_general_forms, LAYOUT_LISTITEMGENERALFORMS);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id outside the table reads as 0, fails the test below and falls through to the null
        // return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The null check comes before the switch, so any known layout whose root has no tag
            // throws here rather than with the per-layout message.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTDASHBOARD: {
                    // Each case either returns or throws, so no case falls through into the next
                    // one.
                    if ("layout/fragment_dashboard_0".equals(tag)) {
                        return new FragmentDashboardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_dashboard is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTGENERAL: {
                    if ("layout/fragment_general_0".equals(tag)) {
                        return new FragmentGeneralBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_general is invalid. Received: " + tag);
                }
                case LAYOUT_LABELDATEPICKER: {
                    if ("layout/label_date_picker_0".equals(tag)) {
                        return new LabelDatePickerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for label_date_picker is invalid. Received: " + tag);
                }
                case LAYOUT_LABELTIMEPICKER: {
                    if ("layout/label_time_picker_0".equals(tag)) {
                        return new LabelTimePickerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for label_time_picker is invalid. Received: " + tag);
                }
                case LAYOUT_LISTITEMDASHBOARDMENU: {
                    if ("layout/list_item_dashboard_menu_0".equals(tag)) {
                        return new ListItemDashboardMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_dashboard_menu is invalid. Received: " + tag);
                }
                case LAYOUT_LISTITEMGENERALFORMS: {
                    if ("layout/list_item_general_forms_0".equals(tag)) {
                        return new ListItemGeneralFormsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_item_general_forms is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids the table does not hold.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so no layout is resolved by tag here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No binding id is given a name.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new empty list on each call, so this mapper names no other mappers to load.
        return new ArrayList<>();
    }
}
