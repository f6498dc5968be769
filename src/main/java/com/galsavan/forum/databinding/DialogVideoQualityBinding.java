/*
 * Holds references to the video quality dialog's four RadioButtons and their RadioGroup, under a
 * LinearLayout root. inflate builds the tree from the layout resource and hands the root to bind.
 * bind looks up all five views, throws a NullPointerException naming the first absent one, and
 * otherwise calls the private constructor.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class DialogVideoQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton quality100;

  @NonNull
  public final RadioButton quality50;

  @NonNull
  public final RadioButton quality70;

  @NonNull
  public final RadioButton quality85;

  @NonNull
  public final RadioGroup qualityGroup;

  private DialogVideoQualityBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton quality100, @NonNull RadioButton quality50, @NonNull RadioButton quality70,
      @NonNull RadioButton quality85, @NonNull RadioGroup qualityGroup) {
    this.rootView = rootView;
    this.quality100 = quality100;
    this.quality50 = quality50;
    this.quality70 = quality70;
    this.quality85 = quality85;
    this.qualityGroup = qualityGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoQualityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent drops the root element's layout_ attributes, so sizing falls to
    // the container that later receives the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the new root as the return value, since true would return the parent. The root
    // is attached by hand only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoQualityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The buttons are searched before the group, so a tree missing both quality_70 and
    // quality_group reports quality_70.
    missingId: {
      id = R.id.quality_100;
      RadioButton quality100 = ViewBindings.findChildViewById(rootView, id);
      if (quality100 == null) {
        break missingId;
      }

      id = R.id.quality_50;
      RadioButton quality50 = ViewBindings.findChildViewById(rootView, id);
      if (quality50 == null) {
        break missingId;
      }

      id = R.id.quality_70;
      RadioButton quality70 = ViewBindings.findChildViewById(rootView, id);
      if (quality70 == null) {
        break missingId;
      }

      id = R.id.quality_85;
      RadioButton quality85 = ViewBindings.findChildViewById(rootView, id);
      if (quality85 == null) {
        break missingId;
      }

      id = R.id.quality_group;
      RadioGroup qualityGroup = ViewBindings.findChildViewById(rootView, id);
      if (qualityGroup == null) {
        break missingId;
      }

      // Each button and the group are found by id on their own. bind does not check that the
      // buttons sit inside qualityGroup, so whether checking one clears the others depends on the
      // layout.
      return new DialogVideoQualityBinding((LinearLayout) rootView, quality100, quality50, quality70,
          quality85, qualityGroup);
    }
    // Reports the resource name of the id that failed, not the integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
