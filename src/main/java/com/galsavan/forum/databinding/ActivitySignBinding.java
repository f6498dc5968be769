/*
 * Wraps the activity_sign layout so callers reach its buttons, cards and text views through typed
 * fields instead of repeated id lookups. Instances come only from the inflate overloads or from
 * bind. inflate builds the view tree and hands its root to bind. bind finds every required child
 * by id and then either constructs the binding or throws, naming the first id it could not find.
 * Once built, the instance holds fixed references into that one view tree.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

public final class ActivitySignBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), which narrows the ViewBinding return type to LinearLayout.
   * bind enforces this with a cast, so a layout whose top element is another class fails there
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once by the private constructor. bind throws before
   * constructing if any lookup returns null, so none of these fields is ever null.
   */
  @NonNull
  public final MaterialButton btnMakeupBuy;

  @NonNull
  public final MaterialButton btnMakeupDo;

  @NonNull
  public final MaterialButton btnSignDo;

  @NonNull
  public final LinearLayout makeupCard;

  @NonNull
  public final LinearLayout shopContainer;

  @NonNull
  public final LinearLayout signCard;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvMakeupCards;

  @NonNull
  public final TextView tvMakeupDays;

  @NonNull
  public final TextView tvMakeupHint;

  @NonNull
  public final TextView tvMakeupShop;

  @NonNull
  public final TextView tvShopBalance;

  @NonNull
  public final TextView tvShopMessage;

  @NonNull
  public final TextView tvSignBalance;

  @NonNull
  public final TextView tvSignConsecutive;

  @NonNull
  public final TextView tvSignHint;

  @NonNull
  public final TextView tvSignMonth;

  @NonNull
  public final TextView tvSignRuleBase;

  @NonNull
  public final TextView tvSignRuleBonus;

  @NonNull
  public final TextView tvSignStatus;

  @NonNull
  public final TextView tvSignTotal;

  private ActivitySignBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnMakeupBuy,
      @NonNull MaterialButton btnMakeupDo, @NonNull MaterialButton btnSignDo,
      @NonNull LinearLayout makeupCard, @NonNull LinearLayout shopContainer,
      @NonNull LinearLayout signCard, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvMakeupCards, @NonNull TextView tvMakeupDays,
      @NonNull TextView tvMakeupHint, @NonNull TextView tvMakeupShop,
      @NonNull TextView tvShopBalance, @NonNull TextView tvShopMessage,
      @NonNull TextView tvSignBalance, @NonNull TextView tvSignConsecutive,
      @NonNull TextView tvSignHint, @NonNull TextView tvSignMonth,
      @NonNull TextView tvSignRuleBase, @NonNull TextView tvSignRuleBonus,
      @NonNull TextView tvSignStatus, @NonNull TextView tvSignTotal) {
    this.rootView = rootView;
    this.btnMakeupBuy = btnMakeupBuy;
    this.btnMakeupDo = btnMakeupDo;
    this.btnSignDo = btnSignDo;
    this.makeupCard = makeupCard;
    this.shopContainer = shopContainer;
    this.signCard = signCard;
    this.toolbar = toolbar;
    this.tvMakeupCards = tvMakeupCards;
    this.tvMakeupDays = tvMakeupDays;
    this.tvMakeupHint = tvMakeupHint;
    this.tvMakeupShop = tvMakeupShop;
    this.tvShopBalance = tvShopBalance;
    this.tvShopMessage = tvShopMessage;
    this.tvSignBalance = tvSignBalance;
    this.tvSignConsecutive = tvSignConsecutive;
    this.tvSignHint = tvSignHint;
    this.tvSignMonth = tvSignMonth;
    this.tvSignRuleBase = tvSignRuleBase;
    this.tvSignRuleBonus = tvSignRuleBonus;
    this.tvSignStatus = tvSignStatus;
    this.tvSignTotal = tvSignTotal;
  }

  /**
   * Returns exactly the view passed to bind. When the binding came from inflate, that is the
   * freshly inflated layout root, whether or not it was added to a parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's own layout params are dropped and the view is never attached,
   * so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is true. The parent then only
    // supplies layout params, and bind receives the layout root; attaching here would make inflate
    // return the parent instead.
    View root = inflater.inflate(R.layout.activity_sign, parent, false);
    // Attachment is done here instead. parent must be non-null when attachToParent is true, or
    // addView throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      // id is written before each lookup so that, at any break, it holds exactly the id that
      // failed. Without one of these assignments, the exception would name the previous view.
      // Lookups stop at the first absent id, so later missing views go unreported.
      id = R.id.btn_makeup_buy;
      MaterialButton btnMakeupBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnMakeupBuy == null) {
        break missingId;
      }

      id = R.id.btn_makeup_do;
      MaterialButton btnMakeupDo = ViewBindings.findChildViewById(rootView, id);
      if (btnMakeupDo == null) {
        break missingId;
      }

      id = R.id.btn_sign_do;
      MaterialButton btnSignDo = ViewBindings.findChildViewById(rootView, id);
      if (btnSignDo == null) {
        break missingId;
      }

      id = R.id.makeup_card;
      LinearLayout makeupCard = ViewBindings.findChildViewById(rootView, id);
      if (makeupCard == null) {
        break missingId;
      }

      id = R.id.shop_container;
      LinearLayout shopContainer = ViewBindings.findChildViewById(rootView, id);
      if (shopContainer == null) {
        break missingId;
      }

      id = R.id.sign_card;
      LinearLayout signCard = ViewBindings.findChildViewById(rootView, id);
      if (signCard == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_makeup_cards;
      TextView tvMakeupCards = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeupCards == null) {
        break missingId;
      }

      id = R.id.tv_makeup_days;
      TextView tvMakeupDays = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeupDays == null) {
        break missingId;
      }

      id = R.id.tv_makeup_hint;
      TextView tvMakeupHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeupHint == null) {
        break missingId;
      }

      id = R.id.tv_makeup_shop;
      TextView tvMakeupShop = ViewBindings.findChildViewById(rootView, id);
      if (tvMakeupShop == null) {
        break missingId;
      }

      id = R.id.tv_shop_balance;
      TextView tvShopBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvShopBalance == null) {
        break missingId;
      }

      id = R.id.tv_shop_message;
      TextView tvShopMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvShopMessage == null) {
        break missingId;
      }

      id = R.id.tv_sign_balance;
      TextView tvSignBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvSignBalance == null) {
        break missingId;
      }

      id = R.id.tv_sign_consecutive;
      TextView tvSignConsecutive = ViewBindings.findChildViewById(rootView, id);
      if (tvSignConsecutive == null) {
        break missingId;
      }

      id = R.id.tv_sign_hint;
      TextView tvSignHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSignHint == null) {
        break missingId;
      }

      id = R.id.tv_sign_month;
      TextView tvSignMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSignMonth == null) {
        break missingId;
      }

      id = R.id.tv_sign_rule_base;
      TextView tvSignRuleBase = ViewBindings.findChildViewById(rootView, id);
      if (tvSignRuleBase == null) {
        break missingId;
      }

      id = R.id.tv_sign_rule_bonus;
      TextView tvSignRuleBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvSignRuleBonus == null) {
        break missingId;
      }

      id = R.id.tv_sign_status;
      TextView tvSignStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSignStatus == null) {
        break missingId;
      }

      id = R.id.tv_sign_total;
      TextView tvSignTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotal == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded. The root itself is never looked up,
      // only cast.
      return new ActivitySignBinding((LinearLayout) rootView, btnMakeupBuy, btnMakeupDo, btnSignDo,
          makeupCard, shopContainer, signCard, toolbar, tvMakeupCards, tvMakeupDays, tvMakeupHint,
          tvMakeupShop, tvShopBalance, tvShopMessage, tvSignBalance, tvSignConsecutive, tvSignHint,
          tvSignMonth, tvSignRuleBase, tvSignRuleBonus, tvSignStatus, tvSignTotal);
    }
    // Turns the numeric id into its package:type/entry name. If tv_makeup_days were absent, the
    // seven button, card and toolbar lookups and tv_makeup_cards would pass, id would hold
    // R.id.tv_makeup_days at the break, and the message would end in id/tv_makeup_days.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException even though nothing was dereferenced, so code
    // that handles a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
