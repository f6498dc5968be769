/*
 * Holds typed references to the views of the fragment_home_m3 layout, whose LinearLayout root
 * contains among its descendants a SwipeRefreshLayout, a MaterialToolbar, a BottomNavigationView
 * and a FloatingActionButton. The inflate methods build the tree and pass its root to bind. bind
 * finds each required view by id in a fixed order, wraps the four quick-entry views in their own
 * ItemQuickEntryM3Binding objects, and hands everything to the private constructor. The first id
 * that cannot be found ends the search and is named in a NullPointerException.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galsavan.forum.R;

/**
 * Only bind constructs it. Several fields share names with FragmentHomeBinding but have other
 * types: bannerContainer is a MaterialCardView, homeHeader is a MaterialToolbar, and the quick
 * entries are nested bindings. Code written against one binding therefore does not compile against
 * the other.
 */
public final class FragmentHomeM3Binding implements ViewBinding {
  /**
   * The layout root returned by getRoot; here swipeRefresh is a separate descendant view, not this
   * root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView bannerContainer;

  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final FloatingActionButton fabPost;

  @NonNull
  public final LinearLayout homeContent;

  @NonNull
  public final MaterialToolbar homeHeader;

  @NonNull
  public final MaterialCardView layoutAnnouncement;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final LinearLayout quickEntries;

  /**
   * A nested binding rather than a view, like the other three quick-entry fields; each entry is
   * used through that binding's members.
   */
  @NonNull
  public final ItemQuickEntryM3Binding quickGames;

  @NonNull
  public final ItemQuickEntryM3Binding quickLottery;

  @NonNull
  public final ItemQuickEntryM3Binding quickMu;

  @NonNull
  public final ItemQuickEntryM3Binding quickShop;

  @NonNull
  public final RecyclerView rvBanners;

  @NonNull
  public final RecyclerView rvForumEntries;

  @NonNull
  public final RecyclerView rvThreads;

  /**
   * Found by id beneath the root, so getRoot and swipeRefresh are different views in this layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvAnnouncement;

  @NonNull
  public final TextView tvEmptyThreads;

  @NonNull
  public final TextView tvForumEntriesTitle;

  @NonNull
  public final TextView tvLatestTitle;

  /**
   * Stores its arguments without checks; bind has already ensured that none of them is null.
   */
  private FragmentHomeM3Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView bannerContainer, @NonNull BottomNavigationView bottomNav,
      @NonNull FloatingActionButton fabPost, @NonNull LinearLayout homeContent,
      @NonNull MaterialToolbar homeHeader, @NonNull MaterialCardView layoutAnnouncement,
      @NonNull NestedScrollView nestedScroll, @NonNull LinearLayout quickEntries,
      @NonNull ItemQuickEntryM3Binding quickGames, @NonNull ItemQuickEntryM3Binding quickLottery,
      @NonNull ItemQuickEntryM3Binding quickMu, @NonNull ItemQuickEntryM3Binding quickShop,
      @NonNull RecyclerView rvBanners, @NonNull RecyclerView rvForumEntries,
      @NonNull RecyclerView rvThreads, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvAnnouncement, @NonNull TextView tvEmptyThreads,
      @NonNull TextView tvForumEntriesTitle, @NonNull TextView tvLatestTitle) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.bottomNav = bottomNav;
    this.fabPost = fabPost;
    this.homeContent = homeContent;
    this.homeHeader = homeHeader;
    this.layoutAnnouncement = layoutAnnouncement;
    this.nestedScroll = nestedScroll;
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
    this.tvEmptyThreads = tvEmptyThreads;
    this.tvForumEntriesTitle = tvForumEntriesTitle;
    this.tvLatestTitle = tvLatestTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentHomeM3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Attaching by hand afterwards keeps root pointing at the
    // layout's own LinearLayout, which bind and its cast need, rather than at the parent.
    View root = inflater.inflate(R.layout.fragment_home_m3, parent, false);
    // Passing true together with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the cast in the final constructor call throws a
   * ClassCastException after all lookups have passed. Because lookups run in the order written, a
   * view missing early in that order hides any later missing ones from the error.
   */
  @NonNull
  public static FragmentHomeM3Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      // id is set before each search, so a break leaves it holding the id of the view that was not
      // found.
      id = R.id.banner_container;
      MaterialCardView bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.fab_post;
      FloatingActionButton fabPost = ViewBindings.findChildViewById(rootView, id);
      if (fabPost == null) {
        break missingId;
      }

      id = R.id.home_content;
      LinearLayout homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }

      id = R.id.home_header;
      MaterialToolbar homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }

      id = R.id.layout_announcement;
      MaterialCardView layoutAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnnouncement == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.quick_entries;
      LinearLayout quickEntries = ViewBindings.findChildViewById(rootView, id);
      if (quickEntries == null) {
        break missingId;
      }

      id = R.id.quick_games;
      // Looked up as a plain View; assigning a type to its contents is left to
      // ItemQuickEntryM3Binding.bind on the next step.
      View quickGames = ViewBindings.findChildViewById(rootView, id);
      if (quickGames == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested binding never receives null. If that nested
      // bind throws, the exception leaves this method directly and skips the missing-id report
      // below.
      ItemQuickEntryM3Binding quickGamesBinding = ItemQuickEntryM3Binding.bind(quickGames);

      id = R.id.quick_lottery;
      View quickLottery = ViewBindings.findChildViewById(rootView, id);
      if (quickLottery == null) {
        break missingId;
      }
      // Same order as for quick_games: find, null-check, then wrap in a nested binding.
      ItemQuickEntryM3Binding quickLotteryBinding = ItemQuickEntryM3Binding.bind(quickLottery);

      id = R.id.quick_mu;
      View quickMu = ViewBindings.findChildViewById(rootView, id);
      if (quickMu == null) {
        break missingId;
      }
      ItemQuickEntryM3Binding quickMuBinding = ItemQuickEntryM3Binding.bind(quickMu);

      id = R.id.quick_shop;
      View quickShop = ViewBindings.findChildViewById(rootView, id);
      if (quickShop == null) {
        break missingId;
      }
      // The last of the four included entries; all four must be present for the binding to be
      // built.
      ItemQuickEntryM3Binding quickShopBinding = ItemQuickEntryM3Binding.bind(quickShop);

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

      id = R.id.swipe_refresh;
      // This SwipeRefreshLayout sits under the root rather than being the root, so it is searched
      // and null-checked like any other view.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_announcement;
      TextView tvAnnouncement = ViewBindings.findChildViewById(rootView, id);
      if (tvAnnouncement == null) {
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

      // Reached only when every view was found. Only here is rootView cast to LinearLayout, so a
      // root of the wrong type surfaces as a ClassCastException only for an otherwise complete
      // tree.
      return new FragmentHomeM3Binding((LinearLayout) rootView, bannerContainer, bottomNav, fabPost,
          homeContent, homeHeader, layoutAnnouncement, nestedScroll, quickEntries, quickGamesBinding,
          quickLotteryBinding, quickMuBinding, quickShopBinding, rvBanners, rvForumEntries,
          rvThreads, swipeRefresh, tvAnnouncement, tvEmptyThreads, tvForumEntriesTitle,
          tvLatestTitle);
    }
    // Turns the int id into its full resource name; for example, a missing floating button yields
    // a name ending in id/fab_post.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so bind and inflate declare nothing; the failure shows at binding time instead of
    // as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
