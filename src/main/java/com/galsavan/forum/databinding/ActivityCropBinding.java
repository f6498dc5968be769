/*
 * Binds the activity_crop layout, whose five required children are three MaterialButtons, a
 * CropImageView from this app's ui.media package and the toolbar. inflate creates the tree and
 * hands it to bind. bind looks up each child by ID and constructs the binding only when all five
 * are found; otherwise it throws with the missing ID's name.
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
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;
import com.galsavan.forum.ui.media.CropImageView;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnOriginal;

  @NonNull
  public final MaterialButton btnReset;

  /**
   * Typed as CropImageView, so the view at crop_view must be that class or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after every view was found, so no field is ever null.
   */
  private ActivityCropBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnDone,
      @NonNull MaterialButton btnOriginal, @NonNull MaterialButton btnReset,
      @NonNull CropImageView cropView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnOriginal = btnOriginal;
    this.btnReset = btnReset;
    this.cropView = cropView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the addView below does it, and with attachToParent true a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID to report it.
    int id;
    // Each lookup sets id first, so a break reports the first missing view in this order, e.g.
    // btn_done before toolbar.
    missingId: {
      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_original;
      MaterialButton btnOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginal == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      MaterialButton btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.crop_view;
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ActivityCropBinding((LinearLayout) rootView, btnDone, btnOriginal, btnReset,
          cropView, toolbar);
    }
    // Only a break reaches here; the resource name of id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
