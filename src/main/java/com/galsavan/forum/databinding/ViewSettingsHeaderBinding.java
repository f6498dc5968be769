/*
 * Binds R.layout.view_settings_header, a LinearLayout root with a single TextView
 * tv_header_version. Inflate builds the tree and bind finds that view, failing with a
 * NullPointerException naming the id if it is absent.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class ViewSettingsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHeaderVersion;

  private ViewSettingsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHeaderVersion) {
    this.rootView = rootView;
    this.tvHeaderVersion = tvHeaderVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachment is done by addView below, so bind
    // receives the new root either way.
    View root = inflater.inflate(R.layout.view_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingsHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    missingId: {
      id = R.id.tv_header_version;
      TextView tvHeaderVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderVersion == null) {
        break missingId;
      }

      // Both views are non-null at this point; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ViewSettingsHeaderBinding((LinearLayout) rootView, tvHeaderVersion);
    }
    // Only one lookup exists, so any failure here names tv_header_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
