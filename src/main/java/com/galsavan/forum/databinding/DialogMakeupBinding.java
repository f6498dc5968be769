/*
 * Binds the makeup dialog layout: a LinearLayout root with two Spinners, spinnerMakeupCard and
 * spinnerMakeupDate. inflate builds R.layout.dialog_makeup and passes the root to bind, which
 * finds both spinners by ID and throws naming the first one missing, so a returned binding always
 * holds both.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class DialogMakeupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerMakeupCard;

  @NonNull
  public final Spinner spinnerMakeupDate;

  /**
   * Private, so arguments come only from bind after each lookup has been checked for null.
   */
  private DialogMakeupBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner spinnerMakeupCard, @NonNull Spinner spinnerMakeupDate) {
    this.rootView = rootView;
    this.spinnerMakeupCard = spinnerMakeupCard;
    this.spinnerMakeupDate = spinnerMakeupDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMakeupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMakeupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root itself is returned because attachToRoot is false; attaching is done
    // afterwards and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.dialog_makeup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMakeupBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so if spinner_makeup_card is missing the message names it and
    // spinner_makeup_date is never looked up.
    missingId: {
      id = R.id.spinner_makeup_card;
      Spinner spinnerMakeupCard = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMakeupCard == null) {
        break missingId;
      }

      id = R.id.spinner_makeup_date;
      Spinner spinnerMakeupDate = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMakeupDate == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogMakeupBinding((LinearLayout) rootView, spinnerMakeupCard,
          spinnerMakeupDate);
    }
    // Resolves the numeric ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
