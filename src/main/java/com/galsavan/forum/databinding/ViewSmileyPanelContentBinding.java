/*
 * Gives typed access to the views of the smiley panel layout. inflate attaches that layout to a
 * given parent and then binds against the parent itself. bind looks up four required descendant
 * views by ID and stores them with the root. If any of them is absent, binding fails with an
 * exception that names the missing resource, so callers either get every view or none.
 */
package com.galsavan.forum.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galsavan.forum.R;

public final class ViewSmileyPanelContentBinding implements ViewBinding {
	@NonNull
	private final View rootView;

	@NonNull
	public final ImageButton btnSmileyBackspace;

	@NonNull
	public final RecyclerView rvSmileys;

	@NonNull
	public final LinearLayout smileyTabs;

	@NonNull
	public final HorizontalScrollView smileyTabsScroll;

	private ViewSmileyPanelContentBinding(@NonNull View rootView, @NonNull ImageButton btnSmileyBackspace,
			@NonNull RecyclerView rvSmileys, @NonNull LinearLayout smileyTabs,
			@NonNull HorizontalScrollView smileyTabsScroll) {
		this.rootView = rootView;
		this.btnSmileyBackspace = btnSmileyBackspace;
		this.rvSmileys = rvSmileys;
		this.smileyTabs = smileyTabs;
		this.smileyTabsScroll = smileyTabsScroll;
	}

	@Override
	@NonNull
	public View getRoot() {
		// When the binding comes from inflate, this is the parent that was passed in, not a
		// separately inflated view.
		return rootView;
	}

	@NonNull
	public static ViewSmileyPanelContentBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// The annotation is not enforced at runtime, and both the inflate call and bind need a
		// real parent, so null is rejected up front.
		if (parent == null) {
			throw new java.lang.NullPointerException("parent");
		}
		inflater.inflate(R.layout.view_smiley_panel_content, parent);
		return bind(parent);
	}

	@NonNull
	public static ViewSmileyPanelContentBinding bind(@NonNull View rootView) {
		int id;
		// Each failed lookup breaks out of this block with id still holding the ID that failed, so
		// the code after the block reports exactly that view.
		missingId:
		{
			id = R.id.btn_smiley_backspace;
			ImageButton btnSmileyBackspace = ViewBindings.findChildViewById(rootView, id);
			if (btnSmileyBackspace == null) {
				break missingId;
			}

			id = R.id.rv_smileys;
			RecyclerView rvSmileys = ViewBindings.findChildViewById(rootView, id);
			if (rvSmileys == null) {
				break missingId;
			}

			id = R.id.smiley_tabs;
			LinearLayout smileyTabs = ViewBindings.findChildViewById(rootView, id);
			if (smileyTabs == null) {
				break missingId;
			}

			id = R.id.smiley_tabs_scroll;
			HorizontalScrollView smileyTabsScroll = ViewBindings.findChildViewById(rootView, id);
			if (smileyTabsScroll == null) {
				break missingId;
			}

			return new ViewSmileyPanelContentBinding(rootView, btnSmileyBackspace, rvSmileys, smileyTabs,
					smileyTabsScroll);
		}
		// For example, if rv_smileys is absent, id is R.id.rv_smileys here, and the message names
		// that resource in package:type/entry form.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
