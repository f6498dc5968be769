/*
 * Wraps the activity_policy layout: a toolbar, a header with the policy's icon, description and
 * introduction, and a LinearLayout container for the numbered section cards, under a LinearLayout
 * root. Instances come only from inflate or bind; bind checks that each required child exists
 * before storing it.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.galsavan.forum.R;

/**
 * Immutable holder for one inflated activity_policy tree. The six child views and the root are
 * final and set once in the private constructor.
 */
public final class ActivityPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPolicyIcon;

  /**
   * Only the container itself is checked by bind. Whatever views it holds at runtime are not part
   * of this binding and must be reached through it.
   */
  @NonNull
  public final LinearLayout policyContainer;

  @NonNull
  public final LinearLayout policyHeader;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvPolicyDesc;

  @NonNull
  public final TextView tvPolicyIntro;

  /**
   * Reachable only from bind, which passes views already known to be non-null, in the alphabetical
   * order of their field names.
   */
  private ActivityPolicyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPolicyIcon,
      @NonNull LinearLayout policyContainer, @NonNull LinearLayout policyHeader,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvPolicyDesc,
      @NonNull TextView tvPolicyIntro) {
    this.rootView = rootView;
    this.ivPolicyIcon = ivPolicyIcon;
    this.policyContainer = policyContainer;
    this.policyHeader = policyHeader;
    this.toolbar = toolbar;
    this.tvPolicyDesc = tvPolicyDesc;
    this.tvPolicyIntro = tvPolicyIntro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never requested from the inflater, which would otherwise return the parent. The
    // explicit addView below keeps the returned root as the one that gets bound. A true
    // attachToParent with a null parent throws at that addView.
    View root = inflater.inflate(R.layout.activity_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup searches the root's descendants. A null result jumps past the constructor
      // call, and a view of the wrong type throws ClassCastException at the assignment.
      id = R.id.iv_policy_icon;
      ImageView ivPolicyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPolicyIcon == null) {
        break missingId;
      }
      id = R.id.policy_container;
      LinearLayout policyContainer = ViewBindings.findChildViewById(rootView, id);
      if (policyContainer == null) {
        break missingId;
      }
      id = R.id.policy_header;
      LinearLayout policyHeader = ViewBindings.findChildViewById(rootView, id);
      if (policyHeader == null) {
        break missingId;
      }
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.tv_policy_desc;
      TextView tvPolicyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyDesc == null) {
        break missingId;
      }
      id = R.id.tv_policy_intro;
      TextView tvPolicyIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyIntro == null) {
        break missingId;
      }
      // Reached only after all six lookups succeed. The cast needs the root passed to bind to be a
      // LinearLayout.
      return new ActivityPolicyBinding((LinearLayout) rootView, ivPolicyIcon, policyContainer,
          policyHeader, toolbar, tvPolicyDesc, tvPolicyIntro);
    }
    // Resolves the id left by the failing step into its resource name for the message, for example
    // R.id.policy_header if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
