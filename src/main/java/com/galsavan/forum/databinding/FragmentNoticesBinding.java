/*
 * Gives typed, final references to every required view of the fragment_notices layout, so callers
 * avoid repeated id lookups. Either inflate overload builds the tree from that layout and passes
 * its root to bind. bind finds each child by id in a fixed order and creates the binding only when
 * all nineteen are present. The root must be a FrameLayout, because bind casts it after the
 * lookups succeed. All fields are set once in the private constructor, so a binding's references
 * never change after bind returns it.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

public final class FragmentNoticesBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is kept private and handed out only through getRoot, which
   * returns this same object on every call.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyPm;

  @NonNull
  public final MaterialButton btnPmEntry;

  @NonNull
  public final LinearLayout chipBar;

  @NonNull
  public final RecyclerView rvNotices;

  @NonNull
  public final TextView segNotice;

  @NonNull
  public final TextView segPm;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabAll;

  @NonNull
  public final TextView tabFavorite;

  @NonNull
  public final TextView tabLike;

  @NonNull
  public final TextView tabPm;

  @NonNull
  public final TextView tabReply;

  @NonNull
  public final TextView tabSystem;

  /**
   * Typed as a LinearLayout, unlike the other tv fields, so TextView methods are not available on
   * it and a cast to TextView would fail.
   */
  @NonNull
  public final LinearLayout tvEmpty;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnread;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked every view
   * argument for null; the constructor itself only stores the references.
   */
  private FragmentNoticesBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnEmptyPm, @NonNull MaterialButton btnPmEntry,
      @NonNull LinearLayout chipBar, @NonNull RecyclerView rvNotices, @NonNull TextView segNotice,
      @NonNull TextView segPm, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tabAll,
      @NonNull TextView tabFavorite, @NonNull TextView tabLike, @NonNull TextView tabPm,
      @NonNull TextView tabReply, @NonNull TextView tabSystem, @NonNull LinearLayout tvEmpty,
      @NonNull TextView tvEmptyHint, @NonNull TextView tvEmptyText, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle, @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.btnEmptyPm = btnEmptyPm;
    this.btnPmEntry = btnPmEntry;
    this.chipBar = chipBar;
    this.rvNotices = rvNotices;
    this.segNotice = segNotice;
    this.segPm = segPm;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabFavorite = tabFavorite;
    this.tabLike = tabLike;
    this.tabPm = tabPm;
    this.tabReply = tabReply;
    this.tabSystem = tabSystem;
    this.tvEmpty = tvEmpty;
    this.tvEmptyHint = tvEmptyHint;
    this.tvEmptyText = tvEmptyText;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand afterwards, so bind
    // receives the layout's own root rather than the parent. When a parent is given, it still
    // supplies layout params. Passing true with a null parent reaches parent.addView on null.
    View root = inflater.inflate(R.layout.fragment_notices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the descendants of rootView for each id. The first id not found is the one reported,
   * so the order of the checks decides which view an error names when several are missing.
   */
  @NonNull
  public static FragmentNoticesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores its id in id before the lookup, so a break leaves id holding the failing
    // one. For example, if the tab_like view is missing, the checks from btn_empty_pm through
    // tab_favorite pass, id becomes R.id.tab_like, and the exception names that resource.
    missingId: {
      id = R.id.btn_empty_pm;
      MaterialButton btnEmptyPm = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyPm == null) {
        break missingId;
      }

      id = R.id.btn_pm_entry;
      MaterialButton btnPmEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnPmEntry == null) {
        break missingId;
      }

      id = R.id.chip_bar;
      LinearLayout chipBar = ViewBindings.findChildViewById(rootView, id);
      if (chipBar == null) {
        break missingId;
      }

      id = R.id.rv_notices;
      RecyclerView rvNotices = ViewBindings.findChildViewById(rootView, id);
      if (rvNotices == null) {
        break missingId;
      }

      id = R.id.seg_notice;
      TextView segNotice = ViewBindings.findChildViewById(rootView, id);
      if (segNotice == null) {
        break missingId;
      }

      id = R.id.seg_pm;
      TextView segPm = ViewBindings.findChildViewById(rootView, id);
      if (segPm == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_all;
      TextView tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tab_favorite;
      TextView tabFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tabFavorite == null) {
        break missingId;
      }

      id = R.id.tab_like;
      TextView tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.tab_pm;
      TextView tabPm = ViewBindings.findChildViewById(rootView, id);
      if (tabPm == null) {
        break missingId;
      }

      id = R.id.tab_reply;
      TextView tabReply = ViewBindings.findChildViewById(rootView, id);
      if (tabReply == null) {
        break missingId;
      }

      id = R.id.tab_system;
      TextView tabSystem = ViewBindings.findChildViewById(rootView, id);
      if (tabSystem == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      LinearLayout tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_empty_hint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_unread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The cast is unchecked until here, so a
      // layout whose root is not a FrameLayout fails with ClassCastException rather than the
      // missing-view message.
      return new FragmentNoticesBinding((FrameLayout) rootView, btnEmptyPm, btnPmEntry, chipBar,
          rvNotices, segNotice, segPm, swipeRefresh, tabAll, tabFavorite, tabLike, tabPm, tabReply,
          tabSystem, tvEmpty, tvEmptyHint, tvEmptyText, tvSubtitle, tvTitle, tvUnread);
    }
    // getResourceName returns the full package:type/entry name of the id that was not found, which
    // makes the message point at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks a required view fails at bind time
    // and not at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
