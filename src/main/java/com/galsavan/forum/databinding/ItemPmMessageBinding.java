/*
 * Holds typed references for a private-message row: a LinearLayout root with bubble, sender and
 * time TextViews. inflate builds item_pm_message and passes it to bind. bind looks up tv_bubble,
 * tv_sender and tv_time in turn and throws naming the first one missing, so a returned binding has
 * all three.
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
 * item_pm_message.xml 的 ViewBinding 实现。
 */
public final class ItemPmMessageBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull public final TextView tvBubble;
    @NonNull public final TextView tvSender;
    @NonNull public final TextView tvTime;

    private ItemPmMessageBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvBubble, @NonNull TextView tvSender,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.tvBubble = tvBubble;
        this.tvSender = tvSender;
        this.tvTime = tvTime;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPmMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPmMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent only for layout params; attachment is handled separately below.
        View root = inflater.inflate(R.layout.item_pm_message, parent, false);
        // parent must be non-null when attachToParent is true, since addView is invoked on it.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemPmMessageBinding bind(@NonNull View rootView) {
        // id is reassigned within each lookup so the failure path can report which view was not
        // found.
        int id;
        TextView tvBubble = ViewBindings.findChildViewById(rootView, id = R.id.tv_bubble);
        if (tvBubble != null) {
            TextView tvSender = ViewBindings.findChildViewById(rootView, id = R.id.tv_sender);
            if (tvSender != null) {
                TextView tvTime = ViewBindings.findChildViewById(rootView, id = R.id.tv_time);
                if (tvTime != null) {
                    return new ItemPmMessageBinding((LinearLayout) rootView,
                            tvBubble, tvSender, tvTime);
                }
            }
        }
        // For example, if tv_sender is missing, id still holds R.id.sender's lookup id,
        // R.id.tv_sender, and its resource name is put in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
