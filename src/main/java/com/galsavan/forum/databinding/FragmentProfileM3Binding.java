/*
 * Binds the profile screen layout to typed fields, so callers reach each view directly instead of
 * searching by id. The two inflate methods build the view tree from R.layout.fragment_profile_m3
 * and hand its root to bind. bind looks up every required view beneath the root and stops at the
 * first one that is absent, throwing with that view's resource name; otherwise it passes all of
 * them to the private constructor. Every field is final, so a binding never changes after bind
 * returns, and getRoot gives the LinearLayout at the top of the tree.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.galsavan.forum.R;

public final class FragmentProfileM3Binding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot. It is the same object as profileRoot,
   * because bind passes the one root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final MaterialButton btnAppearanceFrame;

  @NonNull
  public final MaterialButton btnEditProfile;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialCardView creditsContainer;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarFrame;

  @NonNull
  public final LinearLayout menuGroup;

  @NonNull
  public final LinearLayout profileContent;

  /**
   * Not found by id like the other fields: bind casts the root itself into this field. It is
   * therefore always identical to getRoot().
   */
  @NonNull
  public final LinearLayout profileRoot;

  @NonNull
  public final NestedScrollView profileScroll;

  @NonNull
  public final MaterialButton rowCenterMagic;

  @NonNull
  public final MaterialButton rowCenterMedal;

  @NonNull
  public final MaterialButton rowCenterTask;

  @NonNull
  public final MaterialButton rowMyFavorites;

  @NonNull
  public final MaterialButton rowMyThreads;

  @NonNull
  public final MaterialButton rowTheme;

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

  /**
   * Typed as a MaterialButton, not a TextView, because bind looks up tv_version as a
   * MaterialButton. Button APIs apply to it despite the tv prefix.
   */
  @NonNull
  public final MaterialButton tvVersion;

  @NonNull
  public final MaterialCardView userPanel;

  /**
   * Private, so bind is the only way to build an instance. The arguments are positional and many
   * share a type, for example thirteen TextViews. Swapping two of them in bind's call would
   * compile and silently bind the wrong views, so the parameter order must match that call
   * exactly.
   */
  private FragmentProfileM3Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout avatarContainer, @NonNull MaterialButton btnAppearanceFrame,
      @NonNull MaterialButton btnEditProfile, @NonNull MaterialButton btnLogin,
      @NonNull MaterialCardView creditsContainer, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivAvatarFrame, @NonNull LinearLayout menuGroup,
      @NonNull LinearLayout profileContent, @NonNull LinearLayout profileRoot,
      @NonNull NestedScrollView profileScroll, @NonNull MaterialButton rowCenterMagic,
      @NonNull MaterialButton rowCenterMedal, @NonNull MaterialButton rowCenterTask,
      @NonNull MaterialButton rowMyFavorites, @NonNull MaterialButton rowMyThreads,
      @NonNull MaterialButton rowTheme, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCreditsValue, @NonNull TextView tvFansValue,
      @NonNull TextView tvFavoritesValue, @NonNull TextView tvFollowsValue,
      @NonNull TextView tvLevelBadge, @NonNull TextView tvPostsValue,
      @NonNull TextView tvThreadsValue, @NonNull TextView tvTotalCredits, @NonNull TextView tvUid,
      @NonNull TextView tvUsername, @NonNull MaterialButton tvVersion,
      @NonNull MaterialCardView userPanel) {
    this.rootView = rootView;
    this.avatarContainer = avatarContainer;
    this.btnAppearanceFrame = btnAppearanceFrame;
    this.btnEditProfile = btnEditProfile;
    this.btnLogin = btnLogin;
    this.creditsContainer = creditsContainer;
    this.ivAvatar = ivAvatar;
    this.ivAvatarFrame = ivAvatarFrame;
    this.menuGroup = menuGroup;
    this.profileContent = profileContent;
    this.profileRoot = profileRoot;
    this.profileScroll = profileScroll;
    this.rowCenterMagic = rowCenterMagic;
    this.rowCenterMedal = rowCenterMedal;
    this.rowCenterTask = rowCenterTask;
    this.rowMyFavorites = rowMyFavorites;
    this.rowMyThreads = rowMyThreads;
    this.rowTheme = rowTheme;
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
   * Returns the same root on every call; the binding never replaces it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With no parent, the root's layout_ attributes have no container to
   * turn them into LayoutParams, so the caller must attach the view itself with suitable params.
   */
  @NonNull
  public static FragmentProfileM3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies LayoutParams here.
    // Attaching happens separately below, so bind receives the same detached root whichever flag
    // the caller gives.
    View root = inflater.inflate(R.layout.fragment_profile_m3, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, the addView call
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. rootView must be a LinearLayout, and every id
   * checked below must exist under it, or bind throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentProfileM3Binding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // The checks run in a fixed order, and only the first failure is reported. For example, if
      // both btn_login and toolbar are missing, the error names btn_login, because it is checked
      // earlier.
      id = R.id.avatar_container;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btn_appearance_frame;
      MaterialButton btnAppearanceFrame = ViewBindings.findChildViewById(rootView, id);
      if (btnAppearanceFrame == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      MaterialButton btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.credits_container;
      MaterialCardView creditsContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditsContainer == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_frame;
      ImageView ivAvatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarFrame == null) {
        break missingId;
      }

      id = R.id.menu_group;
      LinearLayout menuGroup = ViewBindings.findChildViewById(rootView, id);
      if (menuGroup == null) {
        break missingId;
      }

      id = R.id.profile_content;
      LinearLayout profileContent = ViewBindings.findChildViewById(rootView, id);
      if (profileContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below
      // rootView and would never return the root itself. If the root is not a LinearLayout, this
      // throws a ClassCastException before the remaining ids are checked.
      LinearLayout profileRoot = (LinearLayout) rootView;

      id = R.id.profile_scroll;
      NestedScrollView profileScroll = ViewBindings.findChildViewById(rootView, id);
      if (profileScroll == null) {
        break missingId;
      }

      id = R.id.row_center_magic;
      MaterialButton rowCenterMagic = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterMagic == null) {
        break missingId;
      }

      id = R.id.row_center_medal;
      MaterialButton rowCenterMedal = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterMedal == null) {
        break missingId;
      }

      id = R.id.row_center_task;
      MaterialButton rowCenterTask = ViewBindings.findChildViewById(rootView, id);
      if (rowCenterTask == null) {
        break missingId;
      }

      id = R.id.row_my_favorites;
      MaterialButton rowMyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (rowMyFavorites == null) {
        break missingId;
      }

      id = R.id.row_my_threads;
      MaterialButton rowMyThreads = ViewBindings.findChildViewById(rootView, id);
      if (rowMyThreads == null) {
        break missingId;
      }

      id = R.id.row_theme;
      MaterialButton rowTheme = ViewBindings.findChildViewById(rootView, id);
      if (rowTheme == null) {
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
      MaterialButton tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.user_panel;
      MaterialCardView userPanel = ViewBindings.findChildViewById(rootView, id);
      if (userPanel == null) {
        break missingId;
      }

      // All thirty lookups have succeeded by this point, so every field of the new binding is
      // non-null.
      return new FragmentProfileM3Binding((LinearLayout) rootView, avatarContainer,
          btnAppearanceFrame, btnEditProfile, btnLogin, creditsContainer, ivAvatar, ivAvatarFrame,
          menuGroup, profileContent, profileRoot, profileScroll, rowCenterMagic, rowCenterMedal,
          rowCenterTask, rowMyFavorites, rowMyThreads, rowTheme, toolbar, tvCreditsValue,
          tvFansValue, tvFavoritesValue, tvFollowsValue, tvLevelBadge, tvPostsValue,
          tvThreadsValue, tvTotalCredits, tvUid, tvUsername, tvVersion, userPanel);
    }
    // id still holds the value assigned just before the failing lookup. getResourceName turns it
    // into a package:type/entry name, so a missing btn_login gives a message ending in
    // "com.galsavan.forum:id/btn_login".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
