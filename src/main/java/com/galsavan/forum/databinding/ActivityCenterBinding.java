/*
 * Binds the activity_center layout: inflate builds the tree, bind pulls out eleven required
 * children by ID, and the private constructor keeps them as public fields beside the LinearLayout
 * root from getRoot. The tabs come in pairs of a TextView and a plain View, one pair each for
 * available, progress, done and failed. All eight of these must exist for binding to succeed. Any
 * absent view stops bind with an exception naming that ID.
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
import com.galsavan.forum.R;

public final class ActivityCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout centerContainer;

  @NonNull
  public final LinearLayout centerTabs;

  @NonNull
  public final TextView tabAvailable;

  /**
   * Typed only as View, so any widget class in the layout is accepted here, and the field offers
   * no widget-specific methods.
   */
  @NonNull
  public final View tabBarAvailable;

  @NonNull
  public final View tabBarDone;

  @NonNull
  public final View tabBarFailed;

  @NonNull
  public final View tabBarProgress;

  @NonNull
  public final TextView tabDone;

  @NonNull
  public final TextView tabFailed;

  @NonNull
  public final TextView tabProgress;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Reached only from bind after every argument passed its null check, so the NonNull markings
   * hold for all fields.
   */
  private ActivityCenterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout centerContainer, @NonNull LinearLayout centerTabs,
      @NonNull TextView tabAvailable, @NonNull View tabBarAvailable, @NonNull View tabBarDone,
      @NonNull View tabBarFailed, @NonNull View tabBarProgress, @NonNull TextView tabDone,
      @NonNull TextView tabFailed, @NonNull TextView tabProgress, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.centerContainer = centerContainer;
    this.centerTabs = centerTabs;
    this.tabAvailable = tabAvailable;
    this.tabBarAvailable = tabBarAvailable;
    this.tabBarDone = tabBarDone;
    this.tabBarFailed = tabBarFailed;
    this.tabBarProgress = tabBarProgress;
    this.tabDone = tabDone;
    this.tabFailed = tabFailed;
    this.tabProgress = tabProgress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller gets a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here whatever the caller asked, and the addView below does the attaching
    // instead; a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCenterBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID to report it.
    int id;
    // Lookups run in this order, each setting id first; e.g. if tab_done and toolbar were both
    // absent, id stops at tab_done and only that name is reported.
    missingId: {
      id = R.id.center_container;
      LinearLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = R.id.center_tabs;
      LinearLayout centerTabs = ViewBindings.findChildViewById(rootView, id);
      if (centerTabs == null) {
        break missingId;
      }

      id = R.id.tab_available;
      TextView tabAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tabAvailable == null) {
        break missingId;
      }

      id = R.id.tab_bar_available;
      // With View as the target type, this lookup can fail only by returning null, never by a
      // class mismatch.
      View tabBarAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tabBarAvailable == null) {
        break missingId;
      }

      id = R.id.tab_bar_done;
      View tabBarDone = ViewBindings.findChildViewById(rootView, id);
      if (tabBarDone == null) {
        break missingId;
      }

      id = R.id.tab_bar_failed;
      View tabBarFailed = ViewBindings.findChildViewById(rootView, id);
      if (tabBarFailed == null) {
        break missingId;
      }

      id = R.id.tab_bar_progress;
      View tabBarProgress = ViewBindings.findChildViewById(rootView, id);
      if (tabBarProgress == null) {
        break missingId;
      }

      id = R.id.tab_done;
      TextView tabDone = ViewBindings.findChildViewById(rootView, id);
      if (tabDone == null) {
        break missingId;
      }

      id = R.id.tab_failed;
      TextView tabFailed = ViewBindings.findChildViewById(rootView, id);
      if (tabFailed == null) {
        break missingId;
      }

      id = R.id.tab_progress;
      TextView tabProgress = ViewBindings.findChildViewById(rootView, id);
      if (tabProgress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All eleven lookups succeeded; the cast throws ClassCastException if the layout root is not
      // a LinearLayout.
      return new ActivityCenterBinding((LinearLayout) rootView, centerContainer, centerTabs,
          tabAvailable, tabBarAvailable, tabBarDone, tabBarFailed, tabBarProgress, tabDone,
          tabFailed, tabProgress, toolbar);
    }
    // Only a break reaches here, so id holds the first missing view's ID, turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
