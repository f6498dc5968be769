/*
 * Binds the section header layout item_setting_section: inflate creates the view tree and can
 * attach it, and bind finds the single title TextView, throwing if it is absent.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * 设置列表中的分组标题布局 (item_setting_section.xml)。
 */
public final class ItemSettingSectionBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView tvSection;

    private ItemSettingSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSection) {
        this.rootView = rootView;
        this.tvSection = tvSection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the header gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingSectionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching so that the parent can supply layout params;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_setting_section, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemSettingSectionBinding bind(@NonNull View rootView) {
        TextView tv = ViewBindings.findChildViewById(rootView, R.id.tv_section);
        // The message ends with the full resource name of the missing id, so the layout that lacks
        // it is easy to identify.
        if (tv == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_section)));
        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new ItemSettingSectionBinding((LinearLayout) rootView, tv);
    }
}
