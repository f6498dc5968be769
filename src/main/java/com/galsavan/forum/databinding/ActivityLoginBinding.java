/*
 * Binds the activity_login layout: a LinearLayout root with a toolbar over a scrolling form of
 * the logo, username and password fields, the login, register and biometric buttons, the
 * forgot-password link and a box of other sign-in methods (QQ, SMS). inflate builds the tree
 * and hands it to bind, which resolves each child in a fixed order and throws a
 * NullPointerException naming the first one missing, so every public field is non-null.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

/**
 * Holds fixed references to the views of one inflated activity_login tree. Every field is final
 * and assigned only in the private constructor, so a binding never switches to another tree.
 * Inflating again means calling inflate or bind again and getting a new object.
 */
@SuppressWarnings("all")
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. bind casts the root it is given to LinearLayout, so
   * a tree with another root type fails with ClassCastException even after all child lookups
   * succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout authOtherBox;

  @NonNull
  public final MaterialButton btnBiometric;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnQq;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final MaterialButton btnSms;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvForgotPassword;

  /**
   * Private so that bind is the only way in, and only after every view has been found. The
   * parameters follow the field names in alphabetical order, which is the same order bind searches
   * in.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout authOtherBox,
      @NonNull MaterialButton btnBiometric,
      @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnQq,
      @NonNull MaterialButton btnRegister,
      @NonNull MaterialButton btnSms,
      @NonNull EditText etPassword,
      @NonNull EditText etUsername,
      @NonNull ImageView ivLogo,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvForgotPassword) {
    this.rootView = rootView;
    this.authOtherBox = authOtherBox;
    this.btnBiometric = btnBiometric;
    this.btnLogin = btnLogin;
    this.btnQq = btnQq;
    this.btnRegister = btnRegister;
    this.btnSms = btnSms;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.ivLogo = ivLogo;
    this.toolbar = toolbar;
    this.tvForgotPassword = tvForgotPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the new root has no layout params from a parent and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because attaching would make it return the parent
    // instead of the new root. The root is added by hand below and then bound.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.auth_other_box;
      // findChildViewById looks only among the root's descendants, not the root itself, and yields
      // null when no view has the id. A view with the id but a different type fails the implicit
      // cast with ClassCastException.
      LinearLayout authOtherBox = ViewBindings.findChildViewById(rootView, id);
      if (authOtherBox == null) {
        break missingId;
      }

      id = R.id.btn_biometric;
      MaterialButton btnBiometric = ViewBindings.findChildViewById(rootView, id);
      if (btnBiometric == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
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

      // Lookups run one at a time, so when several views are absent only the first in this order
      // is reported. With iv_logo and toolbar both gone, the message names iv_logo.
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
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

      return new ActivityLoginBinding((LinearLayout) rootView, authOtherBox, btnBiometric, btnLogin, btnQq, btnRegister, btnSms, etPassword, etUsername, ivLogo, toolbar, tvForgotPassword);
    }
    // id still holds the value from the failed step, since each step sets it before searching.
    // getResourceName turns it into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
