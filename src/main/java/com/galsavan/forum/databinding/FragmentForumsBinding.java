/*
 * Holds references to the forum list fragment's RecyclerView, SwipeRefreshLayout and tvEmpty label
 * under a FrameLayout root. inflate builds the tree and bind resolves all three views before the
 * private constructor runs. An absent view throws a NullPointerException naming its resource.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class FragmentForumsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvForums;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  private FragmentForumsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvForums,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvForums = rvForums;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root FrameLayout's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root and not the parent. A
    // requested attach is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_forums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The order is rv_forums, then swipe_refresh, then tv_empty. If all three are absent,
    // rv_forums is reported.
    missingId: {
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

      // The root must be a FrameLayout. The M3 layout uses the same three child ids under a
      // LinearLayout root, so binding that tree with this class passes every lookup and then
      // throws a ClassCastException here.
      return new FragmentForumsBinding((FrameLayout) rootView, rvForums, swipeRefresh, tvEmpty);
    }
    // Names the first absent view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
