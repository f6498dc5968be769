/*
 * Collects typed references for a notice row: a LinearLayout root with avatar and type-badge
 * images, message, subject, tag and time text, and a plain View used as the unread dot. inflate
 * creates the tree from item_notice, and bind resolves the seven children by id in alphabetical
 * field order. bind throws naming the first child that is absent, so every field of a returned
 * binding is set.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * item_notice.xml 的 ViewBinding 实现。
 */
public final class ItemNoticeBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull public final ImageView ivAvatar;
    @NonNull public final ImageView ivTypeBadge;
    @NonNull public final TextView tvMessage;
    @NonNull public final TextView tvSubject;
    @NonNull public final TextView tvTag;
    @NonNull public final TextView tvTime;
    /**
     * Declared as View, so the lookup accepts any view type with v_unread_dot.
     */
    @NonNull public final View vUnreadDot;

    private ItemNoticeBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAvatar, @NonNull ImageView ivTypeBadge,
            @NonNull TextView tvMessage, @NonNull TextView tvSubject,
            @NonNull TextView tvTag, @NonNull TextView tvTime,
            @NonNull View vUnreadDot) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivTypeBadge = ivTypeBadge;
        this.tvMessage = tvMessage;
        this.tvSubject = tvSubject;
        this.tvTag = tvTag;
        this.tvTime = tvTime;
        this.vUnreadDot = vUnreadDot;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent while attaching is left to the following line.
        View root = inflater.inflate(R.layout.item_notice, parent, false);
        // A true attachToParent with a null parent throws when addView is called.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemNoticeBinding bind(@NonNull View rootView) {
        // id tracks the last requested id, so it identifies the missing view in the failure
        // message.
        int id;
        // Each nested check runs only if the previous view was found, so one missing child stops
        // all later lookups.
        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id = R.id.iv_avatar);
        if (ivAvatar != null) {
            ImageView ivTypeBadge = ViewBindings.findChildViewById(rootView, id = R.id.iv_type_badge);
            if (ivTypeBadge != null) {
                TextView tvMessage = ViewBindings.findChildViewById(rootView, id = R.id.tv_message);
                if (tvMessage != null) {
                    TextView tvSubject = ViewBindings.findChildViewById(rootView, id = R.id.tv_subject);
                    if (tvSubject != null) {
                        TextView tvTag = ViewBindings.findChildViewById(rootView, id = R.id.tv_tag);
                        if (tvTag != null) {
                            TextView tvTime = ViewBindings.findChildViewById(rootView, id = R.id.tv_time);
                            if (tvTime != null) {
                                View vUnreadDot = ViewBindings.findChildViewById(rootView, id = R.id.v_unread_dot);
                                if (vUnreadDot != null) {
                                    // Throws ClassCastException if the root is not a LinearLayout,
                                    // even after every child was found.
                                    return new ItemNoticeBinding((LinearLayout) rootView,
                                            ivAvatar, ivTypeBadge, tvMessage, tvSubject,
                                            tvTag, tvTime, vUnreadDot);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if iv_avatar resolves but iv_type_badge does not, id equals R.id.iv_type_badge,
        // and its resource name is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
