/*
 * Gives typed access to the activity_credits layout: a button, the toolbar, two TextViews and
 * three LinearLayouts. Both inflate overloads end in bind, which finds the seven required children
 * by ID. Only when all seven are present does it build the binding around the LinearLayout root. A
 * missing child aborts binding with an exception carrying that child's resource name.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

public final class ActivityCreditsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCreditsRule;

  @NonNull
  public final LinearLayout creditRows;

  @NonNull
  public final LinearLayout creditsHeader;

  @NonNull
  public final LinearLayout creditsTop;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private, so bind is the only place that creates a binding, and it passes only views it has
   * checked against null.
   */
  private ActivityCreditsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCreditsRule, @NonNull LinearLayout creditRows,
      @NonNull LinearLayout creditsHeader, @NonNull LinearLayout creditsTop,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnCreditsRule = btnCreditsRule;
    this.creditRows = creditRows;
    this.creditsHeader = creditsHeader;
    this.creditsTop = creditsTop;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attaching off, so the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView does it when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID to report it.
    int id;
    // Every lookup writes its ID into id first, so breaking out at any point leaves the ID of the
    // view that was not found.
    missingId: {
      id = R.id.btn_credits_rule;
      MaterialButton btnCreditsRule = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditsRule == null) {
        break missingId;
      }

      id = R.id.credit_rows;
      LinearLayout creditRows = ViewBindings.findChildViewById(rootView, id);
      if (creditRows == null) {
        break missingId;
      }

      id = R.id.credits_header;
      LinearLayout creditsHeader = ViewBindings.findChildViewById(rootView, id);
      if (creditsHeader == null) {
        break missingId;
      }

      id = R.id.credits_top;
      LinearLayout creditsTop = ViewBindings.findChildViewById(rootView, id);
      if (creditsTop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // All seven lookups succeeded; the root cast throws ClassCastException unless the layout
      // root is a LinearLayout.
      return new ActivityCreditsBinding((LinearLayout) rootView, btnCreditsRule, creditRows,
          creditsHeader, creditsTop, toolbar, tvEmpty, tvTotal);
    }
    // The numeric id becomes a readable resource name such as one ending in id/tv_total, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
