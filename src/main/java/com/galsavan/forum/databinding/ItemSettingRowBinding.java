/*
 * Binds one settings row: inflate turns item_setting_row into a view tree and can add it to a
 * parent, then hands it to bind. bind looks up the icon, arrow, switch, label and summary by id
 * and fails fast if any of them is missing. The resulting object holds final references to the
 * root and those five child views, so callers can fill a row without repeated lookups. Both
 * inflate overloads end in bind, so bind alone is the entry point when the view already exists.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * 设置列表中的单行布局 (item_setting_row.xml)。
 * 包含图标、文字标签、摘要、开关、箭头。
 */
public final class ItemSettingRowBinding implements ViewBinding {

    /**
     * Kept private and exposed through getRoot; typed as LinearLayout because bind casts the
     * passed view to it.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final ImageView ivArrow;
    @NonNull public final ImageView ivIcon;
    @NonNull public final SwitchCompat rowSwitch;
    @NonNull public final TextView tvLabel;
    @NonNull public final TextView tvSummary;

    /**
     * Private so that instances only come from bind, which has already checked that every argument
     * was found.
     */
    private ItemSettingRowBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivArrow,
            @NonNull ImageView ivIcon,
            @NonNull SwitchCompat rowSwitch,
            @NonNull TextView tvLabel,
            @NonNull TextView tvSummary) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.ivIcon = ivIcon;
        this.rowSwitch = rowSwitch;
        this.tvLabel = tvLabel;
        this.tvSummary = tvSummary;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSettingRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row gets no layout params from a container and is never attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSettingRowBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent without adding the view; attaching happens below, and only when asked for.
        View root = inflater.inflate(R.layout.item_setting_row, parent, false);
        // When attachToParent is true, parent must be non-null, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSettingRowBinding bind(@NonNull View rootView) {
        // Each lookup searches the views under rootView. A null result means the layout lacks that
        // id, and the exception names it in full, e.g. com.galsavan.forum:id/iv_arrow. The checks
        // run in field order, so the first missing view in that order is the one reported.
        ImageView ivArrow = ViewBindings.findChildViewById(rootView, R.id.iv_arrow);
        if (ivArrow == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_arrow)));
        ImageView ivIcon = ViewBindings.findChildViewById(rootView, R.id.iv_icon);
        if (ivIcon == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_icon)));
        SwitchCompat rowSwitch = ViewBindings.findChildViewById(rootView, R.id.row_switch);
        if (rowSwitch == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.row_switch)));
        TextView tvLabel = ViewBindings.findChildViewById(rootView, R.id.tv_label);
        if (tvLabel == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_label)));
        TextView tvSummary = ViewBindings.findChildViewById(rootView, R.id.tv_summary);
        if (tvSummary == null) throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_summary)));

        // The cast requires the root of item_setting_row to be a LinearLayout; any other root type
        // fails here with ClassCastException.
        return new ItemSettingRowBinding(
                (LinearLayout) rootView, ivArrow, ivIcon, rowSwitch, tvLabel, tvSummary);
    }
}
