/*
 * Binds the shop-orders screen: a LinearLayout root with a toolbar, a swipe-to-refresh container
 * holding the RecyclerView of orders, and an empty-state text view. inflate builds
 * R.layout.activity_shop_orders and passes the root to bind, which resolves the four views by ID
 * and either returns a fully populated binding or throws naming the first ID it could not find.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galsavan.forum.R;

/**
 * Four child views plus the root; the private constructor leaves bind as the only way to make an
 * instance, so no field is ever null.
 */
public final class ActivityShopOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Only bind calls this, once every lookup has returned non-null; the arguments must follow this
   * parameter order.
   */
  private ActivityShopOrdersBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvOrders,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvOrders = rvOrders;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no LayoutParams from a container, and nothing is attached; the
    // caller adds getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams here; when attachToParent is true the root is added
    // afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_shop_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go rv_orders, swipe_refresh, toolbar, tv_empty, and id keeps the last one tried, so
    // a layout missing both toolbar and tv_empty reports toolbar.
    missingId: {
      id = R.id.rv_orders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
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

      // The root passed to bind is cast to LinearLayout; a root of another class throws
      // ClassCastException even when all four children were found.
      return new ActivityShopOrdersBinding((LinearLayout) rootView, rvOrders, swipeRefresh,
          toolbar, tvEmpty);
    }
    // getResourceName gives the package:id/name form of the id, e.g. "Missing required view with
    // ID: com.galsavan.forum:id/rv_orders" when rv_orders is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
