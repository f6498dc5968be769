/*
 * Lets a signed-in user edit their profile fields and replace their avatar. onCreate sends users
 * without a login to LoginActivity. Otherwise it shows the cached TokenManager.user at once, then
 * load() fetches fresh user info and shows that. The avatar goes through three steps: the content
 * picker, then CropActivity, then uploadAvatar, which compresses the image and uploads it. save()
 * checks the email and then sends every field. The gender field is shared: render and the dialog
 * write it, and save reads it. Each server result that returns a user is stored both in `user` and
 * in TokenManager.user.
 */
package com.galsavan.forum.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galsavan.forum.R
import com.galsavan.forum.data.ApiResult
import com.galsavan.forum.data.ForumRepository
import com.galsavan.forum.data.TokenManager
import com.galsavan.forum.data.User
import com.galsavan.forum.databinding.ActivityEditProfileBinding
import com.galsavan.forum.ui.auth.LoginActivity
import com.galsavan.forum.ui.base.BaseActivity
import com.galsavan.forum.ui.media.CropActivity
import com.galsavan.forum.util.AvatarRefresh
import com.galsavan.forum.util.CompressionException
import com.galsavan.forum.util.ErrorMessages
import com.galsavan.forum.util.Images
import com.galsavan.forum.util.MediaCompressor
import com.galsavan.forum.util.ThemeManager
import com.galsavan.forum.util.toast
import kotlinx.coroutines.CancellationException

/**
 * Profile editor — gender, email, site, QQ, signature, custom title, plus
 * the avatar upload.
 */
class EditProfileActivity : BaseActivity() {
    internal lateinit var binding: ActivityEditProfileBinding
    internal val repository = ForumRepository()

    /**
     * Latest known user. Whenever the server returns a new one, it replaces both this and
     * TokenManager.user.
     */
    internal var user: User? = null
    /**
     * Avatar URL last shown. render sets it from the user, and uploadAvatar sets it from the
     * upload response.
     */
    private var avatarUrl: String = ""
    /**
     * Gender code that save sends: 0, 1 or 2, matching genderLabel and the dialog. It does not
     * come from a text field, so only render and the dialog change it.
     */
    internal var gender: Int = 0

    /**
     * Avatar is walked through the crop screen first, so what goes up is
     * exactly what was framed.
     */
    private val cropAvatar = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { res ->
        val uri = res.data?.getStringExtra("result_uri")?.let(android.net.Uri::parse)
        // Uploads only when the crop screen returns OK together with a "result_uri" extra. A
        // cancelled crop or a missing extra does nothing.
        if (res.resultCode == android.app.Activity.RESULT_OK && uri != null) uploadAvatar(uri)
    }

