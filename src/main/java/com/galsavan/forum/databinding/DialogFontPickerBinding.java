/*
 * Binds the font picker dialog layout: a LinearLayout root with bold and underline controls,
 * larger and smaller size buttons, and three LinearLayout rows swatchRow1 to swatchRow3. inflate
 * builds R.layout.dialog_font_picker and passes the root to bind, which finds the seven views by
 * ID in declaration order. A missing view aborts binding with an exception naming its ID, so a
 * returned binding has every field set.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class DialogFontPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than a button type, so the layout must supply a TextView or subclass
   * at btn_font_bold; the same holds for btnFontUnderline.
   */
  @NonNull
  public final TextView btnFontBold;

  /**
   * The size buttons are ImageButtons, unlike the bold and underline controls, so they carry an
   * image rather than text.
   */
  @NonNull
  public final ImageButton btnFontLarge;

  @NonNull
  public final ImageButton btnFontSmall;

  @NonNull
  public final TextView btnFontUnderline;

  /**
   * Only the rows themselves are bound, not any views placed inside them.
   */
  @NonNull
  public final LinearLayout swatchRow1;

  @NonNull
  public final LinearLayout swatchRow2;

  @NonNull
  public final LinearLayout swatchRow3;

  private DialogFontPickerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnFontBold,
      @NonNull ImageButton btnFontLarge, @NonNull ImageButton btnFontSmall,
      @NonNull TextView btnFontUnderline, @NonNull LinearLayout swatchRow1,
      @NonNull LinearLayout swatchRow2, @NonNull LinearLayout swatchRow3) {
    this.rootView = rootView;
    this.btnFontBold = btnFontBold;
    this.btnFontLarge = btnFontLarge;
    this.btnFontSmall = btnFontSmall;
    this.btnFontUnderline = btnFontUnderline;
    this.swatchRow1 = swatchRow1;
    this.swatchRow2 = swatchRow2;
    this.swatchRow3 = swatchRow3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFontPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned; with attachToParent true the
    // root is added on the next lines, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_font_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id on the view that was not found and skips
    // every later lookup.
    missingId: {
      id = R.id.btn_font_bold;
      TextView btnFontBold = ViewBindings.findChildViewById(rootView, id);
      if (btnFontBold == null) {
        break missingId;
      }

      id = R.id.btn_font_large;
      ImageButton btnFontLarge = ViewBindings.findChildViewById(rootView, id);
      if (btnFontLarge == null) {
        break missingId;
      }

      id = R.id.btn_font_small;
      ImageButton btnFontSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnFontSmall == null) {
        break missingId;
      }

      id = R.id.btn_font_underline;
      TextView btnFontUnderline = ViewBindings.findChildViewById(rootView, id);
      if (btnFontUnderline == null) {
        break missingId;
      }

      // For example, if all four controls and swatch_row1 resolve but swatch_row2 does not, id
      // equals R.id.swatch_row2 at the break and the exception reports swatch_row2 without ever
      // searching for swatch_row3.
      id = R.id.swatch_row1;
      LinearLayout swatchRow1 = ViewBindings.findChildViewById(rootView, id);
      if (swatchRow1 == null) {
        break missingId;
      }

      id = R.id.swatch_row2;
      LinearLayout swatchRow2 = ViewBindings.findChildViewById(rootView, id);
      if (swatchRow2 == null) {
        break missingId;
      }

      id = R.id.swatch_row3;
      LinearLayout swatchRow3 = ViewBindings.findChildViewById(rootView, id);
      if (swatchRow3 == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogFontPickerBinding((LinearLayout) rootView, btnFontBold, btnFontLarge,
          btnFontSmall, btnFontUnderline, swatchRow1, swatchRow2, swatchRow3);
    }
    // Converts the failing numeric ID to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
