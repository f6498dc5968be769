/*
 * Binds item_spinner, whose root is itself the TextView: bind checks for null, casts the root, and
 * stores that one view as both root and text1, so no child lookup happens.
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
 * 用于 Spinner 已选择项显示的 item_spinner.xml。
 */
public final class ItemSpinnerBinding implements ViewBinding {

    @NonNull private final TextView rootView;

    @NonNull public final TextView text1;

    /**
     * rootView and text1 receive the same object from bind, so anything done to text1 shows in the
     * view that getRoot() returns.
     */
    private ItemSpinnerBinding(@NonNull TextView rootView, @NonNull TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpinnerBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_spinner, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemSpinnerBinding bind(@NonNull View v) {
        // Rejects a null argument despite the annotation; no id lookup is needed because the root
        // is the text view.
        if (v == null) throw new NullPointerException("rootView");
        // A root that is not a TextView throws ClassCastException here.
        return new ItemSpinnerBinding((TextView) v, (TextView) v);
    }
}
