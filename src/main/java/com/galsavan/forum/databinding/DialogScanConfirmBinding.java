/*
 * Binds the scan confirmation dialog layout: a LinearLayout root with cancel and OK buttons and
 * three text views for the account, a message and a return value. inflate builds
 * R.layout.dialog_scan_confirm and passes the root to bind, which resolves the five views by ID in
 * order. Binding either succeeds with every field non-null or throws an exception naming the first
 * ID it could not find.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class DialogScanConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnScanCancel;

  @NonNull
  public final Button btnScanOk;

  @NonNull
  public final TextView tvScanAccount;

  @NonNull
  public final TextView tvScanMessage;

  @NonNull
  public final TextView tvScanReturn;

  /**
   * Private, so arguments come only from bind after each has been checked for null.
   */
  private DialogScanConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnScanCancel, @NonNull Button btnScanOk, @NonNull TextView tvScanAccount,
      @NonNull TextView tvScanMessage, @NonNull TextView tvScanReturn) {
    this.rootView = rootView;
    this.btnScanCancel = btnScanCancel;
    this.btnScanOk = btnScanOk;
    this.tvScanAccount = tvScanAccount;
    this.tvScanMessage = tvScanMessage;
    this.tvScanReturn = tvScanReturn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself; attaching, when asked
    // for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scan_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Each check sets id before searching, so if btn_scan_ok is absent, for example, the break
    // leaves id on that view and the three text views are never looked up.
    missingId: {
      id = R.id.btn_scan_cancel;
      Button btnScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCancel == null) {
        break missingId;
      }

      id = R.id.btn_scan_ok;
      Button btnScanOk = ViewBindings.findChildViewById(rootView, id);
      if (btnScanOk == null) {
        break missingId;
      }

      id = R.id.tv_scan_account;
      TextView tvScanAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvScanAccount == null) {
        break missingId;
      }

      id = R.id.tv_scan_message;
      TextView tvScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvScanMessage == null) {
        break missingId;
      }

      id = R.id.tv_scan_return;
      TextView tvScanReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvScanReturn == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogScanConfirmBinding((LinearLayout) rootView, btnScanCancel, btnScanOk,
          tvScanAccount, tvScanMessage, tvScanReturn);
    }
    // Converts the missing view's numeric ID to its resource name so the exception message
    // identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
