/*
 * Binds a spinner dropdown row from item_spinner_dropdown: inflate creates the view and can attach
 * it, and bind casts the root TextView and stores it as both getRoot() and text1 without searching
 * children. It follows the same pattern as ItemSpinnerBinding but inflates a different layout.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galsavan.forum.R;

/**
 * 用于 Spinner 下拉列表项的 item_spinner_dropdown.xml。
 * 注意：根节点本身就是 TextView，所以 rootView 与 text1 是同一个对象。
 */
public final class ItemSpinnerDropdownBinding implements ViewBinding {

    @NonNull private final TextView rootView;

    @NonNull public final TextView text1;

    private ItemSpinnerDropdownBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row has no container layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerDropdownBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_spinner_dropdown, parent, false);
        // attachToParent true needs a non-null parent for addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerDropdownBinding bind(@NonNull View v) {
        // Without this check, a null v would pass both casts, which accept null, and produce a
        // binding whose views are null.
        if (v == null) throw new NullPointerException("rootView");
        // Both fields get the same cast object; a root that is not a TextView throws
        // ClassCastException.
        return new ItemSpinnerDropdownBinding((TextView) v, (TextView) v);
    }
}
