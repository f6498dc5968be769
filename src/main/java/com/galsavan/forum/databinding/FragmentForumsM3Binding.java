/*
 * Holds references to the M3 forum screen: a LinearLayout root, a MaterialToolbar header, a
 * horizontal scroll view with a ChipGroup and four Chips, a FrameLayout content area, and the same
 * rvForums, swipeRefresh and tvEmpty fields as FragmentForumsBinding. Creation always goes through
 * bind, either directly or via inflate. bind resolves eleven children, takes forumsRoot from the
 * root itself, and builds the binding only when every view is present; otherwise it throws a
 * NullPointerException naming the first missing id. The two forum bindings share those three field
 * names but not a type, so code using one cannot take the other.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.galsavan.forum.R;

public final class FragmentForumsM3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipAll;

  @NonNull
  public final Chip chipDigest;

  @NonNull
  public final Chip chipImage;

  @NonNull
  public final Chip chipStick;

  /**
   * The group and each chip are found separately by id. Nothing here checks that the chips are
   * inside forumFilterGroup, so group-level checked-state handling covers only the chips the
   * layout places there.
   */
  @NonNull
  public final ChipGroup forumFilterGroup;

  @NonNull
  public final HorizontalScrollView forumFilterScroll;

  @NonNull
  public final FrameLayout forumsContent;

  @NonNull
  public final MaterialToolbar forumsHeader;

  /**
   * This is always the same object as rootView and getRoot(), because bind assigns it from the
   * root rather than searching for it.
   */
  @NonNull
  public final LinearLayout forumsRoot;

  @NonNull
  public final RecyclerView rvForums;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  private FragmentForumsM3Binding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipDigest, @NonNull Chip chipImage, @NonNull Chip chipStick,
      @NonNull ChipGroup forumFilterGroup, @NonNull HorizontalScrollView forumFilterScroll,
      @NonNull FrameLayout forumsContent, @NonNull MaterialToolbar forumsHeader,
      @NonNull LinearLayout forumsRoot, @NonNull RecyclerView rvForums,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipDigest = chipDigest;
    this.chipImage = chipImage;
    this.chipStick = chipStick;
    this.forumFilterGroup = forumFilterGroup;
    this.forumFilterScroll = forumFilterScroll;
    this.forumsContent = forumsContent;
    this.forumsHeader = forumsHeader;
    this.forumsRoot = forumsRoot;
    this.rvForums = rvForums;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumsM3Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root LinearLayout's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForumsM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the new root as the return value, so bind gets the forum layout and not
    // the caller's container. Attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_forums_m3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumsM3Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order, so a tree missing both chip_all and forums_header reports
    // chip_all.
    missingId: {
      id = R.id.chip_all;
      Chip chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chip_digest;
      Chip chipDigest = ViewBindings.findChildViewById(rootView, id);
      if (chipDigest == null) {
        break missingId;
      }

      id = R.id.chip_image;
      Chip chipImage = ViewBindings.findChildViewById(rootView, id);
      if (chipImage == null) {
        break missingId;
      }

      id = R.id.chip_stick;
      Chip chipStick = ViewBindings.findChildViewById(rootView, id);
      if (chipStick == null) {
        break missingId;
      }

      id = R.id.forum_filter_group;
      ChipGroup forumFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (forumFilterGroup == null) {
        break missingId;
      }

      id = R.id.forum_filter_scroll;
      HorizontalScrollView forumFilterScroll = ViewBindings.findChildViewById(rootView, id);
      if (forumFilterScroll == null) {
        break missingId;
      }

      id = R.id.forums_content;
      FrameLayout forumsContent = ViewBindings.findChildViewById(rootView, id);
      if (forumsContent == null) {
        break missingId;
      }

      id = R.id.forums_header;
      MaterialToolbar forumsHeader = ViewBindings.findChildViewById(rootView, id);
      if (forumsHeader == null) {
        break missingId;
      }

      // The root carries this id itself, and the child lookup searches only below the given view,
      // so the root is taken directly. The cast runs before rv_forums is searched. A
      // non-LinearLayout root therefore throws a ClassCastException here, even if later ids such
      // as rv_forums are also missing.
      LinearLayout forumsRoot = (LinearLayout) rootView;

      id = R.id.rv_forums;
      RecyclerView rvForums = ViewBindings.findChildViewById(rootView, id);
      if (rvForums == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as forumsRoot. The repeated
      // cast cannot fail here, because the same cast already succeeded.
      return new FragmentForumsM3Binding((LinearLayout) rootView, chipAll, chipDigest, chipImage,
          chipStick, forumFilterGroup, forumFilterScroll, forumsContent, forumsHeader, forumsRoot,
          rvForums, swipeRefresh, tvEmpty);
    }
    // id holds the first id whose lookup returned null. It is never forums_root, since that view
    // is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
