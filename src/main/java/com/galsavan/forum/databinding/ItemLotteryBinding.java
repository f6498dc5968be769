/*
 * Holds typed references to the lottery item's views: a LinearLayout root that also serves as
 * card, a MaterialButton, a ProgressBar and six TextViews. inflate builds the tree from
 * item_lottery and hands it to bind. bind looks up each child by id in a fixed order and stops at
 * the first one that is absent. Instances are created only through bind, so every public field is
 * non-null once a binding exists.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * item_lottery.xml 的 ViewBinding 实现。
 */
public final class ItemLotteryBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull public final MaterialButton btnOpen;
    /**
     * card is the same object as the root view, not a child; bind assigns it from rootView without
     * a lookup.
     */
    @NonNull public final LinearLayout card;
    @NonNull public final ProgressBar pbProgress;
    @NonNull public final TextView tvDraw;
    @NonNull public final TextView tvJoined;
    @NonNull public final TextView tvPrize;
    @NonNull public final TextView tvProgress;
    @NonNull public final TextView tvStatus;
    @NonNull public final TextView tvSubject;

    private ItemLotteryBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnOpen, @NonNull LinearLayout card,
            @NonNull ProgressBar pbProgress, @NonNull TextView tvDraw,
            @NonNull TextView tvJoined, @NonNull TextView tvPrize,
            @NonNull TextView tvProgress, @NonNull TextView tvStatus,
            @NonNull TextView tvSubject) {
        this.rootView = rootView;
        this.btnOpen = btnOpen;
        this.card = card;
        this.pbProgress = pbProgress;
        this.tvDraw = tvDraw;
        this.tvJoined = tvJoined;
        this.tvPrize = tvPrize;
        this.tvProgress = tvProgress;
        this.tvStatus = tvStatus;
        this.tvSubject = tvSubject;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLotteryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLotteryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params here, but attaching is decided separately by
        // attachToParent.
        View root = inflater.inflate(R.layout.item_lottery, parent, false);
        // attachToParent true with a null parent throws on addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemLotteryBinding bind(@NonNull View rootView) {
        // id is overwritten inside each lookup call, so when a lookup returns null it still holds
        // that view's id for the error message.
        int id;
        // Lookups run in alphabetical order of the field names, so the first missing view in that
        // order is the one reported.
        MaterialButton btnOpen = ViewBindings.findChildViewById(rootView, id = R.id.btn_open);
        if (btnOpen != null) {
            // The root itself is the card, so this step leaves id unchanged and cannot fail except
            // by a cast error.
            LinearLayout card = (LinearLayout) rootView;
            ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id = R.id.pb_progress);
            if (pbProgress != null) {
                TextView tvDraw = ViewBindings.findChildViewById(rootView, id = R.id.tv_draw);
                if (tvDraw != null) {
                    TextView tvJoined = ViewBindings.findChildViewById(rootView, id = R.id.tv_joined);
                    if (tvJoined != null) {
                        TextView tvPrize = ViewBindings.findChildViewById(rootView, id = R.id.tv_prize);
                        if (tvPrize != null) {
                            TextView tvProgress = ViewBindings.findChildViewById(rootView, id = R.id.tv_progress);
                            if (tvProgress != null) {
                                TextView tvStatus = ViewBindings.findChildViewById(rootView, id = R.id.tv_status);
                                if (tvStatus != null) {
                                    TextView tvSubject = ViewBindings.findChildViewById(rootView, id = R.id.tv_subject);
                                    if (tvSubject != null) {
                                        return new ItemLotteryBinding((LinearLayout) rootView,
                                                btnOpen, card, pbProgress, tvDraw, tvJoined,
                                                tvPrize, tvProgress, tvStatus, tvSubject);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, if tv_draw is absent, id was last
        // set to R.id.tv_draw, and getResourceName turns it into that resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
