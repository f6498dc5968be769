/*
 * Binds the quick-entry item, a LinearLayout root with one label TextView, and gives callers a
 * typed reference to that label. inflate loads the layout and passes the root to bind, which
 * either returns a complete binding or throws.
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

public final class ItemQuickEntryM3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvQuickLabel;

  private ItemQuickEntryM3Binding(@NonNull LinearLayout rootView,
      @NonNull TextView tvQuickLabel) {
    this.rootView = rootView;
    this.tvQuickLabel = tvQuickLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickEntryM3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickEntryM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params. Attachment happens once, in the branch below, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quick_entry_m3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickEntryM3Binding bind(@NonNull View rootView) {
    // Look up the required view; if it is missing, break out and report its id.
    int id;
    missingId: {
      id = R.id.tv_quick_label;
      TextView tvQuickLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickLabel == null) {
        break missingId;
      }

      // The cast runs after the lookup, so a root of another type fails with ClassCastException
      // only once tv_quick_label has been found.
      return new ItemQuickEntryM3Binding((LinearLayout) rootView, tvQuickLabel);
    }
    // With a single lookup, id here is always tv_quick_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
