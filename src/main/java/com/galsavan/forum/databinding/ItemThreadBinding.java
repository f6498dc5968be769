/*
 * Binds one thread list item from item_thread: inflate builds the view tree and can attach it to a
 * parent, and bind collects sixteen child views by id: two vote containers, four images and ten
 * texts. Lookups run in field order, and the first missing id throws a NullPointerException with
 * its resource name, so a binding is only returned when every view exists. The resulting object
 * keeps final references, so callers can fill the author, subject, counts and vote state without
 * searching the tree again.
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
 * 帖子列表项 (item_thread.xml)。
 */
public final class ItemThreadBinding implements ViewBinding {

    /**
     * The root of the item, typed LinearLayout because bind casts v to it.
     */
    @NonNull private final LinearLayout rootView;

    /** 投票按钮 */
    @NonNull public final LinearLayout btnVoteDown;
    /**
     * The vote targets are LinearLayout containers, distinct from the ivVoteUp and ivVoteDown
     * icons and the count labels, which have their own fields.
     */
    @NonNull public final LinearLayout btnVoteUp;
    /** 图片 */
    @NonNull public final ImageView ivAvatar;
    @NonNull public final ImageView ivCover;
    @NonNull public final ImageView ivVoteDown;
    @NonNull public final ImageView ivVoteUp;
    /** 文本 */
    @NonNull public final TextView tvAuthor;
    @NonNull public final TextView tvBadge;
    @NonNull public final TextView tvDownCount;
    @NonNull public final TextView tvForum;
    @NonNull public final TextView tvReplies;
    @NonNull public final TextView tvSubject;
    @NonNull public final TextView tvSummary;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvUpCount;
    @NonNull public final TextView tvViews;

    /**
     * Private; bind passes seventeen views in this exact order. Ten of them share the TextView
     * type, so swapping two text arguments would compile and silently mislabel fields.
     */
    private ItemThreadBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout btnVoteDown,
            @NonNull LinearLayout btnVoteUp,
            @NonNull ImageView ivAvatar,
            @NonNull ImageView ivCover,
            @NonNull ImageView ivVoteDown,
            @NonNull ImageView ivVoteUp,
            @NonNull TextView tvAuthor,
            @NonNull TextView tvBadge,
            @NonNull TextView tvDownCount,
            @NonNull TextView tvForum,
            @NonNull TextView tvReplies,
            @NonNull TextView tvSubject,
            @NonNull TextView tvSummary,
            @NonNull TextView tvTime,
            @NonNull TextView tvUpCount,
            @NonNull TextView tvViews) {
        this.rootView = rootView;
        this.btnVoteDown = btnVoteDown;
        this.btnVoteUp = btnVoteUp;
        this.ivAvatar = ivAvatar;
        this.ivCover = ivCover;
        this.ivVoteDown = ivVoteDown;
        this.ivVoteUp = ivVoteUp;
        this.tvAuthor = tvAuthor;
        this.tvBadge = tvBadge;
        this.tvDownCount = tvDownCount;
        this.tvForum = tvForum;
        this.tvReplies = tvReplies;
        this.tvSubject = tvSubject;
        this.tvSummary = tvSummary;
        this.tvTime = tvTime;
        this.tvUpCount = tvUpCount;
        this.tvViews = tvViews;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemThreadBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no container layout params and no attachment; the caller adds the view
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemThreadBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false with a parent lets the parent supply layout params, so the item keeps
        // its declared width and height, while attachment stays under this method's control.
        View root = inflater.inflate(R.layout.item_thread, parent, false);
        // Requires a non-null parent when attachToParent is true, or addView is called on null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemThreadBinding bind(@NonNull View v) {
        // findChildViewById searches the views under v, not v itself. The typed assignment means
        // the view with this id must be a LinearLayout, or the assignment fails with
        // ClassCastException.
        LinearLayout btnVoteDown = ViewBindings.findChildViewById(v, R.id.btn_vote_down);
        if (btnVoteDown == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.btn_vote_down)));
        LinearLayout btnVoteUp = ViewBindings.findChildViewById(v, R.id.btn_vote_up);
        if (btnVoteUp == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.btn_vote_up)));
        ImageView ivAvatar = ViewBindings.findChildViewById(v, R.id.iv_avatar);
        if (ivAvatar == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.iv_avatar)));
        ImageView ivCover = ViewBindings.findChildViewById(v, R.id.iv_cover);
        if (ivCover == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.iv_cover)));
        ImageView ivVoteDown = ViewBindings.findChildViewById(v, R.id.iv_vote_down);
        if (ivVoteDown == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.iv_vote_down)));
        ImageView ivVoteUp = ViewBindings.findChildViewById(v, R.id.iv_vote_up);
        if (ivVoteUp == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.iv_vote_up)));
        TextView tvAuthor = ViewBindings.findChildViewById(v, R.id.tv_author);
        if (tvAuthor == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_author)));
        // tvBadge is required like the rest, so a layout variant without a badge view cannot be
        // bound by this class.
        TextView tvBadge = ViewBindings.findChildViewById(v, R.id.tv_badge);
        if (tvBadge == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_badge)));
        TextView tvDownCount = ViewBindings.findChildViewById(v, R.id.tv_down_count);
        if (tvDownCount == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_down_count)));
        TextView tvForum = ViewBindings.findChildViewById(v, R.id.tv_forum);
        if (tvForum == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_forum)));
        TextView tvReplies = ViewBindings.findChildViewById(v, R.id.tv_replies);
        if (tvReplies == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_replies)));
        TextView tvSubject = ViewBindings.findChildViewById(v, R.id.tv_subject);
        if (tvSubject == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_subject)));
        // tv_summary is also used by item_setting_row; ids can repeat across layouts because each
        // bind searches only its own tree.
        TextView tvSummary = ViewBindings.findChildViewById(v, R.id.tv_summary);
        if (tvSummary == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_summary)));
        TextView tvTime = ViewBindings.findChildViewById(v, R.id.tv_time);
        if (tvTime == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_time)));
        TextView tvUpCount = ViewBindings.findChildViewById(v, R.id.tv_up_count);
        if (tvUpCount == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_up_count)));
        TextView tvViews = ViewBindings.findChildViewById(v, R.id.tv_views);
        if (tvViews == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_views)));

        // The final cast requires a LinearLayout root. It runs only after all sixteen lookups have
        // succeeded, so a missing-id error is reported before a wrong root type.
        return new ItemThreadBinding(
                (LinearLayout) v,
                btnVoteDown,
                btnVoteUp,
                ivAvatar,
                ivCover,
                ivVoteDown,
                ivVoteUp,
                tvAuthor,
                tvBadge,
                tvDownCount,
                tvForum,
                tvReplies,
                tvSubject,
                tvSummary,
                tvTime,
                tvUpCount,
                tvViews);
    }
}
