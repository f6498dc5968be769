/*
 * Holds direct references to the views of the update dialog layout, so callers can reach the two
 * buttons, the changelog text, the version and hint labels and the progress widgets without
 * further lookups. Both inflate methods build the view tree from the layout resource and pass its
 * root to bind. The constructor is private, so bind is the only way to get an instance. bind
 * resolves every view before it constructs anything, so a finished binding never has a null field,
 * and an absent view ends in a NullPointerException that names its resource.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * The fields are final and set once, but they point at the views on screen, so setting text,
 * progress or visibility through them changes the dialog directly.
 */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUpdateLater;

  @NonNull
  public final Button btnUpdateStart;

  @NonNull
  public final LinearLayout llChangelog;

  @NonNull
  public final NestedScrollView svChangelog;

  @NonNull
  public final TextView tvUpdateChangelog;

  @NonNull
  public final TextView tvUpdateForceHint;

  @NonNull
  public final TextView tvUpdatePercent;

  @NonNull
  public final TextView tvUpdateVersion;

  @NonNull
  public final LinearLayout updateActions;

  @NonNull
  public final ProgressBar updateProgress;

  @NonNull
  public final LinearLayout updateProgressRow;

  /**
   * This is reached only from bind, after every reference has passed its null check. That check is
   * what backs the NonNull mark on each field.
   */
  private DialogUpdateBinding(@NonNull LinearLayout rootView, @NonNull Button btnUpdateLater,
      @NonNull Button btnUpdateStart, @NonNull LinearLayout llChangelog,
      @NonNull NestedScrollView svChangelog, @NonNull TextView tvUpdateChangelog,
      @NonNull TextView tvUpdateForceHint, @NonNull TextView tvUpdatePercent,
      @NonNull TextView tvUpdateVersion, @NonNull LinearLayout updateActions,
      @NonNull ProgressBar updateProgress, @NonNull LinearLayout updateProgressRow) {
    this.rootView = rootView;
    this.btnUpdateLater = btnUpdateLater;
    this.btnUpdateStart = btnUpdateStart;
    this.llChangelog = llChangelog;
    this.svChangelog = svChangelog;
    this.tvUpdateChangelog = tvUpdateChangelog;
    this.tvUpdateForceHint = tvUpdateForceHint;
    this.tvUpdatePercent = tvUpdatePercent;
    this.tvUpdateVersion = tvUpdateVersion;
    this.updateActions = updateActions;
    this.updateProgress = updateProgress;
    this.updateProgressRow = updateProgressRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received. Its type is narrower than the interface's
    // View, so callers can use it as a LinearLayout without a cast.
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the layout_
    // attributes on the layout's root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because with true the inflater returns the parent
    // instead of the new root, and bind would then search and cast the wrong view. The parent is
    // still passed so that the root's layout params are built for it.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      // Attaching needs a real parent. With attachToParent true and parent null, this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in field-name order, and the block leaves at the first failure. For example, if
    // both tv_update_percent and update_progress are absent, only tv_update_percent is reported,
    // because the block is left at that lookup and update_progress is never searched.
    missingId: {
      id = R.id.btn_update_later;
      Button btnUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLater == null) {
        break missingId;
      }

      id = R.id.btn_update_start;
      Button btnUpdateStart = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateStart == null) {
        break missingId;
      }

      id = R.id.ll_changelog;
      LinearLayout llChangelog = ViewBindings.findChildViewById(rootView, id);
      if (llChangelog == null) {
        break missingId;
      }

      id = R.id.sv_changelog;
      NestedScrollView svChangelog = ViewBindings.findChildViewById(rootView, id);
      if (svChangelog == null) {
        break missingId;
      }

      id = R.id.tv_update_changelog;
      TextView tvUpdateChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateChangelog == null) {
        break missingId;
      }

      id = R.id.tv_update_force_hint;
      TextView tvUpdateForceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateForceHint == null) {
        break missingId;
      }

      id = R.id.tv_update_percent;
      TextView tvUpdatePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatePercent == null) {
        break missingId;
      }

      id = R.id.tv_update_version;
      TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVersion == null) {
        break missingId;
      }

      id = R.id.update_actions;
      LinearLayout updateActions = ViewBindings.findChildViewById(rootView, id);
      if (updateActions == null) {
        break missingId;
      }

      id = R.id.update_progress;
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.update_progress_row;
      LinearLayout updateProgressRow = ViewBindings.findChildViewById(rootView, id);
      if (updateProgressRow == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. Any other root fails here
      // with a ClassCastException, and only after all eleven child lookups have succeeded.
      return new DialogUpdateBinding((LinearLayout) rootView, btnUpdateLater, btnUpdateStart,
          llChangelog, svChangelog, tvUpdateChangelog, tvUpdateForceHint, tvUpdatePercent,
          tvUpdateVersion, updateActions, updateProgress, updateProgressRow);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message names
    // the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
