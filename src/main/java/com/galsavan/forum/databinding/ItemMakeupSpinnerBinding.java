/*
 * Wraps a spinner item layout whose root is a single TextView. Both inflate overloads inflate
 * item_makeup_spinner and pass the result to bind, which rejects null and casts.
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
 * item_makeup_spinner.xml 的 ViewBinding 实现。
 */
public final class ItemMakeupSpinnerBinding implements ViewBinding {
    private final TextView rootView;

    private ItemMakeupSpinnerBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMakeupSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMakeupSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false applies its layout params. Attaching is done below only
        // on request, and a null parent then throws.
        View root = inflater.inflate(R.layout.item_makeup_spinner, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemMakeupSpinnerBinding bind(@NonNull View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        // A root that is not a TextView fails here with ClassCastException.
        return new ItemMakeupSpinnerBinding((TextView) rootView);
    }
}
