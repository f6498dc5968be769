/*
 * Binds one shop order card from item_shop_order: inflate builds the view tree and can attach it,
 * and bind gathers the copy button and the card number, cost, name, order id, secret, status and
 * time texts. Every lookup must succeed; a missing id aborts with a NullPointerException naming
 * the resource, so callers never receive a partial binding. The root LinearLayout fills both the
 * private root and the public card field.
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

public final class ItemShopOrderBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    /** "复制" 按钮 */
    @NonNull public final TextView btnCopy;
    /**
     * Refers to the root view itself, so card and getRoot() return the same LinearLayout.
     */
    @NonNull public final LinearLayout card;
    @NonNull public final TextView tvCardno;
    @NonNull public final TextView tvCost;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvOrderid;
    @NonNull public final TextView tvSecret;
    @NonNull public final TextView tvStatus;
    @NonNull public final TextView tvTime;

    /**
     * Private; bind is the only caller, and it calls only after every child view has been found.
     */
    private ItemShopOrderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView btnCopy,
            @NonNull LinearLayout card,
            @NonNull TextView tvCardno,
            @NonNull TextView tvCost,
            @NonNull TextView tvName,
            @NonNull TextView tvOrderid,
            @NonNull TextView tvSecret,
            @NonNull TextView tvStatus,
            @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.btnCopy = btnCopy;
        this.card = card;
        this.tvCardno = tvCardno;
        this.tvCost = tvCost;
        this.tvName = tvName;
        this.tvOrderid = tvOrderid;
        this.tvSecret = tvSecret;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent there are no container layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopOrderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with a parent but attachToRoot false lets the parent shape the layout params
        // while this method decides on attachment itself.
        View root = inflater.inflate(R.layout.item_shop_order, parent, false);
        // addView needs a non-null parent, so calling with attachToParent true and a null parent
        // fails here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemShopOrderBinding bind(@NonNull View v) {
        // The lookup result is assigned to a TextView, so the view with this id must be a TextView
        // or a subclass, or this assignment throws ClassCastException.
        TextView btnCopy = ViewBindings.findChildViewById(v, R.id.btn_copy);
        if (btnCopy == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.btn_copy)));
        // 根布局本身即卡片容器
        LinearLayout card = (LinearLayout) v;
        TextView tvCardno = ViewBindings.findChildViewById(v, R.id.tv_cardno);
        if (tvCardno == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_cardno)));
        TextView tvCost = ViewBindings.findChildViewById(v, R.id.tv_cost);
        if (tvCost == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_cost)));
        TextView tvName = ViewBindings.findChildViewById(v, R.id.tv_name);
        if (tvName == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_name)));
        TextView tvOrderid = ViewBindings.findChildViewById(v, R.id.tv_orderid);
        if (tvOrderid == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_orderid)));
        TextView tvSecret = ViewBindings.findChildViewById(v, R.id.tv_secret);
        if (tvSecret == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_secret)));
        TextView tvStatus = ViewBindings.findChildViewById(v, R.id.tv_status);
        if (tvStatus == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_status)));
        TextView tvTime = ViewBindings.findChildViewById(v, R.id.tv_time);
        if (tvTime == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_time)));

        // The same object goes into rootView and card, matching the earlier cast used for card.
        return new ItemShopOrderBinding(
                (LinearLayout) v, btnCopy, card, tvCardno, tvCost, tvName, tvOrderid, tvSecret, tvStatus, tvTime);
    }
}
