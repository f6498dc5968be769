/*
 * Gives typed access to the views of the activity_thread_detail_m3 layout, mostly Material
 * components, through the same inflate-then-bind path as the other thread detail binding. bind
 * looks up fifteen children by id in a fixed order and stops with a NullPointerException naming
 * the first missing one; otherwise it builds an instance whose view fields are all non-null. The
 * root itself is held twice, as the private rootView and as the public threadDetailRoot, and it
 * must be a LinearLayout.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galsavan.forum.R;

public final class ActivityThreadDetailM3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnReplyFull;

  @NonNull
  public final MaterialButton btnReplySend;

  @NonNull
  public final MaterialButton btnReplySmiley;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final TextInputEditText etReply;

  @NonNull
  public final FrameLayout postsContent;

  @NonNull
  public final LinearLayout replyBar;

  @NonNull
  public final TextInputLayout replyInputBox;

  @NonNull
  public final RecyclerView rvPosts;

  /**
   * A plain LinearLayout here, while ActivityThreadDetailBinding types the same name as
   * SmileyPanelView, so only LinearLayout methods are reachable through this field.
   */
  @NonNull
  public final LinearLayout smileyPanel;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout threadActions;

  /**
   * Refers to the same object as rootView and getRoot, because bind takes it from the root instead
   * of searching for it.
   */
  @NonNull
  public final LinearLayout threadDetailRoot;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private ActivityThreadDetailM3Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnFavorite, @NonNull MaterialButton btnReplyFull,
      @NonNull MaterialButton btnReplySend, @NonNull MaterialButton btnReplySmiley,
      @NonNull MaterialButton btnShare, @NonNull TextInputEditText etReply,
      @NonNull FrameLayout postsContent, @NonNull LinearLayout replyBar,
      @NonNull TextInputLayout replyInputBox, @NonNull RecyclerView rvPosts,
      @NonNull LinearLayout smileyPanel, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout threadActions, @NonNull LinearLayout threadDetailRoot,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnReplyFull = btnReplyFull;
    this.btnReplySend = btnReplySend;
    this.btnReplySmiley = btnReplySmiley;
    this.btnShare = btnShare;
    this.etReply = etReply;
    this.postsContent = postsContent;
    this.replyBar = replyBar;
    this.replyInputBox = replyInputBox;
    this.rvPosts = rvPosts;
    this.smileyPanel = smileyPanel;
    this.swipeRefresh = swipeRefresh;
    this.threadActions = threadActions;
    this.threadDetailRoot = threadDetailRoot;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThreadDetailM3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThreadDetailM3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attachToRoot is false so the layout's own root
    // comes back for bind; attaching is done by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_thread_detail_m3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThreadDetailM3Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_favorite;
      // The first missing view in this order is the one reported; a layout lacking both btn_share
      // and tv_empty fails naming btn_share.
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_reply_full;
      MaterialButton btnReplyFull = ViewBindings.findChildViewById(rootView, id);
      if (btnReplyFull == null) {
        break missingId;
      }

      id = R.id.btn_reply_send;
      MaterialButton btnReplySend = ViewBindings.findChildViewById(rootView, id);
      if (btnReplySend == null) {
        break missingId;
      }

      id = R.id.btn_reply_smiley;
      MaterialButton btnReplySmiley = ViewBindings.findChildViewById(rootView, id);
      if (btnReplySmiley == null) {
        break missingId;
      }

      id = R.id.btn_share;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.et_reply;
      TextInputEditText etReply = ViewBindings.findChildViewById(rootView, id);
      if (etReply == null) {
        break missingId;
      }

      id = R.id.posts_content;
      FrameLayout postsContent = ViewBindings.findChildViewById(rootView, id);
      if (postsContent == null) {
        break missingId;
      }

      id = R.id.reply_bar;
      LinearLayout replyBar = ViewBindings.findChildViewById(rootView, id);
      if (replyBar == null) {
        break missingId;
      }

      id = R.id.reply_input_box;
      // The same id is a LinearLayout in the other layout; the cast on assignment accepts only a
      // TextInputLayout here and throws ClassCastException otherwise.
      TextInputLayout replyInputBox = ViewBindings.findChildViewById(rootView, id);
      if (replyInputBox == null) {
        break missingId;
      }

      id = R.id.rv_posts;
      RecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.smiley_panel;
      LinearLayout smileyPanel = ViewBindings.findChildViewById(rootView, id);
      if (smileyPanel == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.thread_actions;
      LinearLayout threadActions = ViewBindings.findChildViewById(rootView, id);
      if (threadActions == null) {
        break missingId;
      }

      // Taken straight from rootView because findChildViewById skips the view it is given, so a
      // search for the root's own id would return null. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout threadDetailRoot = (LinearLayout) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded; the root is passed both as the
      // private rootView and as threadDetailRoot.
      return new ActivityThreadDetailM3Binding((LinearLayout) rootView, btnFavorite, btnReplyFull,
          btnReplySend, btnReplySmiley, btnShare, etReply, postsContent, replyBar, replyInputBox,
          rvPosts, smileyPanel, swipeRefresh, threadActions, threadDetailRoot, toolbar, tvEmpty);
    }
    // Reached only through a break, with id still holding the first id that was not found; its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
