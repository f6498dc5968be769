/*
 * Gives typed access to the media card item: a FrameLayout root that is also exposed as
 * mediaCardRoot, and an audio area with host, toggle icon, SeekBar, time and title text. It also
 * holds a play icon and hint, kind and name labels, and a FrameLayout video host. inflate creates
 * the tree from item_media_card and passes it to bind, which resolves each child by id. Because
 * bind throws if any child is missing, a constructed binding always has all eleven fields set.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

/**
 * item_media_card.xml 的 ViewBinding 实现。
 */
public final class ItemMediaCardBinding implements ViewBinding {
    private final FrameLayout rootView;

    @NonNull public final LinearLayout audioHost;
    @NonNull public final ImageView ivAudioToggle;
    @NonNull public final ImageView ivPlay;
    /**
     * Same object as rootView; bind takes it from the root instead of looking it up.
     */
    @NonNull public final FrameLayout mediaCardRoot;
    @NonNull public final SeekBar sbAudio;
    @NonNull public final TextView tvAudioTime;
    @NonNull public final TextView tvAudioTitle;
    @NonNull public final TextView tvKind;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvPlayHint;
    @NonNull public final FrameLayout videoHost;

    private ItemMediaCardBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout audioHost, @NonNull ImageView ivAudioToggle,
            @NonNull ImageView ivPlay, @NonNull FrameLayout mediaCardRoot,
            @NonNull SeekBar sbAudio, @NonNull TextView tvAudioTime,
            @NonNull TextView tvAudioTitle, @NonNull TextView tvKind,
            @NonNull TextView tvName, @NonNull TextView tvPlayHint,
            @NonNull FrameLayout videoHost) {
        this.rootView = rootView;
        this.audioHost = audioHost;
        this.ivAudioToggle = ivAudioToggle;
        this.ivPlay = ivPlay;
        this.mediaCardRoot = mediaCardRoot;
        this.sbAudio = sbAudio;
        this.tvAudioTime = tvAudioTime;
        this.tvAudioTitle = tvAudioTitle;
        this.tvKind = tvKind;
        this.tvName = tvName;
        this.tvPlayHint = tvPlayHint;
        this.videoHost = videoHost;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMediaCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMediaCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so layout params resolve; the tree is not attached by this
        // call.
        View root = inflater.inflate(R.layout.item_media_card, parent, false);
        // Requires a non-null parent when attachToParent is true, since addView is called on it.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemMediaCardBinding bind(@NonNull View rootView) {
        // id records the most recent id looked up, so after a null lookup it identifies the
        // missing view.
        int id;
        // Children are resolved in alphabetical order of field names, and the first null ends the
        // chain, so later views are not checked.
        LinearLayout audioHost = ViewBindings.findChildViewById(rootView, id = R.id.audio_host);
        if (audioHost != null) {
            ImageView ivAudioToggle = ViewBindings.findChildViewById(rootView, id = R.id.iv_audio_toggle);
            if (ivAudioToggle != null) {
                ImageView ivPlay = ViewBindings.findChildViewById(rootView, id = R.id.iv_play);
                if (ivPlay != null) {
                    // mediaCardRoot comes from casting the root, so id is not reassigned at this
                    // step.
                    FrameLayout mediaCardRoot = (FrameLayout) rootView;
                    SeekBar sbAudio = ViewBindings.findChildViewById(rootView, id = R.id.sb_audio);
                    if (sbAudio != null) {
                        TextView tvAudioTime = ViewBindings.findChildViewById(rootView, id = R.id.tv_audio_time);
                        if (tvAudioTime != null) {
                            TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id = R.id.tv_audio_title);
                            if (tvAudioTitle != null) {
                                TextView tvKind = ViewBindings.findChildViewById(rootView, id = R.id.tv_kind);
                                if (tvKind != null) {
                                    TextView tvName = ViewBindings.findChildViewById(rootView, id = R.id.tv_name);
                                    if (tvName != null) {
                                        TextView tvPlayHint = ViewBindings.findChildViewById(rootView, id = R.id.tv_play_hint);
                                        if (tvPlayHint != null) {
                                            // The result is assigned to a FrameLayout, so a view
                                            // with this id of another type fails here with
                                            // ClassCastException rather than being reported as
                                            // missing.
                                            FrameLayout videoHost = ViewBindings.findChildViewById(rootView, id = R.id.video_host);
                                            if (videoHost != null) {
                                                return new ItemMediaCardBinding(
                                                        (FrameLayout) rootView, audioHost, ivAudioToggle,
                                                        ivPlay, mediaCardRoot, sbAudio, tvAudioTime,
                                                        tvAudioTitle, tvKind, tvName, tvPlayHint, videoHost);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if sb_audio is absent, the three earlier lookups succeed, id ends as
        // R.id.sb_audio, and the exception message carries that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
