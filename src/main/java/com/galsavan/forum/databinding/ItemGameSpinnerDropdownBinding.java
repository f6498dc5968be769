/*
 * Exposes a dropdown row layout whose root is one TextView, typed, through getRoot(). Both inflate
 * overloads inflate item_game_spinner_dropdown and pass the result to bind, which checks for null
 * and casts.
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
 * item_game_spinner_dropdown.xml 的 ViewBinding 实现。
 */
public final class ItemGameSpinnerDropdownBinding implements ViewBinding {
    private final TextView rootView;

    private ItemGameSpinnerDropdownBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the row the parent's layout params.
        // With attachToParent true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.item_game_spinner_dropdown, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemGameSpinnerDropdownBinding bind(@NonNull View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        // Throws ClassCastException if the root view is not a TextView.
        return new ItemGameSpinnerDropdownBinding((TextView) rootView);
    }
}
