/*
 * Binds the post editor screen: a LinearLayout root with the toolbar and its submit button, the
 * reply-to line, the subject and message fields, the list of attached files, the row of format and
 * media buttons and the smiley panel. inflate builds R.layout.activity_post_edit and hands its root
 * to bind, which finds every view by id and throws naming the first one missing.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.ui.common.SmileyPanelView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.galsavan.forum.R;

/**
 * Holds final references to the nineteen views of one inflated activity_post_edit tree plus its
 * root. All are set once by the private constructor, so the binding cannot be pointed at another
 * tree.
 */
public final class ActivityPostEditBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so any other root type
   * throws ClassCastException once every child has been found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attachmentsContainer;

  /**
   * Like the other tool buttons apart from btnSubmit, this is typed TextView, so callers get only
   * TextView methods unless they cast.
   */
  @NonNull
  public final TextView btnAiWrite;

  @NonNull
  public final TextView btnAt;

  @NonNull
  public final TextView btnAudio;

  @NonNull
  public final TextView btnBold;

  @NonNull
  public final TextView btnFile;

  @NonNull
  public final TextView btnFont;

  @NonNull
  public final TextView btnImage;

  @NonNull
  public final TextView btnLink;

  @NonNull
  public final TextView btnParagraph;

  @NonNull
  public final TextView btnSmiley;

  /**
   * The only MaterialButton in this binding. The lookup in bind fails with ClassCastException if
   * the view with this id is of another class.
   */
  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final TextView btnVideo;

  @NonNull
  public final TextView btnVideoParse;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final EditText etSubject;

  /**
   * The panel is a view from the app's own code. This class only stores the reference and calls
   * nothing on it.
   */
  @NonNull
  public final SmileyPanelView smileyPanel;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvReplyTo;

  /**
   * Takes views in the alphabetical order of the field names, matching the lookup order in bind.
   * Since bind is the only caller and checks each view first, no argument is ever null.
   */
  private ActivityPostEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attachmentsContainer,
      @NonNull TextView btnAiWrite,
      @NonNull TextView btnAt,
      @NonNull TextView btnAudio,
      @NonNull TextView btnBold,
      @NonNull TextView btnFile,
      @NonNull TextView btnFont,
      @NonNull TextView btnImage,
      @NonNull TextView btnLink,
      @NonNull TextView btnParagraph,
      @NonNull TextView btnSmiley,
      @NonNull MaterialButton btnSubmit,
      @NonNull TextView btnVideo,
      @NonNull TextView btnVideoParse,
      @NonNull EditText etMessage,
      @NonNull EditText etSubject,
      @NonNull SmileyPanelView smileyPanel,
      @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvReplyTo) {
    this.rootView = rootView;
    this.attachmentsContainer = attachmentsContainer;
    this.btnAiWrite = btnAiWrite;
    this.btnAt = btnAt;
    this.btnAudio = btnAudio;
    this.btnBold = btnBold;
    this.btnFile = btnFile;
    this.btnFont = btnFont;
    this.btnImage = btnImage;
    this.btnLink = btnLink;
    this.btnParagraph = btnParagraph;
    this.btnSmiley = btnSmiley;
    this.btnSubmit = btnSubmit;
    this.btnVideo = btnVideo;
    this.btnVideoParse = btnVideoParse;
    this.etMessage = etMessage;
    this.etSubject = etSubject;
    this.smileyPanel = smileyPanel;
    this.toolbar = toolbar;
    this.tvReplyTo = tvReplyTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater because with attaching it would return the parent, and bind
    // would then search the wrong root. The root is attached explicitly below instead.
    View root = inflater.inflate(R.layout.activity_post_edit, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches the root's descendants for the id. A null result breaks out of the labelled
      // block, skipping every later lookup and the constructor.
      id = R.id.attachments_container;
      LinearLayout attachmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsContainer == null) {
        break missingId;
      }

      id = R.id.btn_ai_write;
      TextView btnAiWrite = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWrite == null) {
        break missingId;
      }

      id = R.id.btn_at;
      TextView btnAt = ViewBindings.findChildViewById(rootView, id);
      if (btnAt == null) {
        break missingId;
      }

      id = R.id.btn_audio;
      TextView btnAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.btn_bold;
      TextView btnBold = ViewBindings.findChildViewById(rootView, id);
      if (btnBold == null) {
        break missingId;
      }

      id = R.id.btn_file;
      TextView btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btn_font;
      TextView btnFont = ViewBindings.findChildViewById(rootView, id);
      if (btnFont == null) {
        break missingId;
      }

      id = R.id.btn_image;
      TextView btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      id = R.id.btn_link;
      TextView btnLink = ViewBindings.findChildViewById(rootView, id);
      if (btnLink == null) {
        break missingId;
      }

      id = R.id.btn_paragraph;
      TextView btnParagraph = ViewBindings.findChildViewById(rootView, id);
      if (btnParagraph == null) {
        break missingId;
      }

      id = R.id.btn_smiley;
      TextView btnSmiley = ViewBindings.findChildViewById(rootView, id);
      if (btnSmiley == null) {
        break missingId;
      }

      // With several views absent, only the first in this order is named. If both btn_submit and
      // tv_reply_to are gone, the message reports btn_submit.
      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_video;
      TextView btnVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo == null) {
        break missingId;
      }

      id = R.id.btn_video_parse;
      TextView btnVideoParse = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoParse == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.et_subject;
      EditText etSubject = ViewBindings.findChildViewById(rootView, id);
      if (etSubject == null) {
        break missingId;
      }

      // The generic lookup is assigned to SmileyPanelView here, so a view of another class at this
      // id surfaces as a ClassCastException instead of a missing-view error.
      id = R.id.smiley_panel;
      SmileyPanelView smileyPanel = ViewBindings.findChildViewById(rootView, id);
      if (smileyPanel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_reply_to;
      TextView tvReplyTo = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyTo == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null, so the new binding never holds a
      // null field.
      return new ActivityPostEditBinding((LinearLayout) rootView, attachmentsContainer, btnAiWrite, btnAt, btnAudio, btnBold, btnFile, btnFont, btnImage, btnLink, btnParagraph, btnSmiley, btnSubmit, btnVideo, btnVideoParse, etMessage, etSubject, smileyPanel, toolbar, tvReplyTo);
    }
    // id still carries the value set just before the failed lookup. getResourceName turns it into
    // a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so a caller either gets a complete binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
