/*
 * Binds the forum list item layout to typed fields: two images, and text views for name,
 * description, stats and last post. inflate builds R.layout.item_forum and passes the root to
 * bind. bind looks up the six views in a fixed order and stops at the first missing one, throwing
 * with its resource name; otherwise it wraps them all in an immutable binding.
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

public final class ItemForumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLastPost;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStats;

  /**
   * Only bind calls this. Four arguments are TextViews and two are ImageViews, so their order must
   * match bind's call, or views would be bound to the wrong fields without a compile error.
   */
  private ItemForumBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChevron,
      @NonNull ImageView ivIcon, @NonNull TextView tvDescription, @NonNull TextView tvLastPost,
      @NonNull TextView tvName, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.ivChevron = ivChevron;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
    this.tvLastPost = tvLastPost;
    this.tvName = tvName;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent, if given, only provides LayoutParams. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_forum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForumBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // The lookup order decides which id is reported. For example, with iv_icon and tv_stats both
      // absent, the error names iv_icon, which comes first.
      id = R.id.iv_chevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_last_post;
      TextView tvLastPost = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPost == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // Reaching this line means all six lookups returned non-null. The root must be a
      // LinearLayout, or the cast throws.
      return new ItemForumBinding((LinearLayout) rootView, ivChevron, ivIcon, tvDescription,
          tvLastPost, tvName, tvStats);
    }
    // Converts the failing id into its full resource name for the message, for example
    // "com.galsavan.forum:id/tv_last_post".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
