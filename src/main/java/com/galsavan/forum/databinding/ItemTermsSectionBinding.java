/*
 * Binds a terms section from item_terms_section: inflate builds the view and can attach it, and
 * bind finds the body and title TextViews by id. Both must exist; a missing one aborts binding
 * with a NullPointerException naming the id, so the title and body fields are always set.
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
 * 条款分节布局：节标题 + 段落正文。
 */
public final class ItemTermsSectionBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final TextView tvSectionBody;
    @NonNull public final TextView tvSectionTitle;

    /**
     * Private and called only by bind, with the body passed before the title. Both are TextViews,
     * so swapping the arguments would compile and mix up the two fields.
     */
    private ItemTermsSectionBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvSectionBody,
            @NonNull TextView tvSectionTitle) {
        this.rootView = rootView;
        this.tvSectionBody = tvSectionBody;
        this.tvSectionTitle = tvSectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTermsSectionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the section has no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTermsSectionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done separately and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_terms_section, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemTermsSectionBinding bind(@NonNull View v) {
        // The body is looked up before the title, so if both are missing the error names
        // tv_section_body.
        TextView tvSectionBody = ViewBindings.findChildViewById(v, R.id.tv_section_body);
        if (tvSectionBody == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_section_body)));
        TextView tvSectionTitle = ViewBindings.findChildViewById(v, R.id.tv_section_title);
        if (tvSectionTitle == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_section_title)));

        // The root must be a LinearLayout or this cast throws ClassCastException.
        return new ItemTermsSectionBinding((LinearLayout) v, tvSectionBody, tvSectionTitle);
    }
}
