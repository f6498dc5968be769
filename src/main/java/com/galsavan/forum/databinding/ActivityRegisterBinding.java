/*
 * Binds the activity_register layout: a LinearLayout root with a toolbar over a scrolling form
 * of username, password and email fields, the terms check box and link, the register button,
 * the forgot-password link and a box of other sign-up methods (QQ, SMS). bind resolves each
 * child in a fixed order and throws a NullPointerException naming the first one missing.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/**
 * Holds final references to the eleven views of one inflated activity_register tree and its root.
 * They are set once in the private constructor, so the binding stays tied to that tree.
 */
@SuppressWarnings("all")
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot. bind casts its argument to LinearLayout, so another
   * root type throws ClassCastException after the lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout authOtherBox;

  @NonNull
  public final MaterialButton btnQq;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSms;

  /**
   * Found by id like the other views and typed CheckBox. bind only stores it and reads no checked
   * state.
   */
  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvTerms;

  /**
   * Private, so only bind creates instances, after checking each view. The argument order is the
   * alphabetical order of the field names and of bind's lookups.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout authOtherBox,
      @NonNull MaterialButton btnQq,
      @NonNull MaterialButton btnRegister,
      @NonNull MaterialButton btnSms,
      @NonNull CheckBox cbAgree,
      @NonNull EditText etEmail,
      @NonNull EditText etPassword,
      @NonNull EditText etUsername,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvForgotPassword,
      @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.authOtherBox = authOtherBox;
    this.btnQq = btnQq;
    this.btnRegister = btnRegister;
    this.btnSms = btnSms;
    this.cbAgree = cbAgree;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.toolbar = toolbar;
    this.tvForgotPassword = tvForgotPassword;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree without a parent, so the root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of the inflater call because the inflater would then return the
    // parent, not the new root that bind has to receive.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // Needs a non-null parent, since a true flag with a null parent throws NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // findChildViewById searches the root's descendants and gives null when the id is absent,
      // which ends the block before any later lookup runs.
      id = R.id.auth_other_box;
      LinearLayout authOtherBox = ViewBindings.findChildViewById(rootView, id);
      if (authOtherBox == null) {
        break missingId;
      }

      id = R.id.btn_qq;
      MaterialButton btnQq = ViewBindings.findChildViewById(rootView, id);
      if (btnQq == null) {
        break missingId;
      }

      id = R.id.btn_register;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btn_sms;
      MaterialButton btnSms = ViewBindings.findChildViewById(rootView, id);
      if (btnSms == null) {
        break missingId;
      }

      // If the id exists but belongs to a view that is not a CheckBox, the implicit cast of the
      // generic result throws ClassCastException rather than the missing-view error.
      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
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

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed, so no field of the new binding is null.
      return new ActivityRegisterBinding((LinearLayout) rootView, authOtherBox, btnQq, btnRegister, btnSms, cbAgree, etEmail, etPassword, etUsername, toolbar, tvForgotPassword, tvTerms);
    }
    // id holds the value from the step that failed, for example R.id.cb_agree when that check box
    // is absent, and getResourceName converts it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
