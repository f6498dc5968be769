/*
 * Binds the forum picker screen: a LinearLayout root with the toolbar, the search box, the count
 * line, the forum list and the empty-state text. inflate builds R.layout.activity_forum_picker and
 * hands its root to bind, which finds the five views by id and throws naming the first one missing.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.galsavan.forum.R;

public final class ActivityForumPickerBinding implements ViewBinding {
  /**
   * The inflated top element returned by getRoot; bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * Only found here; the binding gives the list no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvForums;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvEmpty;

  private ActivityForumPickerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearch,
      @NonNull RecyclerView rvForums,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCount,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.rvForums = rvForums;
    this.toolbar = toolbar;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForumPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind always gets the inflated view itself; attaching is left to
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_forum_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForumPickerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the code after it can still read the ID of the lookup
    // that failed.
    int id;
    missingId: {
      // Five lookups run in ID-name order; with tv_count and tv_empty both absent, tv_count is
      // reported.
      id = R.id.et_search;
      // ViewBindings.findChildViewById searches each child of the root in turn, not the root
      // itself, so with duplicate IDs the match under the earliest child wins.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_forums;
      RecyclerView rvForums = ViewBindings.findChildViewById(rootView, id);
      if (rvForums == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here rather than the missing-view
      // exception.
      return new ActivityForumPickerBinding((LinearLayout) rootView, etSearch, rvForums, toolbar, tvCount, tvEmpty);
    }
    // getResourceName yields package:type/entry, for example com.galsavan.forum:id/rv_forums.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