    /**
     * The picker gives null when the user backs out. Any chosen image goes to the crop screen with
     * 1f as its third argument.
     */
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) cropAvatar.launch(CropActivity.intent(this, uri, 1f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeManager.applyStatusBar(window, this)
        ThemeManager.tintToolbar(binding.toolbar, this)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // This check runs before any listener is wired. The return skips render and load, so a
        // logged-out user never triggers network calls here.
        if (!TokenManager.isLoggedIn()) {
            toast(this, R.string.edit_profile_need_login)
            startActivity(Intent(this, LoginActivity::class.java))
            finish(); return
        }

        binding.ivAvatar.setOnClickListener { pickAvatar.launch("image/*") }
        binding.ivAvatarBadge.setOnClickListener { pickAvatar.launch("image/*") }
        binding.tvGender.setOnClickListener { showGenderDialog() }
        binding.btnSave.setOnClickListener { save() }

        // Cached data fills the form at once. When load() finishes, render rewrites every field
        // and gender from the server copy.
        user = TokenManager.user
        render(user)
        load()

        // Open the picker right away when the caller asks for it.
        if (intent.getBooleanExtra(EXTRA_PICK_AVATAR, false)) {
            pickAvatar.launch("image/*")
        }
    }

    private fun load() {
        launch {
            // repository.safe wraps the call in an ApiResult. Results other than Success and Error
            // are ignored, which leaves the cached data on screen.
            when (val r = repository.safe { repository.userInfo() }) {
                is ApiResult.Success -> {
                    user = r.data
                    TokenManager.user = r.data
                    render(r.data)
                }
                is ApiResult.Error -> showError(r.code, r.message)
                else -> {}
            }
        }
    }

    private fun render(u: User?) {
        // With no user, the fields keep whatever the layout inflated.
        if (u == null) return
        gender = u.gender
        binding.tvGender.text = genderLabel(gender)
        binding.etEmail.setText(u.email)
        binding.etSite.setText(u.site)
        binding.etQq.setText(u.qq)
        binding.etSignature.setText(u.signature)
        binding.etCustomTitle.setText(u.customTitle)
        avatarUrl = u.avatar
        Images.avatar(binding.ivAvatar, u.avatar, u.username, u.uid)
    }

    /**
     * Any code other than 1 or 2 shows the "secret" label, so an unexpected value such as 7 still
     * shows text.
     */
    private fun genderLabel(v: Int): String = getString(when (v) {
        1 -> R.string.gender_male; 2 -> R.string.gender_female; else -> R.string.gender_secret
    })

    private fun showGenderDialog() {
        val options = arrayOf(
            getString(R.string.gender_secret),
            getString(R.string.gender_male),
            getString(R.string.gender_female),
        )
        // values runs parallel to options, position for position. If gender is outside 0–2,
        // indexOf returns -1 and coerceAtLeast(0) preselects "secret"; for example, 5 becomes -1
        // and then 0.
        val values = intArrayOf(0, 1, 2)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.profile_field_gender)
            .setSingleChoiceItems(options, values.indexOf(gender).coerceAtLeast(0)) { dialog, which ->
                gender = values[which]
                binding.tvGender.text = options[which]
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun save() {
        launch {
            val email = binding.etEmail.text?.toString()?.trim().orEmpty()
            if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                toast(this, R.string.settings_email_invalid); return@launch
            }
            // The loading indicator appears only after validation, so the early return above needs
            // no hideLoading.
            showLoading()
            val r = repository.safe {
                // Every text field is trimmed and sent even when empty, so blank inputs clear
                // those values on the server.
                repository.userUpdate(
                    gender = gender,
                    email = email,
                    site = binding.etSite.text?.toString()?.trim().orEmpty(),
                    qq = binding.etQq.text?.toString()?.trim().orEmpty(),
                    signature = binding.etSignature.text?.toString()?.trim().orEmpty(),
                    customTitle = binding.etCustomTitle.text?.toString()?.trim().orEmpty(),
                )
            }
            // The indicator is hidden before branching, so every outcome clears it.
            hideLoading()
            when (r) {
                is ApiResult.Success -> {
                    // Bump the avatar cache key.
                    AvatarRefresh.bump(this@EditProfileActivity)
                    // The response carries the updated user; keep it locally.
                    TokenManager.user = r.data.user
                    user = r.data.user
                    toast(this@EditProfileActivity, R.string.profile_saved)
                    // Tells the caller that the profile changed before this screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is ApiResult.Error -> showError(
                    getString(R.string.profile_save_failed, ErrorMessages.text(this@EditProfileActivity, r.code, r.message))
                )
                else -> {}
            }
        }
    }

    private fun uploadAvatar(uri: Uri) {
        launch {
            showLoading()
            // showLoading has already run, so each failure branch must hide it before returning. A
            // CompressionException shows its own message, or a "too large" text when that message
            // is null. Any other exception shows a generic pick failure.
            val prepared = try {
                MediaCompressor.prepare(this@EditProfileActivity, uri, "image")
            } catch (e: CompressionException) {
                hideLoading()
                showError(e.message ?: getString(R.string.compress_too_large)); return@launch
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                hideLoading()
                showError(getString(R.string.post_pick_failed)); return@launch
            }
            when (val r = repository.safe {
                // The upload name always ends in .jpg: "photo.png" becomes "photo.jpg", and a name
                // with no dot, such as "img", becomes "img.jpg". The MIME type is fixed to
                // image/jpeg.
                repository.uploadAvatar(prepared.file, prepared.name.substringBeforeLast('.') + ".jpg", "image/jpeg")
            }) {
                is ApiResult.Success -> {
                    hideLoading()
                    // Avatar changed — kick every observer onto a cache bust.
                    AvatarRefresh.bump(this@EditProfileActivity)
                    // Pin the new version locally too, when the server reports one.
                    if (r.data.avatarVersion > 0) AvatarRefresh.set(this@EditProfileActivity, r.data.avatarVersion)
                    // Only a positive avatarVersion is pinned. The unconditional bump above runs
                    // either way.
                    avatarUrl = r.data.avatar
                    // If user is null, copy is skipped, TokenManager stays unchanged, and the
                    // avatar is drawn with an empty username and uid 0.
                    user = user?.copy(avatar = avatarUrl)
                    user?.let { TokenManager.user = it }
                    Images.avatar(binding.ivAvatar, avatarUrl, user?.username.orEmpty(), user?.uid ?: 0)
                    // Re-fetch the server's user info after a successful upload.
                    launch {
                        // This runs in a separate launch, so the toast and result below do not
                        // wait for it. Failures are ignored, and a success replaces the user built
                        // from the upload response.
                        when (val fresh = repository.safe { repository.userInfo() }) {
                            is ApiResult.Success -> {
                                user = fresh.data; TokenManager.user = fresh.data
                                Images.avatar(binding.ivAvatar, fresh.data.avatar, fresh.data.username, fresh.data.uid)
                            }
                            else -> {}
                        }
                    }
                    toast(this@EditProfileActivity, R.string.avatar_upload_ok)
                    // Unlike save, this does not finish the screen, so the user can go on editing.
                    setResult(Activity.RESULT_OK)
                }
                is ApiResult.Error -> {
                    hideLoading()
                    showError(getString(R.string.avatar_upload_failed, ErrorMessages.text(this@EditProfileActivity, r.code, r.message)))
                }
                else -> hideLoading()
            }
        }
    }

    companion object {
        /**
         * Boolean extra key that asks onCreate to open the avatar picker straight away.
         */
        const val EXTRA_PICK_AVATAR = "pick_avatar"
    }
}
