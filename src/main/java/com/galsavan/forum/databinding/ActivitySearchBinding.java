/*
 * Gives typed access to the views of the activity_search layout: a LinearLayout root with the
 * search bar (back button, keyword field, search button), the discover panel (recent-search chips
 * and the hot-keyword list) and the results (count, list in a SwipeRefreshLayout, empty text).
 * Both inflate overloads build the view tree and end in bind, which finds every child by id before
 * the private constructor runs, so a returned instance never holds a null view.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import com.google.android.material.chip.ChipGroup;
import com.galsavan.forum.R;

/**
 * Holds fourteen child views plus the root; all are final and set once by the private constructor,
 * which is reached only after bind has found every one of them.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the same View passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageButton btnBack;
  /**
   * Declared as a TextView, matching the type bind looks it up as; changing the widget class in
   * the layout means changing this field, the constructor parameter and the lookup together.
   */
  @NonNull
  public final TextView btnSearch;
  @NonNull
  public final ChipGroup chipHistory;
  @NonNull
  public final NestedScrollView discoverPanel;
  @NonNull
  public final EditText etKeyword;
  @NonNull
  public final LinearLayout hotList;
  @NonNull
  public final RecyclerView rvResults;
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;
  @NonNull
  public final TextView tvClearHistory;
  @NonNull
  public final TextView tvEmpty;
  @NonNull
  public final TextView tvHistoryEmpty;
  @NonNull
  public final TextView tvHotEmpty;
  @NonNull
  public final TextView tvHotLoading;
  @NonNull
  public final TextView tvResultCount;
  /**
   * The parameters follow the fields in id order and must match the single call in bind; seven of
   * them are TextView, so a swapped pair still compiles but binds the wrong views.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBack,
      @NonNull TextView btnSearch,
      @NonNull ChipGroup chipHistory,
      @NonNull NestedScrollView discoverPanel,
      @NonNull EditText etKeyword,
      @NonNull LinearLayout hotList,
      @NonNull RecyclerView rvResults,
      @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvClearHistory,
      @NonNull TextView tvEmpty,
      @NonNull TextView tvHistoryEmpty,
      @NonNull TextView tvHotEmpty,
      @NonNull TextView tvHotLoading,
      @NonNull TextView tvResultCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.chipHistory = chipHistory;
    this.discoverPanel = discoverPanel;
    this.etKeyword = etKeyword;
    this.hotList = hotList;
    this.rvResults = rvResults;
    this.swipeRefresh = swipeRefresh;
    this.tvClearHistory = tvClearHistory;
    this.tvEmpty = tvEmpty;
    this.tvHistoryEmpty = tvHistoryEmpty;
    this.tvHotEmpty = tvHotEmpty;
    this.tvHotLoading = tvHotLoading;
    this.tvResultCount = tvResultCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: no parent supplies LayoutParams, and nothing is attached,
    // so the caller adds getRoot() to a container or passes it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent, when given, only supplies LayoutParams, and
    // it is attached by hand so that bind runs on the complete tree either way. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    // Checks run alphabetically by id name, and id holds the last one tried; for example, if both
    // tv_empty and tv_hot_loading are absent, tv_empty is reported because it is checked first.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      // findChildViewById returns a generic View type that is cast on assignment, so a view of
      // another class under btn_search throws ClassCastException instead of the missing-view
      // error.
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chip_history;
      ChipGroup chipHistory = ViewBindings.findChildViewById(rootView, id);
      if (chipHistory == null) {
        break missingId;
      }

      id = R.id.discover_panel;
      NestedScrollView discoverPanel = ViewBindings.findChildViewById(rootView, id);
      if (discoverPanel == null) {
        break missingId;
      }

      id = R.id.et_keyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.hot_list;
      LinearLayout hotList = ViewBindings.findChildViewById(rootView, id);
      if (hotList == null) {
        break missingId;
      }

      id = R.id.rv_results;
      RecyclerView rvResults = ViewBindings.findChildViewById(rootView, id);
      if (rvResults == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // swipe_refresh and rv_results are looked up independently from the root, so the check does
      // not confirm that one is nested inside the other.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_clear_history;
      TextView tvClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvClearHistory == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_history_empty;
      TextView tvHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.tv_hot_empty;
      TextView tvHotEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHotEmpty == null) {
        break missingId;
      }

      id = R.id.tv_hot_loading;
      TextView tvHotLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvHotLoading == null) {
        break missingId;
      }

      id = R.id.tv_result_count;
      TextView tvResultCount = ViewBindings.findChildViewById(rootView, id);
      if (tvResultCount == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null; the root is cast to
      // LinearLayout, so a root of another class fails here with ClassCastException.
      return new ActivitySearchBinding((LinearLayout) rootView, btnBack, btnSearch, chipHistory, discoverPanel, etKeyword, hotList, rvResults, swipeRefresh, tvClearHistory, tvEmpty, tvHistoryEmpty, tvHotEmpty, tvHotLoading, tvResultCount);
    }
    // Turns the numeric id into package:id/name form, so a layout that lacks hot_list produces
    // "Missing required view with ID: com.galsavan.forum:id/hot_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
