/*
 * Wraps a layout whose root is a single TextView and exposes it, typed, through getRoot(). Both
 * inflate overloads end in bind, which rejects null and casts the root.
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
 * item_game_spinner.xml 的 ViewBinding 实现。
 */
public final class ItemGameSpinnerBinding implements ViewBinding {
    private final TextView rootView;

    private ItemGameSpinnerBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so its layout params apply. Attaching
        // happens on the next line only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.item_game_spinner, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemGameSpinnerBinding bind(@NonNull View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        // A root that is not a TextView fails here with ClassCastException.
        return new ItemGameSpinnerBinding((TextView) rootView);
    }
}
