/*
 * Wraps the activity_appearance layout so its thirteen required views are reached through typed
 * final fields instead of repeated lookups. Both inflate overloads build the view tree and pass it
 * to bind, and a caller with an already inflated tree can call bind directly. bind finds each
 * child by ID and calls the private constructor only when every child is present. Otherwise it
 * throws an exception naming the first missing ID.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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

public final class ActivityAppearanceBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned unchanged by getRoot; bind casts it to LinearLayout, so the
   * layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appearanceCoverLabel;

  @NonNull
  public final TextView appearanceFrameLabel;

  @NonNull
  public final MaterialButton btnPickCover;

  @NonNull
  public final MaterialButton btnResetCover;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final LinearLayout coverActions;

  @NonNull
  public final LinearLayout frameOptions;

  @NonNull
  public final HorizontalScrollView frameOptionsScroll;

  @NonNull
  public final LinearLayout frameShopHost;

  @NonNull
  public final ImageView ivAvatarPreview;

  @NonNull
  public final ImageView ivCoverPreview;

  @NonNull
  public final ImageView ivFramePreview;

  /**
   * Looked up under the shared ID toolbar, which the other activity bindings here also use, so
   * each layout must define its own view with that ID.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so instances come only from bind, which has already rejected every null; the
   * constructor just stores the views.
   */
  private ActivityAppearanceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appearanceCoverLabel, @NonNull TextView appearanceFrameLabel,
      @NonNull MaterialButton btnPickCover, @NonNull MaterialButton btnResetCover,
      @NonNull MaterialButton btnSave, @NonNull LinearLayout coverActions,
      @NonNull LinearLayout frameOptions, @NonNull HorizontalScrollView frameOptionsScroll,
      @NonNull LinearLayout frameShopHost, @NonNull ImageView ivAvatarPreview,
      @NonNull ImageView ivCoverPreview, @NonNull ImageView ivFramePreview,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.appearanceCoverLabel = appearanceCoverLabel;
    this.appearanceFrameLabel = appearanceFrameLabel;
    this.btnPickCover = btnPickCover;
    this.btnResetCover = btnResetCover;
    this.btnSave = btnSave;
    this.coverActions = coverActions;
    this.frameOptions = frameOptions;
    this.frameOptionsScroll = frameOptionsScroll;
    this.frameShopHost = frameShopHost;
    this.ivAvatarPreview = ivAvatarPreview;
    this.ivCoverPreview = ivCoverPreview;
    this.ivFramePreview = ivFramePreview;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no parent to build layout
    // parameters from, and the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters here;
    // attaching happens below, and with attachToParent true a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppearanceBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID to report it.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming exactly the
    // view not found; checks run in this fixed order, e.g. with both btn_save and toolbar absent
    // only btn_save is reported.
    missingId: {
      id = R.id.appearance_cover_label;
      // The result type is inferred from the variable, so a view with this ID but of another class
      // fails with ClassCastException here instead of breaking out.
      TextView appearanceCoverLabel = ViewBindings.findChildViewById(rootView, id);
      if (appearanceCoverLabel == null) {
        break missingId;
      }

      id = R.id.appearance_frame_label;
      TextView appearanceFrameLabel = ViewBindings.findChildViewById(rootView, id);
      if (appearanceFrameLabel == null) {
        break missingId;
      }

      id = R.id.btn_pick_cover;
      MaterialButton btnPickCover = ViewBindings.findChildViewById(rootView, id);
      if (btnPickCover == null) {
        break missingId;
      }

      id = R.id.btn_reset_cover;
      MaterialButton btnResetCover = ViewBindings.findChildViewById(rootView, id);
      if (btnResetCover == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cover_actions;
      LinearLayout coverActions = ViewBindings.findChildViewById(rootView, id);
      if (coverActions == null) {
        break missingId;
      }

      id = R.id.frame_options;
      LinearLayout frameOptions = ViewBindings.findChildViewById(rootView, id);
      if (frameOptions == null) {
        break missingId;
      }

      id = R.id.frame_options_scroll;
      HorizontalScrollView frameOptionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (frameOptionsScroll == null) {
        break missingId;
      }

      id = R.id.frame_shop_host;
      LinearLayout frameShopHost = ViewBindings.findChildViewById(rootView, id);
      if (frameShopHost == null) {
        break missingId;
      }

      id = R.id.iv_avatar_preview;
      ImageView ivAvatarPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarPreview == null) {
        break missingId;
      }

      id = R.id.iv_cover_preview;
      ImageView ivCoverPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverPreview == null) {
        break missingId;
      }

      id = R.id.iv_frame_preview;
      ImageView ivFramePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivFramePreview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView itself was never looked up, so this cast is the only check on its type.
      return new ActivityAppearanceBinding((LinearLayout) rootView, appearanceCoverLabel,
          appearanceFrameLabel, btnPickCover, btnResetCover, btnSave, coverActions, frameOptions,
          frameOptionsScroll, frameShopHost, ivAvatarPreview, ivCoverPreview, ivFramePreview,
          toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form, e.g. a missing toolbar gives a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
