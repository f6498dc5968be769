/*
 * Binds the views of the fragment_home layout to typed final fields so callers reach them without
 * their own id lookups. Either inflate method builds the view tree and hands its root to bind.
 * bind finds every required child by id in a fixed order and passes them all to the private
 * constructor. The first id that is absent ends the search, and its resource name is reported in a
 * NullPointerException. The layout's root must be a SwipeRefreshLayout, and that one view fills
 * both getRoot and the swipeRefresh field.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * The constructor is private, so instances come only from bind, and every field of a returned
 * binding is non-null. The fields are final, so they keep pointing at the same views for the
 * binding's whole lifetime.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; it is the same object as swipeRefresh.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final ImageButton btnScan;

  @NonNull
  public final ImageButton btnSearch;

  @NonNull
  public final LinearLayout homeContent;

  @NonNull
  public final LinearLayout homeHeader;

  @NonNull
  public final LinearLayout layoutAnnouncement;

  @NonNull
  public final LinearLayout llBannerDots;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final LinearLayout novelEntry;

  @NonNull
  public final LinearLayout quickEntries;

  @NonNull
  public final LinearLayout quickGames;

  @NonNull
  public final LinearLayout quickLottery;

  @NonNull
  public final LinearLayout quickMu;

  @NonNull
  public final LinearLayout quickShop;

  @NonNull
  public final RecyclerView rvBanners;

  @NonNull
  public final RecyclerView rvForumEntries;

  @NonNull
  public final RecyclerView rvThreads;

  /**
   * Not found by id: bind fills it by casting the root view, so this is the root itself and not
   * one of its children.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvEmptyForums;

  @NonNull
  public final TextView tvEmptyThreads;

  @NonNull
  public final TextView tvForumEntriesTitle;

  @NonNull
  public final TextView tvLatestTitle;

  @NonNull
  public final TextView tvLoadMore;

  /**
   * Only stores its arguments and does no null checks of its own; it relies on bind having already
   * rejected every missing view.
   */
  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull ImageButton btnScan,
      @NonNull ImageButton btnSearch, @NonNull LinearLayout homeContent,
      @NonNull LinearLayout homeHeader, @NonNull LinearLayout layoutAnnouncement,
      @NonNull LinearLayout llBannerDots, @NonNull NestedScrollView nestedScroll,
      @NonNull LinearLayout novelEntry, @NonNull LinearLayout quickEntries,
      @NonNull LinearLayout quickGames, @NonNull LinearLayout quickLottery,
      @NonNull LinearLayout quickMu, @NonNull LinearLayout quickShop,
      @NonNull RecyclerView rvBanners, @NonNull RecyclerView rvForumEntries,
      @NonNull RecyclerView rvThreads, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvAnnouncement, @NonNull TextView tvEmptyForums,
      @NonNull TextView tvEmptyThreads, @NonNull TextView tvForumEntriesTitle,
      @NonNull TextView tvLatestTitle, @NonNull TextView tvLoadMore) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.btnScan = btnScan;
    this.btnSearch = btnSearch;
    this.homeContent = homeContent;
    this.homeHeader = homeHeader;
    this.layoutAnnouncement = layoutAnnouncement;
    this.llBannerDots = llBannerDots;
    this.nestedScroll = nestedScroll;
    this.novelEntry = novelEntry;
    this.quickEntries = quickEntries;
    this.quickGames = quickGames;
    this.quickLottery = quickLottery;
    this.quickMu = quickMu;
    this.quickShop = quickShop;
    this.rvBanners = rvBanners;
    this.rvForumEntries = rvForumEntries;
    this.rvThreads = rvThreads;
    this.swipeRefresh = swipeRefresh;
    this.tvAnnouncement = tvAnnouncement;
    this.tvEmptyForums = tvEmptyForums;
    this.tvEmptyThreads = tvEmptyThreads;
    this.tvForumEntriesTitle = tvForumEntriesTitle;
    this.tvLatestTitle = tvLatestTitle;
    this.tvLoadMore = tvLoadMore;
  }

  /**
   * Returns the SwipeRefreshLayout type rather than plain View, so callers need no cast to use
   * refresh methods on the root.
   */
  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching; with a null parent the inflater has no container to
   * build layout params for the root from.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always false here and is done by hand below, so root stays the layout's own root, which bind
    // needs, instead of the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException; the
    // one-argument overload avoids this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree whose root is a SwipeRefreshLayout holding every required
   * id. A root of another type passes the lookups only if its children match, and then fails with
   * a ClassCastException at the cast below. Lookups run in the order written, so if both btn_scan
   * and tv_load_more are absent, only btn_scan is named in the error.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // id is assigned before each search, not after it. Moving an assignment below its lookup
      // would make a failure report the previous view's id instead of the missing one.
      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageButton btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.home_content;
      LinearLayout homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }

      id = R.id.home_header;
      LinearLayout homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }

      id = R.id.layout_announcement;
      LinearLayout layoutAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnnouncement == null) {
        break missingId;
      }

      id = R.id.ll_banner_dots;
      LinearLayout llBannerDots = ViewBindings.findChildViewById(rootView, id);
      if (llBannerDots == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.novel_entry;
      LinearLayout novelEntry = ViewBindings.findChildViewById(rootView, id);
      if (novelEntry == null) {
        break missingId;
      }

      id = R.id.quick_entries;
      LinearLayout quickEntries = ViewBindings.findChildViewById(rootView, id);
      if (quickEntries == null) {
        break missingId;
      }

      id = R.id.quick_games;
      LinearLayout quickGames = ViewBindings.findChildViewById(rootView, id);
      if (quickGames == null) {
        break missingId;
      }

      id = R.id.quick_lottery;
      LinearLayout quickLottery = ViewBindings.findChildViewById(rootView, id);
      if (quickLottery == null) {
        break missingId;
      }

      id = R.id.quick_mu;
      LinearLayout quickMu = ViewBindings.findChildViewById(rootView, id);
      if (quickMu == null) {
        break missingId;
      }

      id = R.id.quick_shop;
      LinearLayout quickShop = ViewBindings.findChildViewById(rootView, id);
      if (quickShop == null) {
        break missingId;
      }

      id = R.id.rv_banners;
      RecyclerView rvBanners = ViewBindings.findChildViewById(rootView, id);
      if (rvBanners == null) {
        break missingId;
      }

      id = R.id.rv_forum_entries;
      RecyclerView rvForumEntries = ViewBindings.findChildViewById(rootView, id);
      if (rvForumEntries == null) {
        break missingId;
      }

      id = R.id.rv_threads;
      RecyclerView rvThreads = ViewBindings.findChildViewById(rootView, id);
      if (rvThreads == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because ViewBindings.findChildViewById looks
      // through the root's children and never matches the root itself. No null check is needed
      // because rootView is already non-null.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_announcement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
        break missingId;
      }

      id = R.id.tv_empty_forums;
      TextView tvEmptyForums = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyForums == null) {
        break missingId;
      }

      id = R.id.tv_empty_threads;
      TextView tvEmptyThreads = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyThreads == null) {
        break missingId;
      }

      id = R.id.tv_forum_entries_title;
      TextView tvForumEntriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvForumEntriesTitle == null) {
        break missingId;
      }

      id = R.id.tv_latest_title;
      TextView tvLatestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestTitle == null) {
        break missingId;
      }

      id = R.id.tv_load_more;
      TextView tvLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadMore == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is passed both as rootView and, through
      // swipeRefresh, as a public field, so the two refer to one view.
      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, bannerContainer, btnScan,
          btnSearch, homeContent, homeHeader, layoutAnnouncement, llBannerDots, nestedScroll,
          novelEntry, quickEntries, quickGames, quickLottery, quickMu, quickShop, rvBanners,
          rvForumEntries, rvThreads, swipeRefresh, tvAnnouncement, tvEmptyForums, tvEmptyThreads,
          tvForumEntriesTitle, tvLatestTitle, tvLoadMore);
    }
    // getResourceName turns the numeric id into its full resource name. For example, a missing
    // load-more text yields a name ending in id/tv_load_more, which reads better in a crash log
    // than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so bind and inflate declare nothing; a broken layout fails here at
    // binding time instead of later, when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
