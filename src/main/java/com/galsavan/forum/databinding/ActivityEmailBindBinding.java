/*
 * Binds the activity_email_bind layout: a LinearLayout root with a toolbar, a tip, the email field
 * and the submit button. bind resolves each child in a fixed order and throws a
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
public final class ActivityEmailBindBinding implements ViewBinding {
  /**
   * The inflated top element, handed out by getRoot; bind casts it, so the layout's root has to be
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view is final and set only by the private constructor, which only bind calls after
   * every lookup found its view, so none of them is null.
   */
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvTip;

  private ActivityEmailBindBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSubmit,
      @NonNull EditText etEmail,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etEmail = etEmail;
    this.toolbar = toolbar;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's layout_
   * attributes are dropped until it is added to a parent.
   */
  @NonNull
  public static ActivityEmailBindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching still lets the inflater make layout params for that parent;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_email_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailBindBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // The lookups run in ID-name order, not layout order, so with et_email and tv_tip both
      // absent the exception names et_email.
      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here instead of the NullPointerException
      // below.
      return new ActivityEmailBindBinding((LinearLayout) rootView, btnSubmit, etEmail, toolbar, tvTip);
    }
    // getResourceName gives package:type/entry, so the message ends in something like
    // com.galsavan.forum:id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
