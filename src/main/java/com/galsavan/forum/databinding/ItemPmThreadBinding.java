/*
 * Provides typed access to a private-message thread row: an avatar image, message, time, unread
 * and username text, and the LinearLayout root, which is exposed again as root. inflate builds
 * item_pm_thread and bind resolves the children by id. bind returns a binding only when all five
 * lookups succeed and otherwise throws with the missing view's name.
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
 * item_pm_thread.xml 的 ViewBinding 实现。
 */
public final class ItemPmThreadBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull public final ImageView ivAvatar;
    /**
     * The same object as rootView; bind casts the root instead of searching for a child.
     */
    @NonNull public final LinearLayout root;
    @NonNull public final TextView tvMessage;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvUnread;
    @NonNull public final TextView tvUsername;

    private ItemPmThreadBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAvatar, @NonNull LinearLayout root,
            @NonNull TextView tvMessage, @NonNull TextView tvTime,
            @NonNull TextView tvUnread, @NonNull TextView tvUsername) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.root = root;
        this.tvMessage = tvMessage;
        this.tvTime = tvTime;
        this.tvUnread = tvUnread;
        this.tvUsername = tvUsername;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPmThreadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPmThreadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; whether to attach is decided on the next
        // line.
        View root = inflater.inflate(R.layout.item_pm_thread, parent, false);
        // With attachToParent true, parent must not be null or addView throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemPmThreadBinding bind(@NonNull View rootView) {
        // id holds whichever id was looked up last, which is the missing one when the chain fails.
        int id;
        ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id = R.id.iv_avatar);
        if (ivAvatar != null) {
            // Placed between lookups in alphabetical field order; it leaves id unchanged, so it
            // can never be the reported view.
            LinearLayout root = (LinearLayout) rootView;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id = R.id.tv_message);
            if (tvMessage != null) {
                TextView tvTime = ViewBindings.findChildViewById(rootView, id = R.id.tv_time);
                if (tvTime != null) {
                    TextView tvUnread = ViewBindings.findChildViewById(rootView, id = R.id.tv_unread);
                    if (tvUnread != null) {
                        TextView tvUsername = ViewBindings.findChildViewById(rootView, id = R.id.tv_username);
                        if (tvUsername != null) {
                            return new ItemPmThreadBinding((LinearLayout) rootView,
                                    ivAvatar, root, tvMessage, tvTime, tvUnread, tvUsername);
                        }
                    }
                }
            }
        }
        // Example: if tv_unread is absent, id was last set to R.id.tv_unread, and getResourceName
        // turns it into the name shown in the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
