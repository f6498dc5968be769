/*
 * Holds typed references to the views of the activity_thread_detail layout, so callers reach them
 * as fields instead of searching the view tree themselves. A caller either inflates the layout
 * through one of the inflate overloads or hands an already inflated root to bind. Both paths end
 * in bind, which looks up every required child by id in a fixed order and builds the instance
 * through the private constructor. Construction either yields a binding whose view fields are all
 * non-null or fails with a NullPointerException naming the first missing id, so code using the
 * fields never needs to check them for null. The root must be a FrameLayout, because bind casts it
 * to one.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galsavan.forum.R;
import com.galsavan.forum.ui.common.SmileyPanelView;

/**
 * Shares field names with ActivityThreadDetailM3Binding for views both layouts have, but several
 * of their types differ, so code cannot use one binding's fields where the other's are expected
 * without casts.
 */
public final class ActivityThreadDetailBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnAudioDrama;

  @NonNull
  public final LinearLayout btnBottomComment;

  @NonNull
  public final LinearLayout btnBottomFavorite;

  @NonNull
  public final LinearLayout btnBottomLike;

  /**
   * Typed as a plain View, unlike the other bottom buttons, so only View methods are available on
   * it without a cast.
   */
  @NonNull
  public final View btnBottomShare;

  @NonNull
  public final ImageButton btnFavorite;

  @NonNull
  public final ImageButton btnListen;

  @NonNull
  public final LinearLayout btnReplyFull;

  @NonNull
  public final ImageButton btnReplySend;

  @NonNull
  public final ImageButton btnReplySmiley;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final ImageButton btnTtsStop;

  @NonNull
  public final ImageButton btnTtsToggle;

  @NonNull
  public final EditText etReply;

  @NonNull
  public final ImageView ivBottomFavorite;

  @NonNull
  public final ImageView ivBottomLike;

  @NonNull
  public final LinearLayout replyBar;

  @NonNull
  public final LinearLayout replyInputBox;

  @NonNull
  public final RecyclerView rvPosts;

  @NonNull
  public final SmileyPanelView smileyPanel;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final LinearLayout ttsBar;

  @NonNull
  public final View ttsDivider;

  @NonNull
  public final TextView tvBottomCommentCount;

  @NonNull
  public final TextView tvBottomLikeCount;

  /**
   * Bound as a LinearLayout in this layout, while the M3 binding types its field of the same name
   * as a TextView, so code cannot call TextView methods on this field.
   */
  @NonNull
  public final LinearLayout tvEmpty;

  @NonNull
  public final TextView tvTtsState;

  /**
   * Private, so bind is the only way to obtain an instance; the views are stored as given, and
   * bind has already rejected any null before calling here.
   */
  private ActivityThreadDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnAudioDrama, @NonNull LinearLayout btnBottomComment,
      @NonNull LinearLayout btnBottomFavorite, @NonNull LinearLayout btnBottomLike,
      @NonNull View btnBottomShare, @NonNull ImageButton btnFavorite, @NonNull ImageButton btnListen,
      @NonNull LinearLayout btnReplyFull, @NonNull ImageButton btnReplySend,
      @NonNull ImageButton btnReplySmiley, @NonNull ImageButton btnShare,
      @NonNull ImageButton btnTtsStop, @NonNull ImageButton btnTtsToggle, @NonNull EditText etReply,
      @NonNull ImageView ivBottomFavorite, @NonNull ImageView ivBottomLike,
      @NonNull LinearLayout replyBar, @NonNull LinearLayout replyInputBox,
      @NonNull RecyclerView rvPosts, @NonNull SmileyPanelView smileyPanel,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar,
      @NonNull LinearLayout ttsBar, @NonNull View ttsDivider,
      @NonNull TextView tvBottomCommentCount, @NonNull TextView tvBottomLikeCount,
      @NonNull LinearLayout tvEmpty, @NonNull TextView tvTtsState) {
    this.rootView = rootView;
    this.btnAudioDrama = btnAudioDrama;
    this.btnBottomComment = btnBottomComment;
    this.btnBottomFavorite = btnBottomFavorite;
    this.btnBottomLike = btnBottomLike;
    this.btnBottomShare = btnBottomShare;
    this.btnFavorite = btnFavorite;
    this.btnListen = btnListen;
    this.btnReplyFull = btnReplyFull;
    this.btnReplySend = btnReplySend;
    this.btnReplySmiley = btnReplySmiley;
    this.btnShare = btnShare;
    this.btnTtsStop = btnTtsStop;
    this.btnTtsToggle = btnTtsToggle;
    this.etReply = etReply;
    this.ivBottomFavorite = ivBottomFavorite;
    this.ivBottomLike = ivBottomLike;
    this.replyBar = replyBar;
    this.replyInputBox = replyInputBox;
    this.rvPosts = rvPosts;
    this.smileyPanel = smileyPanel;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.ttsBar = ttsBar;
    this.ttsDivider = ttsDivider;
    this.tvBottomCommentCount = tvBottomCommentCount;
    this.tvBottomLikeCount = tvBottomLikeCount;
    this.tvEmpty = tvEmpty;
    this.tvTtsState = tvTtsState;
  }

  /**
   * The covariant FrameLayout return type saves callers a cast from View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root takes no layout parameters from a container and is
   * attached to nothing until the caller places it.
   */
  @NonNull
  public static ActivityThreadDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root, but
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // is what bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_thread_detail, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps root pointing at the layout root; parent must be non-null
      // whenever attachToParent is true.
      parent.addView(root);
    }
    // Every inflate path goes through bind, so an inflated layout lacking a required id fails here
    // as well.
    return bind(root);
  }

  @NonNull
  public static ActivityThreadDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    // Labeled block acting as a single exit for all failures: the success path returns from inside
    // it, and any break falls through to the error code after the closing brace.
    missingId: {
      id = R.id.btn_audio_drama;
      // findChildViewById searches the root's descendants but not the root itself. The generic
      // result is cast to the local's type on assignment, so a view with this id but of another
      // class throws ClassCastException here instead of being reported as missing.
      ImageButton btnAudioDrama = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioDrama == null) {
        // The order of these lookups decides which id gets reported: if both btn_audio_drama and
        // toolbar were absent, this break fires first and the message names btn_audio_drama.
        break missingId;
      }

      id = R.id.btn_bottom_comment;
      LinearLayout btnBottomComment = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomComment == null) {
        break missingId;
      }

      id = R.id.btn_bottom_favorite;
      LinearLayout btnBottomFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomFavorite == null) {
        break missingId;
      }

      id = R.id.btn_bottom_like;
      LinearLayout btnBottomLike = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomLike == null) {
        break missingId;
      }

      id = R.id.btn_bottom_share;
      // Looked up as a plain View, so a view of any class with this id is accepted.
      View btnBottomShare = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomShare == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_listen;
      ImageButton btnListen = ViewBindings.findChildViewById(rootView, id);
      if (btnListen == null) {
        break missingId;
      }

      id = R.id.btn_reply_full;
      LinearLayout btnReplyFull = ViewBindings.findChildViewById(rootView, id);
      if (btnReplyFull == null) {
        break missingId;
      }

      id = R.id.btn_reply_send;
      ImageButton btnReplySend = ViewBindings.findChildViewById(rootView, id);
      if (btnReplySend == null) {
        break missingId;
      }

      id = R.id.btn_reply_smiley;
      ImageButton btnReplySmiley = ViewBindings.findChildViewById(rootView, id);
      if (btnReplySmiley == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_tts_stop;
      ImageButton btnTtsStop = ViewBindings.findChildViewById(rootView, id);
      if (btnTtsStop == null) {
        break missingId;
      }

      id = R.id.btn_tts_toggle;
      ImageButton btnTtsToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnTtsToggle == null) {
        break missingId;
      }

      id = R.id.et_reply;
      EditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.iv_bottom_favorite;
      ImageView ivBottomFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomFavorite == null) {
        break missingId;
      }

      id = R.id.iv_bottom_like;
      ImageView ivBottomLike = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomLike == null) {
        break missingId;
      }

      id = R.id.reply_bar;
      LinearLayout replyBar = ViewBindings.findChildViewById(rootView, id);
      if (replyBar == null) {
        break missingId;
      }

      id = R.id.reply_input_box;
      LinearLayout replyInputBox = ViewBindings.findChildViewById(rootView, id);
      if (replyInputBox == null) {
        break missingId;
      }

      id = R.id.rv_posts;
      RecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.smiley_panel;
      SmileyPanelView smileyPanel = ViewBindings.findChildViewById(rootView, id);
      if (smileyPanel == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tts_bar;
      LinearLayout ttsBar = ViewBindings.findChildViewById(rootView, id);
      if (ttsBar == null) {
        break missingId;
      }

      id = R.id.tts_divider;
      View ttsDivider = ViewBindings.findChildViewById(rootView, id);
      if (ttsDivider == null) {
        break missingId;
      }

      id = R.id.tv_bottom_comment_count;
      TextView tvBottomCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_bottom_like_count;
      TextView tvBottomLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      LinearLayout tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_tts_state;
      TextView tvTtsState = ViewBindings.findChildViewById(rootView, id);
      if (tvTtsState == null) {
        break missingId;
      }

      // Reached only when all 28 lookups have succeeded. The cast of rootView to FrameLayout is
      // unguarded, so a root of another class throws ClassCastException rather than the
      // NullPointerException below.
      return new ActivityThreadDetailBinding((FrameLayout) rootView, btnAudioDrama,
          btnBottomComment, btnBottomFavorite, btnBottomLike, btnBottomShare, btnFavorite, btnListen,
          btnReplyFull, btnReplySend, btnReplySmiley, btnShare, btnTtsStop, btnTtsToggle, etReply,
          ivBottomFavorite, ivBottomLike, replyBar, replyInputBox, rvPosts, smileyPanel,
          swipeRefresh, toolbar, ttsBar, ttsDivider, tvBottomCommentCount, tvBottomLikeCount, tvEmpty,
          tvTtsState);
    }
    // Reached only through a break, with id still holding the id that failed; getResourceName
    // turns it into the package:type/entry form, for example com.galsavan.forum:id/tv_empty, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a binding is never handed out with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
