/*
 * Holds typed references to the user card dialog's views: btnClose, btnFollow, btnPm, the avatar
 * image, four tile containers with their own counter text views, and labels for name, group, uid,
 * registration date, signature and loading state. Creating one always goes through bind, either
 * directly or after inflate builds the tree. Eighteen child lookups must succeed before the
 * private constructor runs. The tiles and the tv fields are separate references; nothing here
 * links a tile to its counter, so click handling on a container and text updates go through
 * different fields.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

public final class DialogUserCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  /**
   * Typed as MaterialButton rather than Button, so callers can use the Material setters on
   * btnFollow and btnPm without casting.
   */
  @NonNull
  public final MaterialButton btnFollow;

  @NonNull
  public final MaterialButton btnPm;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * The four tile fields are LinearLayout containers found by their own ids, separate from the
   * similarly named tv fields.
   */
  @NonNull
  public final LinearLayout tileCredits;

  @NonNull
  public final LinearLayout tileFans;

  @NonNull
  public final LinearLayout tilePosts;

  @NonNull
  public final LinearLayout tileThreads;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvFans;

  @NonNull
  public final TextView tvGroup;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPosts;

  @NonNull
  public final TextView tvRegdate;

  @NonNull
  public final TextView tvSignature;

  @NonNull
  public final TextView tvThreads;

  @NonNull
  public final TextView tvUid;

  /**
   * Takes the root plus eighteen children in the same order that bind resolves them. It is
   * private, so every instance has passed all the null checks.
   */
  private DialogUserCardBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnFollow, @NonNull MaterialButton btnPm, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout tileCredits, @NonNull LinearLayout tileFans,
      @NonNull LinearLayout tilePosts, @NonNull LinearLayout tileThreads,
      @NonNull TextView tvCredits, @NonNull TextView tvFans, @NonNull TextView tvGroup,
      @NonNull TextView tvLoading, @NonNull TextView tvName, @NonNull TextView tvPosts,
      @NonNull TextView tvRegdate, @NonNull TextView tvSignature, @NonNull TextView tvThreads,
      @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnFollow = btnFollow;
    this.btnPm = btnPm;
    this.ivAvatar = ivAvatar;
    this.tileCredits = tileCredits;
    this.tileFans = tileFans;
    this.tilePosts = tilePosts;
    this.tileThreads = tileThreads;
    this.tvCredits = tvCredits;
    this.tvFans = tvFans;
    this.tvGroup = tvGroup;
    this.tvLoading = tvLoading;
    this.tvName = tvName;
    this.tvPosts = tvPosts;
    this.tvRegdate = tvRegdate;
    this.tvSignature = tvSignature;
    this.tvThreads = tvThreads;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root that bind checked, typed so that no cast is needed.
    return rootView;
  }

  @NonNull
  public static DialogUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root element's layout_ attributes are ignored, and the dialog's
    // width and height then come from whatever container it ends up in.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent, not the card root, which is why
    // false is used and the root is added by hand.
    View root = inflater.inflate(R.layout.dialog_user_card, parent, false);
    if (attachToParent) {
      // The caller must pass a non-null parent whenever attachToParent is true, or addView throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The lookup order fixes which view a failure reports. If iv_avatar and tv_name are both
    // absent, iv_avatar is named, because its lookup comes fourth and the block is left there.
    missingId: {
      id = R.id.btn_close;
      // The lookup returns a generic type that is unchecked until assignment. So if the layout
      // gives btn_close a view that is not an ImageButton, this assignment throws a
      // ClassCastException instead of breaking to the missing-view message.
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      MaterialButton btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_pm;
      MaterialButton btnPm = ViewBindings.findChildViewById(rootView, id);
      if (btnPm == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tile_credits;
      LinearLayout tileCredits = ViewBindings.findChildViewById(rootView, id);
      if (tileCredits == null) {
        break missingId;
      }

      id = R.id.tile_fans;
      LinearLayout tileFans = ViewBindings.findChildViewById(rootView, id);
      if (tileFans == null) {
        break missingId;
      }

      id = R.id.tile_posts;
      LinearLayout tilePosts = ViewBindings.findChildViewById(rootView, id);
      if (tilePosts == null) {
        break missingId;
      }

      id = R.id.tile_threads;
      LinearLayout tileThreads = ViewBindings.findChildViewById(rootView, id);
      if (tileThreads == null) {
        break missingId;
      }

      id = R.id.tv_credits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tv_fans;
      TextView tvFans = ViewBindings.findChildViewById(rootView, id);
      if (tvFans == null) {
        break missingId;
      }

      id = R.id.tv_group;
      TextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_posts;
      TextView tvPosts = ViewBindings.findChildViewById(rootView, id);
      if (tvPosts == null) {
        break missingId;
      }

      id = R.id.tv_regdate;
      TextView tvRegdate = ViewBindings.findChildViewById(rootView, id);
      if (tvRegdate == null) {
        break missingId;
      }

      id = R.id.tv_signature;
      TextView tvSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvSignature == null) {
        break missingId;
      }

      id = R.id.tv_threads;
      TextView tvThreads = ViewBindings.findChildViewById(rootView, id);
      if (tvThreads == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // Casting the root comes after all eighteen lookups. A tree whose root is not a LinearLayout
      // therefore passes every child check and then fails here.
      return new DialogUserCardBinding((LinearLayout) rootView, btnClose, btnFollow, btnPm,
          ivAvatar, tileCredits, tileFans, tilePosts, tileThreads, tvCredits, tvFans, tvGroup,
          tvLoading, tvName, tvPosts, tvRegdate, tvSignature, tvThreads, tvUid);
    }
    // id still holds the last id assigned before the break, which is the first one not found, so
    // the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
