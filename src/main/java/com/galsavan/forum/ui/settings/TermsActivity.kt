/*
 * Shows the terms screen: a themed toolbar and header above a container holding one themed card
 * per terms section. Each section is a title string resource paired with a body resource. onCreate
 * inflates, themes, fills and appends a card for each pair in list order. Other screens launch it
 * with the companion open helper.
 */
package com.galsavan.forum.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ActivityTermsBinding
import com.galsavan.forum.databinding.ItemTermsSectionBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager

class TermsActivity : BaseActivity() {

    private lateinit var binding: ActivityTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        ThemeManager.tintSolid(binding.termsHeader, this)

        binding.toolbar.setNavigationOnClickListener { finish() }

        // List order is the order on screen; adding a section means adding another title/body pair
        // here.
        val sections = listOf(
            R.string.terms_section_1 to R.string.terms_section_1_body,
            R.string.terms_section_2 to R.string.terms_section_2_body,
            R.string.terms_section_3 to R.string.terms_section_3_body,
            R.string.terms_section_4 to R.string.terms_section_4_body,
            R.string.terms_section_5 to R.string.terms_section_5_body,
            R.string.terms_section_6 to R.string.terms_section_6_body,
        )
        for ((titleRes, bodyRes) in sections) {
            // The container is passed as parent so the card gets correct layout params, but
            // attachToParent is false, so the addView call below attaches it exactly once.
            val item = ItemTermsSectionBinding.inflate(
                layoutInflater,
                binding.termsContainer,
                false,
            )
            ThemeManager.materialCard(item.root, this)
            item.tvSectionTitle.setText(titleRes)
            item.tvSectionBody.setText(bodyRes)
            binding.termsContainer.addView(item.root)
        }
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, TermsActivity::class.java))
        }
    }
}
