/*
 * Binds the shop screen: a LinearLayout root with a toolbar, a balance line with the button that
 * opens the orders, a swipe-to-refresh container holding the RecyclerView of goods, and an
 * empty-state text view. inflate builds R.layout.activity_shop and passes the root to bind, which
 * resolves the six views by ID and either returns a fully populated binding or throws naming the
 * first ID it could not find.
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
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * Holds six child views plus the root; only bind creates instances, so every field is non-null and
 * never reassigned.
 */
public final class ActivityShopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnOrders;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Called only from bind after all six lookups succeed; the two TextView parameters sit next to
   * each other, so their order must match the call in bind.
   */
  private ActivityShopBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnOrders,
      @NonNull RecyclerView rvGoods, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvBalance, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnOrders = btnOrders;
    this.rvGoods = rvGoods;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvBalance = tvBalance;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent, no LayoutParams are built for the root, and the caller is
    // responsible for placing getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root rather than the parent;
    // attachment, when requested, happens afterwards with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_shop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShopBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order btn_orders, rv_goods, swipe_refresh, toolbar, tv_balance,
    // tv_empty; id is overwritten before each one, so the error names the first view missing in
    // that order.
    missingId: {
      id = R.id.btn_orders;
      MaterialButton btnOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnOrders == null) {
        break missingId;
      }

      id = R.id.rv_goods;
      // The result is cast to RecyclerView on assignment, so a view of another class under
      // rv_goods throws ClassCastException rather than the missing-view message.
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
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

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only after all six checks pass; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ActivityShopBinding((LinearLayout) rootView, btnOrders, rvGoods, swipeRefresh,
          toolbar, tvBalance, tvEmpty);
    }
    // Only a break reaches this; a layout without tv_balance, for example, throws "Missing
    // required view with ID: com.galsavan.forum:id/tv_balance".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
