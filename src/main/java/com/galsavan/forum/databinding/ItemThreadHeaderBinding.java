/*
 * Binds the thread header layout. One of two static inflate overloads builds the view tree from
 * R.layout.item_thread_header, then bind looks up 33 child views by id. It hands them, with the
 * root, to a private constructor that stores them in final fields. Callers reach the views through
 * those public fields and the root through getRoot, so bind must succeed before any field can be
 * used. A missing child aborts bind with a NullPointerException naming that id, so an incomplete
 * object is never built. The root also serves as headerRoot, so the two always hold the same
 * object.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * Instances cannot change after construction: every field is final and assigned once in the
 * constructor, and bind is the only way to create one.
 */
public final class ItemThreadHeaderBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot; bind casts the same
   * view to LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFollow;

  @NonNull
  public final MaterialButton btnLotteryJoin;

  /**
   * The only-author control and the three sort controls are typed as TextView, not as buttons, so
   * only TextView methods are available on them without a cast.
   */
  @NonNull
  public final TextView btnOnlyAuthor;

  @NonNull
  public final TextView btnSortHot;

  @NonNull
  public final TextView btnSortNewest;

  @NonNull
  public final TextView btnSortOldest;

  /**
   * Holds the same object as rootView, because bind assigns the cast root here instead of
   * searching for a child.
   */
  @NonNull
  public final LinearLayout headerRoot;

  @NonNull
  public final LinearLayout hotPostsCard;

  @NonNull
  public final LinearLayout hotPostsList;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout lotteryCard;

  @NonNull
  public final LinearLayout lotteryPrizeBox;

  @NonNull
  public final LinearLayout lotteryPrizeList;

  @NonNull
  public final ProgressBar pbLottery;

  @NonNull
  public final LinearLayout sortBar;

  /**
   * Distinct from headerRoot: bind finds this one as a descendant under R.id.thread_header.
   */
  @NonNull
  public final LinearLayout threadHeader;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorTag;

  @NonNull
  public final TextView tvForumName;

  @NonNull
  public final TextView tvHotPostsSubtitle;

  @NonNull
  public final TextView tvHotPostsTitle;

  @NonNull
  public final TextView tvLotteryDraw;

  @NonNull
  public final TextView tvLotteryHint;

  @NonNull
  public final TextView tvLotteryPrize;

  @NonNull
  public final TextView tvLotteryPrizeLabel;

  @NonNull
  public final TextView tvLotteryProgress;

  @NonNull
  public final TextView tvLotteryStatus;

  @NonNull
  public final TextView tvLotteryTitle;

  @NonNull
  public final TextView tvLotteryWinners;

  @NonNull
  public final TextView tvRepliesInline;

  @NonNull
  public final TextView tvStats;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvViewsInline;

  /**
   * Private so that instances come only from bind, which has already checked every looked-up view
   * for null before calling it.
   */
  private ItemThreadHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFollow, @NonNull MaterialButton btnLotteryJoin,
      @NonNull TextView btnOnlyAuthor, @NonNull TextView btnSortHot, @NonNull TextView btnSortNewest,
      @NonNull TextView btnSortOldest, @NonNull LinearLayout headerRoot,
      @NonNull LinearLayout hotPostsCard, @NonNull LinearLayout hotPostsList,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout lotteryCard,
      @NonNull LinearLayout lotteryPrizeBox, @NonNull LinearLayout lotteryPrizeList,
      @NonNull ProgressBar pbLottery, @NonNull LinearLayout sortBar,
      @NonNull LinearLayout threadHeader, @NonNull TextView tvAuthor, @NonNull TextView tvAuthorTag,
      @NonNull TextView tvForumName, @NonNull TextView tvHotPostsSubtitle,
      @NonNull TextView tvHotPostsTitle, @NonNull TextView tvLotteryDraw,
      @NonNull TextView tvLotteryHint, @NonNull TextView tvLotteryPrize,
      @NonNull TextView tvLotteryPrizeLabel, @NonNull TextView tvLotteryProgress,
      @NonNull TextView tvLotteryStatus, @NonNull TextView tvLotteryTitle,
      @NonNull TextView tvLotteryWinners, @NonNull TextView tvRepliesInline,
      @NonNull TextView tvStats, @NonNull TextView tvSubject, @NonNull TextView tvTime,
      @NonNull TextView tvViewsInline) {
    this.rootView = rootView;
    this.btnFollow = btnFollow;
    this.btnLotteryJoin = btnLotteryJoin;
    this.btnOnlyAuthor = btnOnlyAuthor;
    this.btnSortHot = btnSortHot;
    this.btnSortNewest = btnSortNewest;
    this.btnSortOldest = btnSortOldest;
    this.headerRoot = headerRoot;
    this.hotPostsCard = hotPostsCard;
    this.hotPostsList = hotPostsList;
    this.ivAvatar = ivAvatar;
    this.lotteryCard = lotteryCard;
    this.lotteryPrizeBox = lotteryPrizeBox;
    this.lotteryPrizeList = lotteryPrizeList;
    this.pbLottery = pbLottery;
    this.sortBar = sortBar;
    this.threadHeader = threadHeader;
    this.tvAuthor = tvAuthor;
    this.tvAuthorTag = tvAuthorTag;
    this.tvForumName = tvForumName;
    this.tvHotPostsSubtitle = tvHotPostsSubtitle;
    this.tvHotPostsTitle = tvHotPostsTitle;
    this.tvLotteryDraw = tvLotteryDraw;
    this.tvLotteryHint = tvLotteryHint;
    this.tvLotteryPrize = tvLotteryPrize;
    this.tvLotteryPrizeLabel = tvLotteryPrizeLabel;
    this.tvLotteryProgress = tvLotteryProgress;
    this.tvLotteryStatus = tvLotteryStatus;
    this.tvLotteryTitle = tvLotteryTitle;
    this.tvLotteryWinners = tvLotteryWinners;
    this.tvRepliesInline = tvRepliesInline;
    this.tvStats = tvStats;
    this.tvSubject = tvSubject;
    this.tvTime = tvTime;
    this.tvViewsInline = tvViewsInline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThreadHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThreadHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root. Attachment
    // is always false here and is done by addView below, so bind receives the new root rather than
    // the parent in both cases.
    View root = inflater.inflate(R.layout.item_thread_header, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThreadHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Every break inside this labeled block skips the constructor call and falls through to the
    // throw, with id still set to the lookup that failed.
    missingId: {
      // Example: if tv_author is absent, the 15 lookups before it succeed, id holds R.id.tv_author
      // when the break runs, and the 17 after it are skipped. The inferred type of each assignment
      // casts the found view, so a view of another class under an id throws ClassCastException
      // instead of breaking.
      id = R.id.btn_follow;
      MaterialButton btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_lottery_join;
      MaterialButton btnLotteryJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnLotteryJoin == null) {
        break missingId;
      }

      id = R.id.btn_only_author;
      TextView btnOnlyAuthor = ViewBindings.findChildViewById(rootView, id);
      if (btnOnlyAuthor == null) {
        break missingId;
      }

      id = R.id.btn_sort_hot;
      TextView btnSortHot = ViewBindings.findChildViewById(rootView, id);
      if (btnSortHot == null) {
        break missingId;
      }

      id = R.id.btn_sort_newest;
      TextView btnSortNewest = ViewBindings.findChildViewById(rootView, id);
      if (btnSortNewest == null) {
        break missingId;
      }

      id = R.id.btn_sort_oldest;
      TextView btnSortOldest = ViewBindings.findChildViewById(rootView, id);
      if (btnSortOldest == null) {
        break missingId;
      }

      // The root is not searched for but cast directly. This throws ClassCastException if the top
      // of the tree is not a LinearLayout, before the remaining lookups run.
      LinearLayout headerRoot = (LinearLayout) rootView;

      id = R.id.hot_posts_card;
      LinearLayout hotPostsCard = ViewBindings.findChildViewById(rootView, id);
      if (hotPostsCard == null) {
        break missingId;
      }

      id = R.id.hot_posts_list;
      LinearLayout hotPostsList = ViewBindings.findChildViewById(rootView, id);
      if (hotPostsList == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.lottery_card;
      LinearLayout lotteryCard = ViewBindings.findChildViewById(rootView, id);
      if (lotteryCard == null) {
        break missingId;
      }

      id = R.id.lottery_prize_box;
      LinearLayout lotteryPrizeBox = ViewBindings.findChildViewById(rootView, id);
      if (lotteryPrizeBox == null) {
        break missingId;
      }

      id = R.id.lottery_prize_list;
      LinearLayout lotteryPrizeList = ViewBindings.findChildViewById(rootView, id);
      if (lotteryPrizeList == null) {
        break missingId;
      }

      id = R.id.pb_lottery;
      ProgressBar pbLottery = ViewBindings.findChildViewById(rootView, id);
      if (pbLottery == null) {
        break missingId;
      }

      id = R.id.sort_bar;
      LinearLayout sortBar = ViewBindings.findChildViewById(rootView, id);
      if (sortBar == null) {
        break missingId;
      }

      id = R.id.thread_header;
      LinearLayout threadHeader = ViewBindings.findChildViewById(rootView, id);
      if (threadHeader == null) {
        break missingId;
      }

      id = R.id.tv_author;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tv_author_tag;
      TextView tvAuthorTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorTag == null) {
        break missingId;
      }

      id = R.id.tv_forum_name;
      TextView tvForumName = ViewBindings.findChildViewById(rootView, id);
      if (tvForumName == null) {
        break missingId;
      }

      id = R.id.tv_hot_posts_subtitle;
      TextView tvHotPostsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHotPostsSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_hot_posts_title;
      TextView tvHotPostsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHotPostsTitle == null) {
        break missingId;
      }

      id = R.id.tv_lottery_draw;
      TextView tvLotteryDraw = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryDraw == null) {
        break missingId;
      }

      id = R.id.tv_lottery_hint;
      TextView tvLotteryHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryHint == null) {
        break missingId;
      }

      id = R.id.tv_lottery_prize;
      TextView tvLotteryPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryPrize == null) {
        break missingId;
      }

      id = R.id.tv_lottery_prize_label;
      TextView tvLotteryPrizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryPrizeLabel == null) {
        break missingId;
      }

      id = R.id.tv_lottery_progress;
      TextView tvLotteryProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryProgress == null) {
        break missingId;
      }

      id = R.id.tv_lottery_status;
      TextView tvLotteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryStatus == null) {
        break missingId;
      }

      id = R.id.tv_lottery_title;
      TextView tvLotteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryTitle == null) {
        break missingId;
      }

      id = R.id.tv_lottery_winners;
      TextView tvLotteryWinners = ViewBindings.findChildViewById(rootView, id);
      if (tvLotteryWinners == null) {
        break missingId;
      }

      id = R.id.tv_replies_inline;
      TextView tvRepliesInline = ViewBindings.findChildViewById(rootView, id);
      if (tvRepliesInline == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_views_inline;
      TextView tvViewsInline = ViewBindings.findChildViewById(rootView, id);
      if (tvViewsInline == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast again for the rootView
      // field, giving the same object as headerRoot.
      return new ItemThreadHeaderBinding((LinearLayout) rootView, btnFollow, btnLotteryJoin,
          btnOnlyAuthor, btnSortHot, btnSortNewest, btnSortOldest, headerRoot, hotPostsCard,
          hotPostsList, ivAvatar, lotteryCard, lotteryPrizeBox, lotteryPrizeList, pbLottery,
          sortBar, threadHeader, tvAuthor, tvAuthorTag, tvForumName, tvHotPostsSubtitle,
          tvHotPostsTitle, tvLotteryDraw, tvLotteryHint, tvLotteryPrize, tvLotteryPrizeLabel,
          tvLotteryProgress, tvLotteryStatus, tvLotteryTitle, tvLotteryWinners, tvRepliesInline,
          tvStats, tvSubject, tvTime, tvViewsInline);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
