/*
 * Shows one of four policy pages, chosen by a string extra on the launching intent. open() starts
 * the activity with that extra. onCreate inflates the layout, applies theme tinting, asks page()
 * for the matching Page of resource IDs, fills the header views and then adds one numbered card
 * per section to policyContainer. A missing or unrecognized type falls back to the privacy
 * content.
 */
package com.galsavan.forum.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galsavan.forum.R
import com.galsavan.forum.databinding.ActivityPolicyBinding
import com.galsavan.forum.databinding.ItemPolicySectionBinding
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.util.ThemeManager

/**
 * 隐私政策 / 信息分享政策 / 信息收集政策 / 用户协议。
 * 通过 EXTRA_TYPE 区分展示内容，统一样式：图标 + 描述 + 要点卡片列表。
 */
class PolicyActivity : BaseActivity() {

    /**
     * These type constants are the only values page() tells apart. Any other string, including
     * null, shows the privacy page.
     */
    companion object {
        const val EXTRA_TYPE = "policy_type"
        const val TYPE_PRIVACY = "privacy"
        const val TYPE_SHARE = "share"
        const val TYPE_COLLECT = "collect"
        const val TYPE_AGREEMENT = "agreement"

        /**
         * The type string is passed through without any check, so a wrong value silently opens the
         * privacy page.
         */
        fun open(context: Context, type: String) {
            context.startActivity(Intent(context, PolicyActivity::class.java)
                .putExtra(EXTRA_TYPE, type))
        }
    }

    /**
     * Assigned at the start of onCreate, before any view access.
     */
    private lateinit var binding: ActivityPolicyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The tint calls use views from binding, so they must run after inflation.
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        ThemeManager.tintSolid(binding.policyHeader, this)
        // The toolbar's navigation icon closes this activity.
        binding.toolbar.setNavigationOnClickListener { finish() }

        // getStringExtra returns null when the extra is absent, and page() maps null to the
        // privacy page.
        val page = page(intent.getStringExtra(EXTRA_TYPE))
        binding.toolbar.setTitle(page.title)
        binding.tvPolicyDesc.setText(page.desc)
        binding.tvPolicyIntro.setText(page.intro)
        binding.ivPolicyIcon.setImageResource(page.icon)

        // Each pair is destructured into title and body resource IDs. The visible number is the
        // index plus one, so six sections are labelled 1 to 6 in list order.
        page.sections.forEachIndexed { i, (titleRes, bodyRes) ->
            val row = ItemPolicySectionBinding.inflate(layoutInflater, binding.policyContainer, false)
            ThemeManager.materialCard(row.root, this)
            row.tvSectionNo.text = (i + 1).toString()
            row.tvSectionTitle.setText(titleRes)
            row.tvSectionBody.setText(bodyRes)
            binding.policyContainer.addView(row.root)
        }
    }

    /**
     * Holds only resource IDs, which setText and setImageResource resolve at display time. Each
     * section pairs a title string ID with a body string ID.
     */
    private data class Page(
        val title: Int, val desc: Int, val intro: Int, val icon: Int,
        val sections: List<Pair<Int, Int>>
    )

    /**
     * TYPE_PRIVACY has no branch of its own. It reaches the privacy page through else, just like
     * null or an unknown type.
     */
    private fun page(type: String?): Page = when (type) {
        TYPE_SHARE -> Page(R.string.policy_share_title, R.string.policy_share_desc,
            R.string.policy_share_intro, R.drawable.ic_set_share, listOf(
                R.string.policy_share_s1 to R.string.policy_share_s1_body,
                R.string.policy_share_s2 to R.string.policy_share_s2_body,
                R.string.policy_share_s3 to R.string.policy_share_s3_body,
                R.string.policy_share_s4 to R.string.policy_share_s4_body,
                R.string.policy_share_s5 to R.string.policy_share_s5_body,
                R.string.policy_share_s6 to R.string.policy_share_s6_body))
        TYPE_COLLECT -> Page(R.string.policy_collect_title, R.string.policy_collect_desc,
            R.string.policy_collect_intro, R.drawable.ic_set_collect, listOf(
                R.string.policy_collect_s1 to R.string.policy_collect_s1_body,
                R.string.policy_collect_s2 to R.string.policy_collect_s2_body,
                R.string.policy_collect_s3 to R.string.policy_collect_s3_body,
                R.string.policy_collect_s4 to R.string.policy_collect_s4_body,
                R.string.policy_collect_s5 to R.string.policy_collect_s5_body,
                R.string.policy_collect_s6 to R.string.policy_collect_s6_body))
        TYPE_AGREEMENT -> Page(R.string.policy_agreement_title, R.string.policy_agreement_desc,
            R.string.policy_agreement_intro, R.drawable.ic_set_agreement, listOf(
                R.string.policy_agreement_s1 to R.string.policy_agreement_s1_body,
                R.string.policy_agreement_s2 to R.string.policy_agreement_s2_body,
                R.string.policy_agreement_s3 to R.string.policy_agreement_s3_body,
                R.string.policy_agreement_s4 to R.string.policy_agreement_s4_body,
                R.string.policy_agreement_s5 to R.string.policy_agreement_s5_body,
                R.string.policy_agreement_s6 to R.string.policy_agreement_s6_body))
        else -> Page(R.string.policy_privacy_title, R.string.policy_privacy_desc,
            R.string.policy_privacy_intro, R.drawable.ic_set_privacy, listOf(
                R.string.policy_privacy_s1 to R.string.policy_privacy_s1_body,
                R.string.policy_privacy_s2 to R.string.policy_privacy_s2_body,
                R.string.policy_privacy_s3 to R.string.policy_privacy_s3_body,
                R.string.policy_privacy_s4 to R.string.policy_privacy_s4_body,
                R.string.policy_privacy_s5 to R.string.policy_privacy_s5_body,
                R.string.policy_privacy_s6 to R.string.policy_privacy_s6_body))
    }
}
