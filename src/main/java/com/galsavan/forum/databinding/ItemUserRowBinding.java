/*
 * Binds the user row layout R.layout.item_user_row. Inflate builds the tree, and bind looks up the
 * avatar, follow-state, name and uid children in that order, stopping at the first missing one
 * with a NullPointerException that names it. The root LinearLayout is stored twice: as the private
 * rootView returned by getRoot and as the public rowRoot.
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

import com.galsavan.forum.R;

public final class ItemUserRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Same object as the result of getRoot; exposed as a field so callers can reach the row root
   * directly.
   */
  @NonNull
  public final LinearLayout rowRoot;

  @NonNull
  public final TextView tvFollowState;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUid;

  private ItemUserRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull LinearLayout rowRoot, @NonNull TextView tvFollowState, @NonNull TextView tvName,
      @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.rowRoot = rowRoot;
    this.tvFollowState = tvFollowState;
    this.tvName = tvName;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    missingId: {
      // Example: if only tv_name is missing, the avatar and follow-state lookups pass, id is
      // R.id.tv_name at the break, and tv_uid is never searched.
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // Cast from the root rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, after the avatar lookup but before the text views are checked.
      LinearLayout rowRoot = (LinearLayout) rootView;

      id = R.id.tv_follow_state;
      TextView tvFollowState = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowState == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; rootView and rowRoot receive the same cast
      // root.
      return new ItemUserRowBinding((LinearLayout) rootView, ivAvatar, rowRoot, tvFollowState,
          tvName, tvUid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
