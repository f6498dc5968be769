/*
 * Wraps one inflated policy-section row, a LinearLayout root holding three TextViews, and gives
 * callers typed, non-null references to them. Both inflate overloads load the same layout and then
 * hand the root to bind, so every instance passes through the same lookup. Call bind directly when
 * the view tree already exists. The fields are final and set once in the private constructor, so a
 * binding always describes exactly one view tree.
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

public final class ItemPolicySectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSectionBody;

  @NonNull
  public final TextView tvSectionNo;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Private, so instances come only from bind, which passes views that were all found. The three
   * TextView parameters share one type, so swapped arguments would still compile but would bind
   * the wrong text.
   */
  private ItemPolicySectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvSectionBody, @NonNull TextView tvSectionNo,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.tvSectionBody = tvSectionBody;
    this.tvSectionNo = tvSectionNo;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPolicySectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPolicySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while attachToRoot stays false
    // so the tree is added at most once, by the branch below. If attachToParent is true, parent
    // must not be null, or addView fails.
    View root = inflater.inflate(R.layout.item_policy_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPolicySectionBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      id = R.id.tv_section_body;
      TextView tvSectionBody = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionBody == null) {
        break missingId;
      }

      id = R.id.tv_section_no;
      TextView tvSectionNo = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionNo == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      return new ItemPolicySectionBinding((LinearLayout) rootView, tvSectionBody, tvSectionNo,
          tvSectionTitle);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, if
    // tv_section_no is absent, body was found, id was set to tv_section_no, and tv_section_title
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
