/*
 * Binds the activity_notice_detail layout: a LinearLayout root with a toolbar, an avatar image,
 * TextViews for sender, subject, message, time and unread state, and two buttons. inflate builds
 * the tree and hands it to bind. bind resolves the nine children in a fixed order and stops at the
 * first one missing, throwing a NullPointerException with its resource name. Only when all are
 * found does the private constructor run, so every public field is non-null for the life of the
 * binding.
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

@SuppressWarnings("all")
public final class ActivityNoticeDetailBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so the layout's top element must be a LinearLayout
   * or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two MaterialButtons checked first by bind. If btn_mark_read is missing, none of the other
   * views are looked up at all.
   */
  @NonNull
  public final MaterialButton btnMarkRead;

  @NonNull
  public final MaterialButton btnOpenThread;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnread;

  /**
   * Reachable only from bind after all nine lookups passed their null checks. Fields are assigned
   * in the same order as the parameters.
   */
  private ActivityNoticeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnMarkRead, @NonNull MaterialButton btnOpenThread,
      @NonNull ImageView ivAvatar, @NonNull MaterialToolbar toolbar, @NonNull TextView tvFrom,
      @NonNull TextView tvMessage, @NonNull TextView tvSubject, @NonNull TextView tvTime,
      @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.btnMarkRead = btnMarkRead;
    this.btnOpenThread = btnOpenThread;
    this.ivAvatar = ivAvatar;
    this.toolbar = toolbar;
    this.tvFrom = tvFrom;
    this.tvMessage = tvMessage;
    this.tvSubject = tvSubject;
    this.tvTime = tvTime;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoticeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout's own root. When attachToParent
    // is true, parent must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.activity_notice_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoticeDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    // id is set before each lookup and left unchanged by a break. For example, if tv_message and
    // tv_time are both absent, the loop stops at tv_message and that id is reported.
    missingId: {
      id = R.id.btn_mark_read;
      MaterialButton btnMarkRead = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkRead == null) {
        break missingId;
      }

      id = R.id.btn_open_thread;
      MaterialButton btnOpenThread = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenThread == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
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

      // Checked last, so a missing tv_unread is reported only when every earlier view is present.
      id = R.id.tv_unread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root. Arguments follow the constructor order, where five
      // TextViews sit side by side and must not be swapped.
      return new ActivityNoticeDetailBinding((LinearLayout) rootView, btnMarkRead, btnOpenThread,
          ivAvatar, toolbar, tvFrom, tvMessage, tvSubject, tvTime, tvUnread);
    }
    // Turns the failing int id into its package:id/name text so the exception says which view was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
