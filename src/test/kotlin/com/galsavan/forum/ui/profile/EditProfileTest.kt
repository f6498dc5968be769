/*
 * Editing the profile: the form's fields saved through user.update, and a new avatar picked,
 * cropped square in CropActivity (a photo turned only by its EXIF comes out upright) and uploaded
 * through user.avatar.
 */
package com.galsavan.forum.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.exifinterface.media.ExifInterface
import com.galsavan.forum.R
import com.galsavan.forum.TestForum
import com.galsavan.forum.ui.media.CropActivity
import com.galsavan.forum.ui.media.CropImageView
import com.galsavan.forum.util.AvatarRefresh
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Runs with native graphics so bitmaps decode and crop with real pixels. The form test fills
 * fields by id, picks a gender from a list dialog, saves, and checks the stub server's user
 * record. The avatar tests build images with java.awt on the JVM, write them to the app cache, and
 * hand their file URIs to the screens. Results of activities started for a result are fed back by
 * hand with receiveResult, chaining EditProfileActivity, the picker and CropActivity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditProfileTest : ProfileTestBase() {

    @Test
    fun savesTheFieldsOfTheForm() {
        val a = launch(EditProfileActivity::class.java)
        val email = a.findViewById<EditText>(R.id.et_email)!!
        // Waiting for the server's email ensures the form has loaded before the fields are edited.
        TestForum.waitUntil { email.text.toString() == "xiaoming@forum.example" }
        a.findViewById<EditText>(R.id.et_signature)!!.setText("今天也要加油")
        a.findViewById<EditText>(R.id.et_site)!!.setText("https://xm.example/")
        a.findViewById<EditText>(R.id.et_custom_title)!!.setText("学霸")
        a.findViewById<View>(R.id.tv_gender)!!.performClick()
        idle()
        // Position 2 of the dialog's list is 女, matching gender 2 checked below.
        dialog().listView.performItemClick(null, 2, 2) // 女
        idle()
        a.findViewById<View>(R.id.btn_save)!!.performClick()
        // The activity finishes once the save succeeds, with RESULT_OK.
        TestForum.waitUntil { a.isFinishing }
        val u = user("xiaoming")
        assertEquals("今天也要加油", u.signature)
        assertEquals("https://xm.example/", u.site)
        assertEquals("学霸", u.customTitle)
        assertEquals(2, u.gender)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun aPickedImageIsCroppedSquareAndUploadedAsTheAvatar() {
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "pick.png")
        // A 300×200 landscape image, so a square crop must take the shorter side.
        ImageIO.write(BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png)
        val edit = launch(EditProfileActivity::class.java)
        edit.findViewById<View>(R.id.iv_avatar)!!.performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Stands in for the picker returning the PNG's file URI.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        idle()

        // The picked image leads on to CropActivity, started for a result.
        val toCrop = shadowOf(edit).nextStartedActivityForResult
        assertEquals(CropActivity::class.java.name, toCrop.intent.component!!.className)
        val crop = launch(CropActivity::class.java, toCrop.intent)
        val view = crop.findViewById<CropImageView>(R.id.crop_view)!!
        TestForum.waitUntil { !view.cropRect().isEmpty }
        // The square crop takes the shorter side: 200×200 out of 300×200.
        assertEquals(200, view.cropRect().width())
        assertEquals(200, view.cropRect().height())
        crop.findViewById<View>(R.id.btn_done)!!.performClick()
        TestForum.waitUntil { crop.isFinishing }
        // The crop's result code and intent are handed back to the edit screen, which uploads the
        // file.
        shadowOf(edit).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        // every avatar reloads with the version the server gave the new one
        TestForum.waitUntil { user("xiaoming").avatarVersion == 1L && AvatarRefresh.version == 1L }
        // The newest upload is the avatar, which must keep the 200×200 crop.
        val up = server.state.uploads.values.last()
        assertEquals(200 to 200, up.width to up.height)
    }

    @Test
    fun aPhotoTurnedOnlyByExifIsCroppedUpright() {
        val img = BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB)
        // Left half red, right half blue.
        for (x in 0 until 300) for (y in 0 until 200) img.setRGB(x, y, if (x < 150) 0xFF0000 else 0x0000FF)
        val jpg = File(RuntimeEnvironment.getApplication().cacheDir, "turned.jpg").also { ImageIO.write(img, "jpg", it) }
        // Only the EXIF tag turns the photo a quarter turn; the stored pixels stay landscape.
        ExifInterface(jpg).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        // An aspect of 1f asks for a square crop.
        val crop = launch(CropActivity::class.java, CropActivity.intent(RuntimeEnvironment.getApplication(), Uri.fromFile(jpg), 1f))
        val view = crop.findViewById<CropImageView>(R.id.crop_view)!!
        TestForum.waitUntil { !view.cropRect().isEmpty }
        crop.findViewById<View>(R.id.btn_done)!!.performClick()
        TestForum.waitUntil { crop.isFinishing }
        // The crop result comes back as a URI string extra, turned into a file path here.
        val out = ImageIO.read(File(Uri.parse(shadowOf(crop).resultIntent.getStringExtra(CropActivity.EXTRA_RESULT)).path!!))
        // a quarter turn clockwise puts the red left half on top
        assertTrue(Color(out.getRGB(out.width / 2, out.height / 4)).red > 200)
        // The blue right half ends up at the bottom.
        assertTrue(Color(out.getRGB(out.width / 2, out.height * 3 / 4)).blue > 200)
    }
}
