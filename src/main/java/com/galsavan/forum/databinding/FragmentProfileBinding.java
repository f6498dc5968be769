/*
 * Holds typed references to every id-bearing view of the profile layout, so calling code reads
 * fields instead of repeating lookups. Instances come only from bind, which both inflate overloads
 * reach once the view tree exists. bind resolves each id beneath the given root and stops at the
 * first one that is absent, reporting it by resource name. Otherwise it passes all 36 views plus
 * the root to the private constructor. Every reference is fixed at creation and points into that
 * one tree, and getRoot hands back its top-level LinearLayout for the caller to display.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * Implements ViewBinding so code that handles bindings generically can reach the root through
 * getRoot without knowing this class.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the interface's View return type to
   * LinearLayout; the cast at the end of bind is where that type is enforced.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor from a view that bind has already
   * checked for null, so readers need no null checks; the NonNull annotation itself is not
   * enforced at runtime.
   */
  @NonNull
  public final TextView btnAppearanceCover;

  @NonNull
  public final TextView btnAppearanceFrame;

  @NonNull
  public final TextView btnEditProfile;

  /**
   * Typed as MaterialButton rather than TextView, so the layout element with this id must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextView btnSignIn;

  /**
   * Container views are bound as LinearLayout, so changing the element type in the layout means
   * changing this field and its local in bind as well.
   */
  @NonNull
  public final LinearLayout creditsContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarBadge;

  @NonNull
  public final ImageView ivAvatarDynamicFrame;

  @NonNull
  public final ImageView ivAvatarFrame;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout menuGroup;

  @NonNull
  public final TextView rowCenterMagic;

  @NonNull
  public final TextView rowCenterMedal;

  @NonNull
  public final TextView rowCenterTask;

  @NonNull
  public final TextView rowFriends;

  @NonNull
  public final TextView rowLiveCenter;

  @NonNull
  public final TextView rowMyFavorites;

  @NonNull
  public final TextView rowMyThreads;

  @NonNull
  public final TextView rowQqbotBind;

  @NonNull
  public final TextView rowTheme;

  @NonNull
  public final TextView rowVip;

  @NonNull
  public final TextView rowWallet;

  /**
   * Like every field, its declared type must match the layout element, because bind assigns the
   * lookup result to a local of this type.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCreditsValue;

  @NonNull
  public final TextView tvFansValue;

  @NonNull
  public final TextView tvFavoritesValue;

  @NonNull
  public final TextView tvFollowsValue;

  @NonNull
  public final TextView tvLevelBadge;

  @NonNull
  public final TextView tvPostsValue;

  @NonNull
  public final TextView tvThreadsValue;

  @NonNull
  public final TextView tvTotalCredits;

  @NonNull
  public final TextView tvUid;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final LinearLayout userPanel;

  /**
   * Private so instances only come from bind, which guarantees every argument was found; the
   * parameter order must match the construction call exactly, because many neighbouring parameters
   * are TextView and a swap would compile silently and wire the wrong view.
   */
  private FragmentProfileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAppearanceCover, @NonNull TextView btnAppearanceFrame,
      @NonNull TextView btnEditProfile, @NonNull MaterialButton btnLogin,
      @NonNull TextView btnSignIn, @NonNull LinearLayout creditsContainer,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivAvatarBadge,
      @NonNull ImageView ivAvatarDynamicFrame, @NonNull ImageView ivAvatarFrame,
      @NonNull ImageView ivCover, @NonNull LinearLayout menuGroup,
      @NonNull TextView rowCenterMagic, @NonNull TextView rowCenterMedal,
      @NonNull TextView rowCenterTask, @NonNull TextView rowFriends,
      @NonNull TextView rowLiveCenter, @NonNull TextView rowMyFavorites,
      @NonNull TextView rowMyThreads, @NonNull TextView rowQqbotBind, @NonNull TextView rowTheme,
      @NonNull TextView rowVip, @NonNull TextView rowWallet, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCreditsValue, @NonNull TextView tvFansValue,
      @NonNull TextView tvFavoritesValue, @NonNull TextView tvFollowsValue,
      @NonNull TextView tvLevelBadge, @NonNull TextView tvPostsValue,
      @NonNull TextView tvThreadsValue, @NonNull TextView tvTotalCredits, @NonNull TextView tvUid,
      @NonNull TextView tvUsername, @NonNull TextView tvVersion, @NonNull LinearLayout userPanel) {
    // Plain assignments with no copying or validation, since bind has finished all checks before
    // calling.
    this.rootView = rootView;
    this.btnAppearanceCover = btnAppearanceCover;
    this.btnAppearanceFrame = btnAppearanceFrame;
    this.btnEditProfile = btnEditProfile;
    this.btnLogin = btnLogin;
    this.btnSignIn = btnSignIn;
    this.creditsContainer = creditsContainer;
    this.ivAvatar = ivAvatar;
    this.ivAvatarBadge = ivAvatarBadge;
    this.ivAvatarDynamicFrame = ivAvatarDynamicFrame;
    this.ivAvatarFrame = ivAvatarFrame;
    this.ivCover = ivCover;
    this.menuGroup = menuGroup;
    this.rowCenterMagic = rowCenterMagic;
    this.rowCenterMedal = rowCenterMedal;
    this.rowCenterTask = rowCenterTask;
    this.rowFriends = rowFriends;
    this.rowLiveCenter = rowLiveCenter;
    this.rowMyFavorites = rowMyFavorites;
    this.rowMyThreads = rowMyThreads;
    this.rowQqbotBind = rowQqbotBind;
    this.rowTheme = rowTheme;
    this.rowVip = rowVip;
    this.rowWallet = rowWallet;
    this.toolbar = toolbar;
    this.tvCreditsValue = tvCreditsValue;
    this.tvFansValue = tvFansValue;
    this.tvFavoritesValue = tvFavoritesValue;
    this.tvFollowsValue = tvFollowsValue;
    this.tvLevelBadge = tvLevelBadge;
    this.tvPostsValue = tvPostsValue;
    this.tvThreadsValue = tvThreadsValue;
    this.tvTotalCredits = tvTotalCredits;
    this.tvUid = tvUid;
    this.tvUsername = tvUsername;
    this.tvVersion = tvVersion;
    this.userPanel = userPanel;
  }

  /**
   * Returns the root given to bind; on the inflate paths this is the freshly inflated top-level
   * view that calling code places on screen.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout parameters declared on the root element are not resolved
   * against any container and the result is attached nowhere.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used by the inflater only to produce layout parameters for the root;
   * whether the root is added to it is decided solely by attachToParent.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout's own root instead of the parent;
    // with true, bind would receive the parent and search from there.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException; for example inflate(inflater, null, true) fails here before any lookup
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a view is missing the exception is thrown while the
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere; rootView must itself be a LinearLayout and must contain all
   * 36 ids beneath it, otherwise no binding is returned.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out to the error below with its id.
    int id;
    // Locals declared inside this block go out of scope when it is left, so only id survives into
    // the error code; only the normal path reaches the constructor.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // earliest; if both btn_login and tv_uid are missing, the message reports btn_login because
      // it is checked fourth.
      id = R.id.btn_appearance_cover;
      // The generic result is cast to the declared local type, so a layout element of an
      // unexpected class throws ClassCastException here instead of the missing-view error.
      TextView btnAppearanceCover = ViewBindings.findChildViewById(rootView, id);
      if (btnAppearanceCover == null) {
        break missingId;
      }

      id = R.id.btn_appearance_frame;
      TextView btnAppearanceFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnAppearanceFrame == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      TextView btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      TextView btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.credits_container;
      LinearLayout creditsContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditsContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_badge;
      ImageView ivAvatarBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarBadge == null) {
        break missingId;
      }

      id = R.id.iv_avatar_dynamic_frame;
      ImageView ivAvatarDynamicFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarDynamicFrame == null) {
        break missingId;
      }

      id = R.id.iv_avatar_frame;
      ImageView ivAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFrame == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.menu_group;
      LinearLayout menuGroup = ViewBindings.findChildViewById(rootView, id);
      if (menuGroup == null) {
        break missingId;
      }

      id = R.id.row_center_magic;
      TextView rowCenterMagic = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterMagic == null) {
        break missingId;
      }

      id = R.id.row_center_medal;
      TextView rowCenterMedal = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterMedal == null) {
        break missingId;
      }

      id = R.id.row_center_task;
      TextView rowCenterTask = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterTask == null) {
        break missingId;
      }

      id = R.id.row_friends;
      TextView rowFriends = ViewBindings.findChildViewById(rootView, id);
      if (rowFriends == null) {
        break missingId;
      }

      id = R.id.row_live_center;
      TextView rowLiveCenter = ViewBindings.findChildViewById(rootView, id);
      if (rowLiveCenter == null) {
        break missingId;
      }

      id = R.id.row_my_favorites;
      TextView rowMyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (rowMyFavorites == null) {
        break missingId;
      }

      id = R.id.row_my_threads;
      TextView rowMyThreads = ViewBindings.findChildViewById(rootView, id);
      if (rowMyThreads == null) {
        break missingId;
      }

      id = R.id.row_qqbot_bind;
      TextView rowQqbotBind = ViewBindings.findChildViewById(rootView, id);
      if (rowQqbotBind == null) {
        break missingId;
      }

      id = R.id.row_theme;
      TextView rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
        break missingId;
      }

      id = R.id.row_vip;
      TextView rowVip = ViewBindings.findChildViewById(rootView, id);
      if (rowVip == null) {
        break missingId;
      }

      id = R.id.row_wallet;
      TextView rowWallet = ViewBindings.findChildViewById(rootView, id);
      if (rowWallet == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_credits_value;
      TextView tvCreditsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsValue == null) {
        break missingId;
      }

      id = R.id.tv_fans_value;
      TextView tvFansValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFansValue == null) {
        break missingId;
      }

      id = R.id.tv_favorites_value;
      TextView tvFavoritesValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFavoritesValue == null) {
        break missingId;
      }

      id = R.id.tv_follows_value;
      TextView tvFollowsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowsValue == null) {
        break missingId;
      }

      id = R.id.tv_level_badge;
      TextView tvLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelBadge == null) {
        break missingId;
      }

      id = R.id.tv_posts_value;
      TextView tvPostsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPostsValue == null) {
        break missingId;
      }

      id = R.id.tv_threads_value;
      TextView tvThreadsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadsValue == null) {
        break missingId;
      }

      id = R.id.tv_total_credits;
      TextView tvTotalCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCredits == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.user_panel;
      LinearLayout userPanel = ViewBindings.findChildViewById(rootView, id);
      if (userPanel == null) {
        break missingId;
      }

      // The cast of rootView happens only after every lookup succeeds, so a root that is not a
      // LinearLayout fails with ClassCastException only when all children are present.
      return new FragmentProfileBinding((LinearLayout) rootView, btnAppearanceCover,
          btnAppearanceFrame, btnEditProfile, btnLogin, btnSignIn, creditsContainer, ivAvatar,
          ivAvatarBadge, ivAvatarDynamicFrame, ivAvatarFrame, ivCover, menuGroup, rowCenterMagic,
          rowCenterMedal, rowCenterTask, rowFriends, rowLiveCenter, rowMyFavorites, rowMyThreads,
          rowQqbotBind, rowTheme, rowVip, rowWallet, toolbar, tvCreditsValue, tvFansValue,
          tvFavoritesValue, tvFollowsValue, tvLevelBadge, tvPostsValue, tvThreadsValue,
          tvTotalCredits, tvUid, tvUsername, tvVersion, userPanel);
    }
    // getResourceName converts the numeric id into its readable resource name for the message;
    // this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException whose message ends in the resource name,
    // so a layout lacking tv_version yields a message ending in that view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
