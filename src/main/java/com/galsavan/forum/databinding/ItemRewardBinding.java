/*
 * Binds a reward row: a LinearLayout root holding a MaterialButton, an ImageView, a FrameLayout
 * and six TextViews, each exposed as a non-null final field. Both inflate overloads load the
 * layout and route through bind. bind resolves all nine ids in alphabetical order and either
 * builds the binding or throws, naming the first id it could not find. Nothing changes after
 * construction, so one instance always refers to the same view tree.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

public final class ItemRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialButton, so its button-specific members are available without a cast. The
   * layout must use that class or a subclass for this id.
   */
  @NonNull
  public final MaterialButton btnRewardBuy;

  @NonNull
  public final ImageView ivRewardIcon;

  /**
   * Kept as its own field beside ivRewardIcon, so either view can be shown, hidden or styled
   * without reaching through the other.
   */
  @NonNull
  public final FrameLayout rewardIconHolder;

  @NonNull
  public final TextView tvRewardDesc;

  @NonNull
  public final TextView tvRewardMeta;

  @NonNull
  public final TextView tvRewardName;

  @NonNull
  public final TextView tvRewardOriginal;

  @NonNull
  public final TextView tvRewardPrice;

  @NonNull
  public final TextView tvRewardUnit;

  /**
   * Private, so every instance comes from bind with all nine views found. Six parameters share the
   * TextView type, so swapped arguments would compile yet bind the wrong labels.
   */
  private ItemRewardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRewardBuy, @NonNull ImageView ivRewardIcon,
      @NonNull FrameLayout rewardIconHolder, @NonNull TextView tvRewardDesc,
      @NonNull TextView tvRewardMeta, @NonNull TextView tvRewardName,
      @NonNull TextView tvRewardOriginal, @NonNull TextView tvRewardPrice,
      @NonNull TextView tvRewardUnit) {
    this.rootView = rootView;
    this.btnRewardBuy = btnRewardBuy;
    this.ivRewardIcon = ivRewardIcon;
    this.rewardIconHolder = rewardIconHolder;
    this.tvRewardDesc = tvRewardDesc;
    this.tvRewardMeta = tvRewardMeta;
    this.tvRewardName = tvRewardName;
    this.tvRewardOriginal = tvRewardOriginal;
    this.tvRewardPrice = tvRewardPrice;
    this.tvRewardUnit = tvRewardUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attachToRoot is false. Attachment is
    // done once, by the branch below, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRewardBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out and its id is reported.
    int id;
    missingId: {
      id = R.id.btn_reward_buy;
      // findChildViewById casts to the declared type. If this id belongs to a view of another
      // class, ClassCastException is thrown here rather than taking the missing-id path.
      MaterialButton btnRewardBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnRewardBuy == null) {
        break missingId;
      }

      id = R.id.iv_reward_icon;
      ImageView ivRewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardIcon == null) {
        break missingId;
      }

      id = R.id.reward_icon_holder;
      FrameLayout rewardIconHolder = ViewBindings.findChildViewById(rootView, id);
      if (rewardIconHolder == null) {
        break missingId;
      }

      id = R.id.tv_reward_desc;
      TextView tvRewardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardDesc == null) {
        break missingId;
      }

      id = R.id.tv_reward_meta;
      TextView tvRewardMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardMeta == null) {
        break missingId;
      }

      id = R.id.tv_reward_name;
      TextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardName == null) {
        break missingId;
      }

      id = R.id.tv_reward_original;
      TextView tvRewardOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardOriginal == null) {
        break missingId;
      }

      id = R.id.tv_reward_price;
      TextView tvRewardPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardPrice == null) {
        break missingId;
      }

      id = R.id.tv_reward_unit;
      TextView tvRewardUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardUnit == null) {
        break missingId;
      }

      // Example: if only tv_reward_unit is missing, eight lookups succeed and the message names
      // tv_reward_unit. If btn_reward_buy is also missing, btn_reward_buy is reported instead,
      // since it is checked first.
      return new ItemRewardBinding((LinearLayout) rootView, btnRewardBuy, ivRewardIcon,
          rewardIconHolder, tvRewardDesc, tvRewardMeta, tvRewardName, tvRewardOriginal,
          tvRewardPrice, tvRewardUnit);
    }
    // id holds the last assigned lookup, which is the one that failed, because each assignment
    // happens just before its own search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
