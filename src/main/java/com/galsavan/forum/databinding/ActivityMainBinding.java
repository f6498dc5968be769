/*
 * Binds the activity_main layout: a LinearLayout root holding a fragment container and a bottom
 * bar with a post button and four tabs. Each tab is an included layout. bind finds each tab's root
 * view by its id and wraps it in its own ItemNavTabBinding, so callers reach a tab's inner views
 * through fields such as tabHome. inflate builds the tree and delegates to bind. bind throws a
 * NullPointerException naming the first missing id; otherwise the private constructor receives
 * only non-null references.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

@SuppressWarnings("all")
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The cast in bind requires the layout's top element to be a LinearLayout; another root type
   * throws ClassCastException after every lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayout navPostButton;

  /**
   * One nested binding per tab. Each is made by ItemNavTabBinding.bind from the view already found
   * under the matching tab_ id, not by inflating a new layout.
   */
  @NonNull
  public final ItemNavTabBinding tabForums;

  @NonNull
  public final ItemNavTabBinding tabHome;

  @NonNull
  public final ItemNavTabBinding tabNotice;

  @NonNull
  public final ItemNavTabBinding tabProfile;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull FragmentContainerView fragmentContainer, @NonNull LinearLayout navPostButton,
      @NonNull ItemNavTabBinding tabForums, @NonNull ItemNavTabBinding tabHome,
      @NonNull ItemNavTabBinding tabNotice, @NonNull ItemNavTabBinding tabProfile) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fragmentContainer = fragmentContainer;
    this.navPostButton = navPostButton;
    this.tabForums = tabForums;
    this.tabHome = tabHome;
    this.tabNotice = tabNotice;
    this.tabProfile = tabProfile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes have nothing to be resolved against
    // until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the inflated root and not the parent. A true
    // attachToParent needs a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    // Lookups run in this order: bottom_bar, fragment_container, nav_post_button, then the four
    // tabs. id always holds the id just tried, so the id reported on a break is the first one that
    // was missing.
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nav_post_button;
      LinearLayout navPostButton = ViewBindings.findChildViewById(rootView, id);
      if (navPostButton == null) {
        break missingId;
      }

      id = R.id.tab_forums;
      // Only the tab's root is needed here, so it is fetched as a plain View. Its typed children
      // are resolved by the nested bind call, which runs only after the null check and so never
      // receives null.
      View tabForums = ViewBindings.findChildViewById(rootView, id);
      if (tabForums == null) {
        break missingId;
      }
      ItemNavTabBinding binding_tabForums = ItemNavTabBinding.bind(tabForums);

      id = R.id.tab_home;
      View tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }
      ItemNavTabBinding binding_tabHome = ItemNavTabBinding.bind(tabHome);

      id = R.id.tab_notice;
      View tabNotice = ViewBindings.findChildViewById(rootView, id);
      if (tabNotice == null) {
        break missingId;
      }
      ItemNavTabBinding binding_tabNotice = ItemNavTabBinding.bind(tabNotice);

      id = R.id.tab_profile;
      View tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }
      ItemNavTabBinding binding_tabProfile = ItemNavTabBinding.bind(tabProfile);

      return new ActivityMainBinding((LinearLayout) rootView, bottomBar, fragmentContainer,
          navPostButton, binding_tabForums, binding_tabHome, binding_tabNotice, binding_tabProfile);
    }
    // The message carries the resource name, package:id/name, of the first view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
