/*
 * Wraps the activity_terms layout, giving typed access to a toolbar and two LinearLayout
 * containers under a LinearLayout root. Instances come only from inflate or bind. inflate creates
 * the views from the layout, and bind checks that each required child exists before storing it.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.galsavan.forum.R;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout termsContainer;

  @NonNull
  public final LinearLayout termsHeader;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores references only. All null checks happen in bind before this runs, so every field is
   * non-null for the life of the instance.
   */
  private ActivityTermsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout termsContainer, @NonNull LinearLayout termsHeader,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.termsContainer = termsContainer;
    this.termsHeader = termsHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent true with a null parent fails at addView, the only place the parent
    // is dereferenced.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.terms_container;
      LinearLayout termsContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsContainer == null) {
        break missingId;
      }

      id = R.id.terms_header;
      LinearLayout termsHeader = ViewBindings.findChildViewById(rootView, id);
      if (termsHeader == null) {
        break missingId;
      }

      // The toolbar is checked last, so a layout missing both a container and the toolbar reports
      // the container.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityTermsBinding((LinearLayout) rootView, termsContainer, termsHeader,
          toolbar);
    }
    // Resolves the failing id to its resource name, so the message ends in something like
    // id/terms_header rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
