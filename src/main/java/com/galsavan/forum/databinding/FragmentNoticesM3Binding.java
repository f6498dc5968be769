/*
 * Gives typed, final references to the views of the fragment_notices_m3 layout. inflate builds the
 * tree and passes its root to bind, which looks up seventeen children by id in a fixed order and
 * stops at the first one missing. Unlike the other children, noticesRoot is never looked up: it is
 * the root view itself, so it and getRoot always return the same LinearLayout. The tab fields are
 * Chip instances here, and tvEmpty is a plain TextView. bind casts the root to LinearLayout, so
 * the layout's top element must be one.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.galsavan.forum.R;

public final class FragmentNoticesM3Binding implements ViewBinding {
  /**
   * Root of the inflated tree and the same object as noticesRoot; getRoot returns it unchanged on
   * every call.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPmEntry;

  @NonNull
  public final ChipGroup noticeTabGroup;

  @NonNull
  public final HorizontalScrollView noticeTabScroll;

  @NonNull
  public final FrameLayout noticesContent;

  @NonNull
  public final MaterialToolbar noticesHeader;

  @NonNull
  public final LinearLayout noticesMeta;

  /**
   * Not found by id. bind assigns the root itself here, so this field and rootView are always one
   * object.
   */
  @NonNull
  public final LinearLayout noticesRoot;

  @NonNull
  public final RecyclerView rvNotices;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Chip tabAll;

  @NonNull
  public final Chip tabFavorite;

  @NonNull
  public final Chip tabLike;

  @NonNull
  public final Chip tabPm;

  @NonNull
  public final Chip tabReply;

  @NonNull
  public final Chip tabSystem;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnread;

  /**
   * Private, so instances come only from bind after every looked-up view has been checked for
   * null; noticesRoot and rootView arrive here as the same reference.
   */
  private FragmentNoticesM3Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnPmEntry, @NonNull ChipGroup noticeTabGroup,
      @NonNull HorizontalScrollView noticeTabScroll, @NonNull FrameLayout noticesContent,
      @NonNull MaterialToolbar noticesHeader, @NonNull LinearLayout noticesMeta,
      @NonNull LinearLayout noticesRoot, @NonNull RecyclerView rvNotices,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Chip tabAll, @NonNull Chip tabFavorite,
      @NonNull Chip tabLike, @NonNull Chip tabPm, @NonNull Chip tabReply, @NonNull Chip tabSystem,
      @NonNull TextView tvEmpty, @NonNull TextView tvTitle, @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.btnPmEntry = btnPmEntry;
    this.noticeTabGroup = noticeTabGroup;
    this.noticeTabScroll = noticeTabScroll;
    this.noticesContent = noticesContent;
    this.noticesHeader = noticesHeader;
    this.noticesMeta = noticesMeta;
    this.noticesRoot = noticesRoot;
    this.rvNotices = rvNotices;
    this.swipeRefresh = swipeRefresh;
    this.tabAll = tabAll;
    this.tabFavorite = tabFavorite;
    this.tabLike = tabLike;
    this.tabPm = tabPm;
    this.tabReply = tabReply;
    this.tabSystem = tabSystem;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoticesM3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoticesM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and the optional attach is done with addView afterwards, so
    // bind always gets the layout root and never the parent. A non-null parent is still required
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notices_m3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children of rootView in a fixed order. If several are missing, only the first in that
   * order is named in the exception.
   */
  @NonNull
  public static FragmentNoticesM3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup first writes its id, so after a break id names the view that was not found. For
    // example, a missing notices_meta stops the block after five successful lookups, with id equal
    // to R.id.notices_meta.
    missingId: {
      id = R.id.btn_pm_entry;
      MaterialButton btnPmEntry = ViewBindings.findChildViewById(rootView, id);
      if (btnPmEntry == null) {
        break missingId;
      }

      id = R.id.notice_tab_group;
      ChipGroup noticeTabGroup = ViewBindings.findChildViewById(rootView, id);
      if (noticeTabGroup == null) {
        break missingId;
      }

      id = R.id.notice_tab_scroll;
      HorizontalScrollView noticeTabScroll = ViewBindings.findChildViewById(rootView, id);
      if (noticeTabScroll == null) {
        break missingId;
      }

      id = R.id.notices_content;
      FrameLayout noticesContent = ViewBindings.findChildViewById(rootView, id);
      if (noticesContent == null) {
        break missingId;
      }

      id = R.id.notices_header;
      MaterialToolbar noticesHeader = ViewBindings.findChildViewById(rootView, id);
      if (noticesHeader == null) {
        break missingId;
      }

      id = R.id.notices_meta;
      LinearLayout noticesMeta = ViewBindings.findChildViewById(rootView, id);
      if (noticesMeta == null) {
        break missingId;
      }

      // The cast happens before the remaining lookups. A root that is not a LinearLayout throws
      // ClassCastException here, even if a later view is also missing.
      LinearLayout noticesRoot = (LinearLayout) rootView;

      id = R.id.rv_notices;
      RecyclerView rvNotices = ViewBindings.findChildViewById(rootView, id);
      if (rvNotices == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_all;
      Chip tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tab_favorite;
      Chip tabFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tabFavorite == null) {
        break missingId;
      }

      id = R.id.tab_like;
      Chip tabLike = ViewBindings.findChildViewById(rootView, id);
      if (tabLike == null) {
        break missingId;
      }

      id = R.id.tab_pm;
      Chip tabPm = ViewBindings.findChildViewById(rootView, id);
      if (tabPm == null) {
        break missingId;
      }

      id = R.id.tab_reply;
      Chip tabReply = ViewBindings.findChildViewById(rootView, id);
      if (tabReply == null) {
        break missingId;
      }

      id = R.id.tab_system;
      Chip tabSystem = ViewBindings.findChildViewById(rootView, id);
      if (tabSystem == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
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

      // Reached only when all seventeen lookups have succeeded; rootView is cast again to fill the
      // private root field alongside noticesRoot.
      return new FragmentNoticesM3Binding((LinearLayout) rootView, btnPmEntry, noticeTabGroup,
          noticeTabScroll, noticesContent, noticesHeader, noticesMeta, noticesRoot, rvNotices,
          swipeRefresh, tabAll, tabFavorite, tabLike, tabPm, tabReply, tabSystem, tvEmpty, tvTitle,
          tvUnread);
    }
    // Turns the failing id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Raises the error at bind time, so a layout lacking a required view never yields a binding
    // with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
