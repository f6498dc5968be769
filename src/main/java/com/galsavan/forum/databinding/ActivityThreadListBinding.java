/*
 * Holds typed references to the views of the thread-list screen: a FrameLayout root containing a
 * search button, a toolbar, a horizontally scrolling sort bar, two chip groups with their chips, a
 * swipe-to-refresh container, a thread RecyclerView, an empty-state text and a floating action
 * button. inflate builds R.layout.activity_thread_list and passes the root to bind, and callers
 * that already hold the root view can call bind directly. bind looks up every view by ID in a
 * fixed order and throws on the first one it cannot find. A returned binding therefore always has
 * all seventeen view fields non-null.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galsavan.forum.R;

/**
 * Every field is final and set once in the private constructor, so instances come only from
 * inflate or bind and always refer to one inflated hierarchy.
 */
public final class ActivityThreadListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its FrameLayout type rests on the cast made in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnSearch;

  /**
   * The filter chips below are bound as separate fields in addition to this group, so each chip
   * can be reached without searching the group.
   */
  @NonNull
  public final ChipGroup chipFilter;

  @NonNull
  public final Chip chipFilterAll;

  @NonNull
  public final Chip chipFilterDigest;

  @NonNull
  public final Chip chipFilterImage;

  @NonNull
  public final Chip chipFilterStick;

  /**
   * The order group's four chips are likewise bound individually as the next four fields.
   */
  @NonNull
  public final ChipGroup chipOrder;

  @NonNull
  public final Chip chipOrderDigest;

  @NonNull
  public final Chip chipOrderHeat;

  @NonNull
  public final Chip chipOrderLastpost;

  @NonNull
  public final Chip chipOrderNew;

  @NonNull
  public final FloatingActionButton fabNew;

  @NonNull
  public final RecyclerView rvThreads;

  @NonNull
  public final HorizontalScrollView sortBar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so arguments arrive only from bind after each has been checked for null.
   */
  private ActivityThreadListBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnSearch,
      @NonNull ChipGroup chipFilter, @NonNull Chip chipFilterAll, @NonNull Chip chipFilterDigest,
      @NonNull Chip chipFilterImage, @NonNull Chip chipFilterStick, @NonNull ChipGroup chipOrder,
      @NonNull Chip chipOrderDigest, @NonNull Chip chipOrderHeat, @NonNull Chip chipOrderLastpost,
      @NonNull Chip chipOrderNew, @NonNull FloatingActionButton fabNew,
      @NonNull RecyclerView rvThreads, @NonNull HorizontalScrollView sortBar,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.chipFilter = chipFilter;
    this.chipFilterAll = chipFilterAll;
    this.chipFilterDigest = chipFilterDigest;
    this.chipFilterImage = chipFilterImage;
    this.chipFilterStick = chipFilterStick;
    this.chipOrder = chipOrder;
    this.chipOrderDigest = chipOrderDigest;
    this.chipOrderHeat = chipOrderHeat;
    this.chipOrderLastpost = chipOrderLastpost;
    this.chipOrderNew = chipOrderNew;
    this.fabNew = fabNew;
    this.rvThreads = rvThreads;
    this.sortBar = sortBar;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityThreadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the call returns the layout's own root rather than parent;
    // parent is still passed so the root's layout params are resolved against it.
    View root = inflater.inflate(R.layout.activity_thread_list, parent, false);
    // Attachment is done by hand afterwards, so parent must be non-null whenever attachToParent is
    // true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadListBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the first view that was
    // not found.
    int id;
    // Leaving this labelled block through break means a view was missing; reaching the return at
    // its end means all seventeen lookups succeeded.
    missingId: {
      // For example, if btn_search is found but chip_filter is not, id equals R.id.chip_filter
      // when the second break runs, the remaining lookups are skipped, and the exception reports
      // chip_filter.
      id = R.id.btn_search;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chip_filter;
      ChipGroup chipFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipFilter == null) {
        break missingId;
      }

      id = R.id.chip_filter_all;
      Chip chipFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterAll == null) {
        break missingId;
      }

      id = R.id.chip_filter_digest;
      Chip chipFilterDigest = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterDigest == null) {
        break missingId;
      }

      id = R.id.chip_filter_image;
      Chip chipFilterImage = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterImage == null) {
        break missingId;
      }

      id = R.id.chip_filter_stick;
      Chip chipFilterStick = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterStick == null) {
        break missingId;
      }

      id = R.id.chip_order;
      ChipGroup chipOrder = ViewBindings.findChildViewById(rootView, id);
      if (chipOrder == null) {
        break missingId;
      }

      id = R.id.chip_order_digest;
      Chip chipOrderDigest = ViewBindings.findChildViewById(rootView, id);
      if (chipOrderDigest == null) {
        break missingId;
      }

      id = R.id.chip_order_heat;
      Chip chipOrderHeat = ViewBindings.findChildViewById(rootView, id);
      if (chipOrderHeat == null) {
        break missingId;
      }

      id = R.id.chip_order_lastpost;
      Chip chipOrderLastpost = ViewBindings.findChildViewById(rootView, id);
      if (chipOrderLastpost == null) {
        break missingId;
      }

      id = R.id.chip_order_new;
      Chip chipOrderNew = ViewBindings.findChildViewById(rootView, id);
      if (chipOrderNew == null) {
        break missingId;
      }

      id = R.id.fab_new;
      FloatingActionButton fabNew = ViewBindings.findChildViewById(rootView, id);
      if (fabNew == null) {
        break missingId;
      }

      id = R.id.rv_threads;
      RecyclerView rvThreads = ViewBindings.findChildViewById(rootView, id);
      if (rvThreads == null) {
        break missingId;
      }

      id = R.id.sort_bar;
      HorizontalScrollView sortBar = ViewBindings.findChildViewById(rootView, id);
      if (sortBar == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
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

      // The cast throws ClassCastException if the root is not a FrameLayout; it runs only after
      // every child lookup has succeeded.
      return new ActivityThreadListBinding((FrameLayout) rootView, btnSearch, chipFilter,
          chipFilterAll, chipFilterDigest, chipFilterImage, chipFilterStick, chipOrder,
          chipOrderDigest, chipOrderHeat, chipOrderLastpost, chipOrderNew, fabNew, rvThreads,
          sortBar, swipeRefresh, toolbar, tvEmpty);
    }
    // Converts the numeric ID into its resource name, in package:id/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never receive a binding with some fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
