/*
 * Binds the activity_edit_profile layout: the toolbar, the avatar with its edit badge, the gender
 * row, the five text fields (email, site, QQ, signature, custom title) and the save button. Both
 * inflate overloads end in bind, which finds the ten required children by ID and builds the
 * binding around the LinearLayout root; a missing child aborts with its resource name.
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
import com.google.android.material.textfield.TextInputEditText;
import com.galsavan.forum.R;

public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etCustomTitle;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etQq;

  @NonNull
  public final TextInputEditText etSignature;

  @NonNull
  public final TextInputEditText etSite;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarBadge;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvGender;

  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSave, @NonNull TextInputEditText etCustomTitle,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etQq,
      @NonNull TextInputEditText etSignature, @NonNull TextInputEditText etSite,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivAvatarBadge,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvGender) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etCustomTitle = etCustomTitle;
    this.etEmail = etEmail;
    this.etQq = etQq;
    this.etSignature = etSignature;
    this.etSite = etSite;
    this.ivAvatar = ivAvatar;
    this.ivAvatarBadge = ivAvatarBadge;
    this.toolbar = toolbar;
    this.tvGender = tvGender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the explicit addView does it when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // Each lookup writes its ID into id first, so a break leaves the ID of the missing view.
    int id;
    missingId: {
      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_custom_title;
      TextInputEditText etCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (etCustomTitle == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_qq;
      TextInputEditText etQq = ViewBindings.findChildViewById(rootView, id);
      if (etQq == null) {
        break missingId;
      }

      id = R.id.et_signature;
      TextInputEditText etSignature = ViewBindings.findChildViewById(rootView, id);
      if (etSignature == null) {
        break missingId;
      }

      id = R.id.et_site;
      TextInputEditText etSite = ViewBindings.findChildViewById(rootView, id);
      if (etSite == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_avatar_badge;
      ImageView ivAvatarBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarBadge == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ActivityEditProfileBinding((LinearLayout) rootView, btnSave, etCustomTitle,
          etEmail, etQq, etSignature, etSite, ivAvatar, ivAvatarBadge, toolbar, tvGender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
