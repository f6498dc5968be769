/*
 * Binds the navigation tab item: a LinearLayout root holding a plain View dot, an ImageView icon
 * and a TextView label. inflate builds item_nav_tab, and bind looks up nav_dot, nav_icon and
 * nav_label in that order. A binding is returned only when all three exist.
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
 * item_nav_tab.xml 的 ViewBinding 实现。
 */
public final class ItemNavTabBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Typed only as View, so any kind of view carrying this id satisfies the lookup.
     */
    @NonNull public final View navDot;
    @NonNull public final ImageView navIcon;
    @NonNull public final TextView navLabel;

    private ItemNavTabBinding(@NonNull LinearLayout rootView,
            @NonNull View navDot, @NonNull ImageView navIcon, @NonNull TextView navLabel) {
        this.rootView = rootView;
        this.navDot = navDot;
        this.navIcon = navIcon;
        this.navLabel = navLabel;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNavTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNavTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_nav_tab, parent, false);
        // Attaching is done here rather than by the inflater. With attachToParent true, parent
        // must not be null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemNavTabBinding bind(@NonNull View rootView) {
        // id is set inside each lookup call, so it names the view that was being sought when the
        // chain stops.
        int id;
        View navDot = ViewBindings.findChildViewById(rootView, id = R.id.nav_dot);
        if (navDot != null) {
            ImageView navIcon = ViewBindings.findChildViewById(rootView, id = R.id.nav_icon);
            if (navIcon != null) {
                TextView navLabel = ViewBindings.findChildViewById(rootView, id = R.id.nav_label);
                if (navLabel != null) {
                    return new ItemNavTabBinding((LinearLayout) rootView,
                            navDot, navIcon, navLabel);
                }
            }
        }
        // Only reached on a null lookup. For example, a missing nav_icon leaves id as
        // R.id.nav_icon, whose resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
