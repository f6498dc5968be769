/*
 * Binds the activity_mu layout. It is a LinearLayout screen with a toolbar, containers for
 * accounts, characters and records, and three spinners. It also has plain and PasswordEditText
 * inputs, two buttons, and several TextViews used as hints, a rate label and empty-state messages.
 * inflate creates the tree and delegates to bind. bind looks up eighteen children one at a time
 * and builds the binding only when every one is present. Callers then read public final fields
 * that are never null.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;
import com.galsavan.forum.ui.widget.PasswordEditText;

@SuppressWarnings("all")
public final class ActivityMuBinding implements ViewBinding {
  /**
   * bind casts the supplied view to LinearLayout to fill this, so the layout's top element must be
   * a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountContainer;

  @NonNull
  public final MaterialButton btnBind;

  @NonNull
  public final MaterialButton btnConvert;

  @NonNull
  public final LinearLayout characterContainer;

  @NonNull
  public final TextView characterHint;

  @NonNull
  public final EditText etConvertAmount;

  /**
   * This field has the app's own PasswordEditText type. The lookup in bind assigns the found view
   * to that type, so a view with this id but another class fails with ClassCastException inside
   * bind.
   */
  @NonNull
  public final PasswordEditText etConvertUserpwd;

  @NonNull
  public final EditText etGameId;

  @NonNull
  public final PasswordEditText etGamePwd;

  @NonNull
  public final TextView muNoAccounts;

  @NonNull
  public final TextView muNoOptions;

  @NonNull
  public final TextView muNoRecords;

  @NonNull
  public final LinearLayout recordsContainer;

  @NonNull
  public final Spinner spinnerConvertAccount;

  @NonNull
  public final Spinner spinnerConvertOption;

  @NonNull
  public final Spinner spinnerServer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvConvertRate;

  /**
   * Private, and called only from bind once every argument has passed its null check. Each
   * parameter is copied into the field of the same name.
   */
  private ActivityMuBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountContainer, @NonNull MaterialButton btnBind,
      @NonNull MaterialButton btnConvert, @NonNull LinearLayout characterContainer,
      @NonNull TextView characterHint, @NonNull EditText etConvertAmount,
      @NonNull PasswordEditText etConvertUserpwd, @NonNull EditText etGameId,
      @NonNull PasswordEditText etGamePwd, @NonNull TextView muNoAccounts,
      @NonNull TextView muNoOptions, @NonNull TextView muNoRecords,
      @NonNull LinearLayout recordsContainer, @NonNull Spinner spinnerConvertAccount,
      @NonNull Spinner spinnerConvertOption, @NonNull Spinner spinnerServer,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvConvertRate) {
    this.rootView = rootView;
    this.accountContainer = accountContainer;
    this.btnBind = btnBind;
    this.btnConvert = btnConvert;
    this.characterContainer = characterContainer;
    this.characterHint = characterHint;
    this.etConvertAmount = etConvertAmount;
    this.etConvertUserpwd = etConvertUserpwd;
    this.etGameId = etGameId;
    this.etGamePwd = etGamePwd;
    this.muNoAccounts = muNoAccounts;
    this.muNoOptions = muNoOptions;
    this.muNoRecords = muNoRecords;
    this.recordsContainer = recordsContainer;
    this.spinnerConvertAccount = spinnerConvertAccount;
    this.spinnerConvertOption = spinnerConvertOption;
    this.spinnerServer = spinnerServer;
    this.toolbar = toolbar;
    this.tvConvertRate = tvConvertRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params until the
    // root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root rather than the
    // parent. A true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_mu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMuBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its id.
    int id;
    // Lookups follow the order written below, and id is reassigned before each one. If btn_convert
    // and spinner_server were both missing, the break would happen at btn_convert, and that is the
    // name the error reports.
    missingId: {
      id = R.id.account_container;
      LinearLayout accountContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountContainer == null) {
        break missingId;
      }

      id = R.id.btn_bind;
      MaterialButton btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.btn_convert;
      MaterialButton btnConvert = ViewBindings.findChildViewById(rootView, id);
      if (btnConvert == null) {
        break missingId;
      }

      id = R.id.character_container;
      LinearLayout characterContainer = ViewBindings.findChildViewById(rootView, id);
      if (characterContainer == null) {
        break missingId;
      }

      id = R.id.character_hint;
      TextView characterHint = ViewBindings.findChildViewById(rootView, id);
      if (characterHint == null) {
        break missingId;
      }

      id = R.id.et_convert_amount;
      EditText etConvertAmount = ViewBindings.findChildViewById(rootView, id);
      if (etConvertAmount == null) {
        break missingId;
      }

      id = R.id.et_convert_userpwd;
      // findChildViewById infers its return type from this declaration, so the cast to
      // PasswordEditText happens at this assignment.
      PasswordEditText etConvertUserpwd = ViewBindings.findChildViewById(rootView, id);
      if (etConvertUserpwd == null) {
        break missingId;
      }

      id = R.id.et_game_id;
      EditText etGameId = ViewBindings.findChildViewById(rootView, id);
      if (etGameId == null) {
        break missingId;
      }

      id = R.id.et_game_pwd;
      PasswordEditText etGamePwd = ViewBindings.findChildViewById(rootView, id);
      if (etGamePwd == null) {
        break missingId;
      }

      id = R.id.mu_no_accounts;
      TextView muNoAccounts = ViewBindings.findChildViewById(rootView, id);
      if (muNoAccounts == null) {
        break missingId;
      }

      id = R.id.mu_no_options;
      TextView muNoOptions = ViewBindings.findChildViewById(rootView, id);
      if (muNoOptions == null) {
        break missingId;
      }

      id = R.id.mu_no_records;
      TextView muNoRecords = ViewBindings.findChildViewById(rootView, id);
      if (muNoRecords == null) {
        break missingId;
      }

      id = R.id.records_container;
      LinearLayout recordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordsContainer == null) {
        break missingId;
      }

      // The three spinners are checked in a row, so a missing one stops the search before
      // tv_convert_rate and the toolbar are looked at.
      id = R.id.spinner_convert_account;
      Spinner spinnerConvertAccount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerConvertAccount == null) {
        break missingId;
      }

      id = R.id.spinner_convert_option;
      Spinner spinnerConvertOption = ViewBindings.findChildViewById(rootView, id);
      if (spinnerConvertOption == null) {
        break missingId;
      }

      id = R.id.spinner_server;
      Spinner spinnerServer = ViewBindings.findChildViewById(rootView, id);
      if (spinnerServer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_convert_rate;
      TextView tvConvertRate = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertRate == null) {
        break missingId;
      }

      // The arguments must line up with the constructor's parameter order, since several
      // neighbours share a type and a swap would still compile. The root cast needs a
      // LinearLayout.
      return new ActivityMuBinding((LinearLayout) rootView, accountContainer, btnBind, btnConvert,
          characterContainer, characterHint, etConvertAmount, etConvertUserpwd, etGameId, etGamePwd,
          muNoAccounts, muNoOptions, muNoRecords, recordsContainer, spinnerConvertAccount,
          spinnerConvertOption, spinnerServer, toolbar, tvConvertRate);
    }
    // Reached only by a break. id is the first missing view, rendered as package:id/name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
