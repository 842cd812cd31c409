/*
 * Exercises the profile dialogs end to end. The settings entry opens the profile dialog, its edit
 * icon opens the edit dialog, and the avatar opens a photo picker fed by PhotoProvider. Saved
 * profiles are read back as JSON from the profile preference and compared with what the profile
 * dialog shows, so each test covers both storage and display. The provider is registered before
 * every test, so each picker lists the same two photos.
 */
package com.priberio.exercise

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.priberio.exercise.model.Profile
import com.priberio.exercise.utils.CommonUtils
import com.priberio.exercise.view.dialog.EditProfileDialog
import com.priberio.exercise.view.dialog.PickImageDialog
import com.priberio.exercise.view.dialog.ProfileDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The device's photo store: two images, the second without name or path. */
class PhotoProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Answers every query with the same two rows whatever the uri, selection or sort. The
     * projection must not be null, and the cursor's columns follow its order.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(projection)
        val rows = listOf(arrayOf<Any?>(11L, "beach.jpg", "/sdcard/DCIM/beach.jpg"), arrayOf<Any?>(12L, null, null))
        for (row in rows) cursor.addRow(projection!!.map {
            // _ID gets the id and DISPLAY_NAME the name, and every other requested column reads
            // the path. The first row therefore yields 11, beach.jpg and /sdcard/DCIM/beach.jpg,
            // and the second yields 12 with nulls.
            when (it) { MediaStore.Images.Media._ID -> row[0]; MediaStore.Images.Media.DISPLAY_NAME -> row[1]; else -> row[2] }
        })
        return cursor
    }
    /**
     * Only reading is supported: type lookups and inserts give null, and deletes and updates
     * report zero rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The profile is shown, edited with an avatar from the device's photos, and saved. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun photos() {
        // Registers PhotoProvider under the MediaStore authority, so content-resolver queries for
        // MediaStore uris reach it.
        Robolectric.setupContentProvider(PhotoProvider::class.java, MediaStore.AUTHORITY)
    }

    private fun openProfile(): ProfileDialog {
        openSetting(startMain()).findViewById<View>(R.id.tv_profile).performClick()
        return latestDialog()
    }

    /**
     * Opens the picker from the edit dialog's avatar and waits until its list holds both photos
     * and has been laid out, so the two row views returned are bound and clickable.
     */
    private fun openPicker(edit: EditProfileDialog): Pair<PickImageDialog, List<View>> {
        edit.findViewById<View>(R.id.iv_avatar).performClick()
        val pick = latestDialog<PickImageDialog>()
        val rv = pick.findViewById<RecyclerView>(R.id.rv_media)
        waitUntil { rv.childCount == 2 && !rv.isLayoutRequested }
        return pick to (0 until 2).map { rv.getChildAt(it) }
    }

    private fun text(dialog: ProfileDialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun editingTheProfileWithAPickedPhotoSavesAndShowsIt() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.iv_edit).performClick()
        val edit = latestDialog<EditProfileDialog>()
        val (pick, rows) = openPicker(edit)
        rows[0].performClick()
        // Tapping a photo row picks it and closes the picker at once.
        assertFalse(pick.isShowing)

        edit.findViewById<EditText>(R.id.edt_name).setText("Lan")
        edit.findViewById<EditText>(R.id.edt_age).setText("29")
        edit.findViewById<EditText>(R.id.edt_height).setText("165")
        edit.findViewById<EditText>(R.id.edt_weight).setText("52")
        edit.findViewById<View>(R.id.tv_save).performClick()
        assertFalse(edit.isShowing)

        // The profile is stored as one JSON object, and the picked row's path, not its name,
        // becomes the image field.
        val json = JsonParser.parseString(CommonUtils.instance.getValuePref("profile")).asJsonObject
        assertEquals("/sdcard/DCIM/beach.jpg", json["image"].asString)
        assertEquals(listOf("Lan", "29", "165", "52"), listOf("name", "age", "height", "weight").map { json[it].asString })
        // Saving closes only the edit dialog. The profile dialog underneath stays open and already
        // shows the new values, with the age turned into the text 29 years old.
        assertTrue(profile.isShowing)
        assertEquals("Lan", text(profile, R.id.tv_name))
        assertEquals("29 years old", text(profile, R.id.tv_date))
        assertEquals("165", text(profile, R.id.tv_height))
        assertEquals("52", text(profile, R.id.tv_weight))
    }

    @Test
    fun backDiscardsEditsAndAnEmptyFieldIsSavedKeepingTheAvatar() {
        // By the checks below, the constructor takes image, name, age, weight and height in that
        // order, so 70 is the weight and 175 the height.
        CommonUtils.instance.savePref("profile", Gson().toJson(Profile("/sdcard/a.png", "Minh", "30", "70", "175")))
        val profile = openProfile()
        assertEquals("Minh", text(profile, R.id.tv_name))
        assertEquals("175", text(profile, R.id.tv_height))

        profile.findViewById<View>(R.id.iv_edit).performClick()
        var edit = latestDialog<EditProfileDialog>()
        edit.findViewById<EditText>(R.id.edt_name).setText("Other")
        // Back closes the edit dialog without saving, so the profile still shows the seeded name.
        edit.findViewById<View>(R.id.iv_back).performClick()
        assertEquals("Minh", text(profile, R.id.tv_name))

        profile.findViewById<View>(R.id.iv_edit).performClick()
        edit = latestDialog()
        // A reopened edit dialog is filled from the stored profile, not from the discarded edit.
        assertEquals(listOf("Minh", "30", "175", "70"), listOf(R.id.edt_name, R.id.edt_age, R.id.edt_height, R.id.edt_weight)
            .map { edit.findViewById<EditText>(it).text.toString() })
        edit.findViewById<EditText>(R.id.edt_age).setText("")
        edit.findViewById<View>(R.id.tv_save).performClick()
        val json = JsonParser.parseString(CommonUtils.instance.getValuePref("profile")).asJsonObject
        // An emptied field is stored as an empty string rather than rejected. Since no photo was
        // picked, the seeded image path survives the save.
        assertEquals("", json["age"].asString)
        assertEquals("/sdcard/a.png", json["image"].asString)
        assertEquals(listOf("Minh", "175", "70"), listOf("name", "height", "weight").map { json[it].asString })
        assertFalse(text(profile, R.id.tv_date).contains("30"))
        assertEquals("70", text(profile, R.id.tv_weight))
    }

    @Test
    fun longPressSelectsAllPhotosAndBackLeavesSelectionBeforeClosing() {
        val profile = openProfile()
        profile.findViewById<View>(R.id.iv_edit).performClick()
        val edit = latestDialog<EditProfileDialog>()
        val (pick, rows) = openPicker(edit)
        fun checks() = rows.map { it.findViewById<View>(R.id.iv_check).visibility }
        assertEquals(listOf(View.GONE, View.GONE), checks())

        // A real long press: finger down, held past the long-press timeout, then lifted.
        val t = SystemClock.uptimeMillis()
        // Both events share the down time t, so the pair reads as one gesture. The pressed row is
        // the second photo, the one with neither name nor path.
        rows[1].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        waitUntil { SystemClock.uptimeMillis() > t + 1500 }
        rows[1].dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        waitUntil { SystemClock.uptimeMillis() > t + 2000 }
        assertTrue("a long press must not pick the photo", pick.isShowing)
        // A long press turns on the check mark of every row, not just the pressed one.
        waitUntil { checks() == listOf(View.VISIBLE, View.VISIBLE) }

        // The first back only clears the selection and keeps the picker open; the second back
        // closes it.
        pick.onBackPressed()
        waitUntil { checks() == listOf(View.GONE, View.GONE) }
        assertTrue(pick.isShowing)
        pick.onBackPressed()
        assertFalse(pick.isShowing)
        // Nothing was picked or saved, so no profile was stored.
        assertEquals("", CommonUtils.instance.getValuePref("profile"))
    }
}
