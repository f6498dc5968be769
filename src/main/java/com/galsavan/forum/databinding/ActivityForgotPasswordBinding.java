/*
 * Binds the activity_forgot_password layout: a LinearLayout root with a toolbar over a form of
 * username and email fields with a send-code button, a status line, and the code and new
 * password fields with a reset button. bind resolves each child in a fixed order and throws a
 * NullPointerException naming the first one missing.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
public final class ActivityForgotPasswordBinding implements ViewBinding {
  /**
   * The inflated top element returned by getRoot; it is also the view every lookup in bind
   * searches under.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two buttons are told apart only by their IDs, btn_reset and btn_send; both must be
   * MaterialButton, or the assignment in bind fails.
   */
  @NonNull
  public final MaterialButton btnReset;

  @NonNull
  public final MaterialButton btnSend;

  /**
   * The four fields are typed as plain EditText, so any EditText subclass at these IDs binds; a
   * view of another type throws ClassCastException in bind instead of the missing-view exception.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etNewPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvStatus;

  /**
   * Parameters follow the same ID-name order in which bind resolves the views.
   */
  private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnReset,
      @NonNull MaterialButton btnSend,
      @NonNull EditText etCode,
      @NonNull EditText etEmail,
      @NonNull EditText etNewPassword,
      @NonNull EditText etUsername,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnReset = btnReset;
    this.btnSend = btnSend;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.etNewPassword = etNewPassword;
    this.etUsername = etUsername;
    this.toolbar = toolbar;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching keeps the parent's layout params on the root without
    // adding it yet.
    View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
    if (attachToParent) {
      // Even when attached, bind receives the inflated view, so getRoot returns it rather than
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    // A break skips the return and falls through to the throw, where id still holds the ID of the
    // lookup that failed.
    missingId: {
      // Eight lookups run in ID-name order; with btn_send and tv_status both absent, btn_reset is
      // found first and then btn_send is the one reported.
      id = R.id.btn_reset;
      MaterialButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      EditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all eight views
      // were found.
      return new ActivityForgotPasswordBinding((LinearLayout) rootView, btnReset, btnSend, etCode, etEmail, etNewPassword, etUsername, toolbar, tvStatus);
    }
    // The message carries the full resource name, such as com.galsavan.forum:id/et_new_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
