/*
 * Holds typed references to the 35 named views of a post row plus its LinearLayout root, so
 * callers can set text, images and listeners without repeated findViewById calls. inflate loads
 * the layout and delegates to bind. bind resolves every id in turn and either builds the instance
 * or throws, so a returned binding never has a null field. Several controls are bound as a group
 * of fields, for example btnMainUp with ivMainUp and tvMainUp. The binding records each view
 * separately and keeps no record of which one contains which. All state is final and set once in
 * the constructor.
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

public final class ItemPostBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed only through getRoot, which narrows
   * the ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a TextView despite the btn prefix, so only TextView members are reachable through
   * this field without a cast.
   */
  @NonNull
  public final TextView btnFloorFollow;

  /**
   * Typed as a LinearLayout, not a Button. The like icon and count are bound separately as ivLike
   * and tvLikeCount.
   */
  @NonNull
  public final LinearLayout btnLike;

  @NonNull
  public final LinearLayout btnMainDown;

  @NonNull
  public final LinearLayout btnMainFavorite;

  @NonNull
  public final LinearLayout btnMainUp;

  @NonNull
  public final TextView btnOnlyAuthorMain;

  @NonNull
  public final TextView btnSortHotMain;

  @NonNull
  public final TextView btnSortNewestMain;

  @NonNull
  public final TextView btnSortOldestMain;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final ImageView ivMainDown;

  @NonNull
  public final ImageView ivMainFavorite;

  @NonNull
  public final ImageView ivMainUp;

  @NonNull
  public final LinearLayout mainPostActions;

  /**
   * Typed as LinearLayout, so callers can add or remove child views through the ViewGroup methods
   * without casting.
   */
  @NonNull
  public final LinearLayout mediaContainer;

  @NonNull
  public final LinearLayout postActionsRow;

  @NonNull
  public final LinearLayout postAuthorRow;

  /**
   * Declared as plain View, so the layout may use any view class for this id without any change to
   * the binding.
   */
  @NonNull
  public final View postFloorDivider;

  @NonNull
  public final LinearLayout sortBarMain;

  @NonNull
  public final LinearLayout sortSegmentTrack;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final TextView tvIsAuthor;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvMainDown;

  @NonNull
  public final TextView tvMainFavorite;

  @NonNull
  public final TextView tvMainUp;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvReplyAction;

  @NonNull
  public final TextView tvReplyCountLabel;

  @NonNull
  public final TextView tvReplyTo;

  @NonNull
  public final TextView tvSetHot;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so a binding comes only from bind, which guarantees every argument was found. Many
   * parameters share the TextView type, so swapping two arguments would still compile but would
   * bind the wrong widgets. The argument order must match this parameter list.
   */
  private ItemPostBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFloorFollow,
      @NonNull LinearLayout btnLike, @NonNull LinearLayout btnMainDown,
      @NonNull LinearLayout btnMainFavorite, @NonNull LinearLayout btnMainUp,
      @NonNull TextView btnOnlyAuthorMain, @NonNull TextView btnSortHotMain,
      @NonNull TextView btnSortNewestMain, @NonNull TextView btnSortOldestMain,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivLike, @NonNull ImageView ivMainDown,
      @NonNull ImageView ivMainFavorite, @NonNull ImageView ivMainUp,
      @NonNull LinearLayout mainPostActions, @NonNull LinearLayout mediaContainer,
      @NonNull LinearLayout postActionsRow, @NonNull LinearLayout postAuthorRow,
      @NonNull View postFloorDivider, @NonNull LinearLayout sortBarMain,
      @NonNull LinearLayout sortSegmentTrack, @NonNull TextView tvAuthor,
      @NonNull TextView tvGroupTitle, @NonNull TextView tvIsAuthor, @NonNull TextView tvLikeCount,
      @NonNull TextView tvMainDown, @NonNull TextView tvMainFavorite, @NonNull TextView tvMainUp,
      @NonNull TextView tvMessage, @NonNull TextView tvPosition, @NonNull TextView tvReplyAction,
      @NonNull TextView tvReplyCountLabel, @NonNull TextView tvReplyTo, @NonNull TextView tvSetHot,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnFloorFollow = btnFloorFollow;
    this.btnLike = btnLike;
    this.btnMainDown = btnMainDown;
    this.btnMainFavorite = btnMainFavorite;
    this.btnMainUp = btnMainUp;
    this.btnOnlyAuthorMain = btnOnlyAuthorMain;
    this.btnSortHotMain = btnSortHotMain;
    this.btnSortNewestMain = btnSortNewestMain;
    this.btnSortOldestMain = btnSortOldestMain;
    this.ivAvatar = ivAvatar;
    this.ivLike = ivLike;
    this.ivMainDown = ivMainDown;
    this.ivMainFavorite = ivMainFavorite;
    this.ivMainUp = ivMainUp;
    this.mainPostActions = mainPostActions;
    this.mediaContainer = mediaContainer;
    this.postActionsRow = postActionsRow;
    this.postAuthorRow = postAuthorRow;
    this.postFloorDivider = postFloorDivider;
    this.sortBarMain = sortBarMain;
    this.sortSegmentTrack = sortSegmentTrack;
    this.tvAuthor = tvAuthor;
    this.tvGroupTitle = tvGroupTitle;
    this.tvIsAuthor = tvIsAuthor;
    this.tvLikeCount = tvLikeCount;
    this.tvMainDown = tvMainDown;
    this.tvMainFavorite = tvMainFavorite;
    this.tvMainUp = tvMainUp;
    this.tvMessage = tvMessage;
    this.tvPosition = tvPosition;
    this.tvReplyAction = tvReplyAction;
    this.tvReplyCountLabel = tvReplyCountLabel;
    this.tvReplyTo = tvReplyTo;
    this.tvSetHot = tvSetHot;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always the same LinearLayout that bind received, never a new view. Attaching or removing it
    // moves every bound child with it.
    return rootView;
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent. The root gets no layout params from a parent and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false even when a parent is given. The parent only supplies layout
    // params, and attachment happens once, in the branch below. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one breaks out and its id is reported.
    int id;
    // The ids are checked in alphabetical order of their names, not in layout order. So when
    // several are missing, the reported one is the alphabetically first, not the first in the
    // layout.
    missingId: {
      id = R.id.btn_floor_follow;
      TextView btnFloorFollow = ViewBindings.findChildViewById(rootView, id);
      // Each local is used only after its null check passes, so the constructor call at the end
      // receives only non-null views.
      if (btnFloorFollow == null) {
        break missingId;
      }

      id = R.id.btn_like;
      LinearLayout btnLike = ViewBindings.findChildViewById(rootView, id);
      if (btnLike == null) {
        break missingId;
      }

      id = R.id.btn_main_down;
      LinearLayout btnMainDown = ViewBindings.findChildViewById(rootView, id);
      if (btnMainDown == null) {
        break missingId;
      }

      id = R.id.btn_main_favorite;
      LinearLayout btnMainFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnMainFavorite == null) {
        break missingId;
      }

      id = R.id.btn_main_up;
      LinearLayout btnMainUp = ViewBindings.findChildViewById(rootView, id);
      if (btnMainUp == null) {
        break missingId;
      }

      id = R.id.btn_only_author_main;
      TextView btnOnlyAuthorMain = ViewBindings.findChildViewById(rootView, id);
      if (btnOnlyAuthorMain == null) {
        break missingId;
      }

      id = R.id.btn_sort_hot_main;
      TextView btnSortHotMain = ViewBindings.findChildViewById(rootView, id);
      if (btnSortHotMain == null) {
        break missingId;
      }

      id = R.id.btn_sort_newest_main;
      TextView btnSortNewestMain = ViewBindings.findChildViewById(rootView, id);
      if (btnSortNewestMain == null) {
        break missingId;
      }

      id = R.id.btn_sort_oldest_main;
      TextView btnSortOldestMain = ViewBindings.findChildViewById(rootView, id);
      if (btnSortOldestMain == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // findChildViewById casts its result to the declared type. A view with this id of another
      // class throws ClassCastException here instead of taking the missing-id path.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.iv_main_down;
      ImageView ivMainDown = ViewBindings.findChildViewById(rootView, id);
      if (ivMainDown == null) {
        break missingId;
      }

      id = R.id.iv_main_favorite;
      ImageView ivMainFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivMainFavorite == null) {
        break missingId;
      }

      id = R.id.iv_main_up;
      ImageView ivMainUp = ViewBindings.findChildViewById(rootView, id);
      if (ivMainUp == null) {
        break missingId;
      }

      id = R.id.main_post_actions;
      LinearLayout mainPostActions = ViewBindings.findChildViewById(rootView, id);
      if (mainPostActions == null) {
        break missingId;
      }

      id = R.id.media_container;
      LinearLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = R.id.post_actions_row;
      LinearLayout postActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (postActionsRow == null) {
        break missingId;
      }

      id = R.id.post_author_row;
      LinearLayout postAuthorRow = ViewBindings.findChildViewById(rootView, id);
      if (postAuthorRow == null) {
        break missingId;
      }

      id = R.id.post_floor_divider;
      // The search covers the descendants of rootView. If more than one descendant carries this
      // id, the first match found is the one bound.
      View postFloorDivider = ViewBindings.findChildViewById(rootView, id);
      if (postFloorDivider == null) {
        break missingId;
      }

      // Every lookup is required. A layout variant without the sort bar, or without any other id
      // here, fails the whole bind rather than leaving a null field.
      id = R.id.sort_bar_main;
      LinearLayout sortBarMain = ViewBindings.findChildViewById(rootView, id);
      if (sortBarMain == null) {
        break missingId;
      }

      id = R.id.sort_segment_track;
      LinearLayout sortSegmentTrack = ViewBindings.findChildViewById(rootView, id);
      if (sortSegmentTrack == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_is_author;
      TextView tvIsAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvIsAuthor == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_main_down;
      TextView tvMainDown = ViewBindings.findChildViewById(rootView, id);
      if (tvMainDown == null) {
        break missingId;
      }

      id = R.id.tv_main_favorite;
      TextView tvMainFavorite = ViewBindings.findChildViewById(rootView, id);
      if (tvMainFavorite == null) {
        break missingId;
      }

      id = R.id.tv_main_up;
      TextView tvMainUp = ViewBindings.findChildViewById(rootView, id);
      if (tvMainUp == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.tv_reply_action;
      TextView tvReplyAction = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyAction == null) {
        break missingId;
      }

      id = R.id.tv_reply_count_label;
      TextView tvReplyCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCountLabel == null) {
        break missingId;
      }

      id = R.id.tv_reply_to;
      TextView tvReplyTo = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyTo == null) {
        break missingId;
      }

      // Example: if the layout lacks tv_set_hot, the 33 earlier lookups succeed, the break leaves
      // id at tv_set_hot, and tv_time is never searched.
      id = R.id.tv_set_hot;
      TextView tvSetHot = ViewBindings.findChildViewById(rootView, id);
      if (tvSetHot == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast only after all 35 lookups succeed. A root that is not a LinearLayout
      // therefore throws ClassCastException only when every id was found; if any id is missing,
      // the missing-id exception comes first.
      return new ItemPostBinding((LinearLayout) rootView, btnFloorFollow, btnLike, btnMainDown,
          btnMainFavorite, btnMainUp, btnOnlyAuthorMain, btnSortHotMain, btnSortNewestMain,
          btnSortOldestMain, ivAvatar, ivLike, ivMainDown, ivMainFavorite, ivMainUp,
          mainPostActions, mediaContainer, postActionsRow, postAuthorRow, postFloorDivider,
          sortBarMain, sortSegmentTrack, tvAuthor, tvGroupTitle, tvIsAuthor, tvLikeCount, tvMainDown,
          tvMainFavorite, tvMainUp, tvMessage, tvPosition, tvReplyAction, tvReplyCountLabel,
          tvReplyTo, tvSetHot, tvTime);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact id
    // that failed rather than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a partly bound
    // object. They must handle the exception or make sure the layout matches.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
