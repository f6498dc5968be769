/*
 * Binds one shop goods card from item_shop_goods: inflate builds the view and can attach it, and
 * bind collects the buy button, the cover image and the credit, description, name, price and stock
 * texts by id. A missing id stops binding with a NullPointerException that names it, so a
 * half-filled binding is never returned. The root LinearLayout is stored twice, as the private
 * root and as the public card field, so card and getRoot() refer to the same object.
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

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * All view references are final and set once by bind, so a binding always points at the views of
 * the one card it was made from.
 */
public final class ItemShopGoodsBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final MaterialButton btnBuy;
    /**
     * The same object as the root view, not a separate child, so changing card's padding or
     * background changes the whole item.
     */
    @NonNull public final LinearLayout card;
    @NonNull public final ImageView ivCover;
    @NonNull public final TextView tvCredit;
    @NonNull public final TextView tvDesc;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvPrice;
    @NonNull public final TextView tvStock;

    private ItemShopGoodsBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnBuy,
            @NonNull LinearLayout card,
            @NonNull ImageView ivCover,
            @NonNull TextView tvCredit,
            @NonNull TextView tvDesc,
            @NonNull TextView tvName,
            @NonNull TextView tvPrice,
            @NonNull TextView tvStock) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.card = card;
        this.ivCover = ivCover;
        this.tvCredit = tvCredit;
        this.tvDesc = tvDesc;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
        this.tvStock = tvStock;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShopGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the card has no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShopGoodsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only for layout params; attaching, when requested, is done by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_shop_goods, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemShopGoodsBinding bind(@NonNull View v) {
        // Lookups search the views beneath v. Their order matches the field order, so when several
        // ids are missing the first one in that order is the one reported.
        MaterialButton btnBuy = ViewBindings.findChildViewById(v, R.id.btn_buy);
        if (btnBuy == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.btn_buy)));
        // 根布局本身即卡片容器
        LinearLayout card = (LinearLayout) v;
        // A root that is not a LinearLayout has already failed at the card cast above, after the
        // buy button lookup succeeded.
        ImageView ivCover = ViewBindings.findChildViewById(v, R.id.iv_cover);
        if (ivCover == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.iv_cover)));
        TextView tvCredit = ViewBindings.findChildViewById(v, R.id.tv_credit);
        if (tvCredit == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_credit)));
        TextView tvDesc = ViewBindings.findChildViewById(v, R.id.tv_desc);
        if (tvDesc == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_desc)));
        TextView tvName = ViewBindings.findChildViewById(v, R.id.tv_name);
        if (tvName == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_name)));
        TextView tvPrice = ViewBindings.findChildViewById(v, R.id.tv_price);
        if (tvPrice == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_price)));
        TextView tvStock = ViewBindings.findChildViewById(v, R.id.tv_stock);
        if (tvStock == null) throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(R.id.tv_stock)));

        // The same object fills both rootView and card; the cast here repeats the earlier one and
        // cannot fail once that one has passed.
        return new ItemShopGoodsBinding(
                (LinearLayout) v, btnBuy, card, ivCover, tvCredit, tvDesc, tvName, tvPrice, tvStock);
    }
}
