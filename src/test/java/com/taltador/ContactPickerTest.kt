/*
 * Robolectric tests for the contact picker button on the number tabs. The first test checks that
 * READ_CONTACTS is requested, that a denial shows a toast, and that the phone picker opens once
 * the permission is granted. The second registers the nested Contacts provider in place of the
 * contacts database. The pick helper then drives the whole flow: it clicks the picker, catches the
 * ACTION_PICK intent and answers it with a phone row URI. After that it reads how the number was
 * split between the CountryCodePicker and the text field.
 */
package com.taltador

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.EditText
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactPickerTest {

    /** The contacts app's phone rows: one row, holding [number]. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the URI, projection and selection and always returns the same single row, so any
         * row id named in the pick result reads this number.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(Phone.NUMBER, Phone.DISPLAY_NAME)).apply { addRow(arrayOf(number, "Ann")) }
        override fun getType(uri: Uri) = Phone.CONTENT_ITEM_TYPE
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Kept in the companion so that the provider instance created by Robolectric sees the
             * value the test sets; pick must set it before launching.
             */
            var number = ""
        }
    }

    /** Picks a contact whose number is [number] on the first tab and returns the screen. */
    private fun pick(number: String): View {
        Contacts.number = number
        val activity = launch()
        val screen = activity.tab(0)
        screen.click(R.id.contactPicker)
        // nextStarted skips other started activities, such as FirstRunActivity; the !! fails the
        // test when no picker was started.
        val pick = activity.nextStarted(Intent.ACTION_PICK)!!
        assertEquals(Phone.CONTENT_TYPE, pick.type)
        // Delivers the picker's result to the activity; the row id "1" is arbitrary because the
        // provider ignores it.
        shadowOf(activity).receiveResult(
            pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1"))
        )
        // Runs queued main-looper work so that the field is filled before it is read.
        idle()
        return screen
    }

    /**
     * Spaces are removed because the field may format the number with them.
     */
    private fun View.field() =
        findViewById<EditText>(R.id.etNumber).text.toString().replace(" ", "")

    @Test
    fun contactsPermissionIsAskedOnEachNumberTab() {
        // Positions 0 to 3 are the four tabs that take a number; Call Waiting at 4 is not checked.
        val activity = launch()
        (0..3).forEach { position ->
            activity.tab(position).click(R.id.contactPicker)
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
            // Clears earlier toasts so that the assertion sees only the toast from this denial.
            ShadowToast.reset()
            activity.answerPermissionRequest(granted = false)
            assertEquals("Please check permission", ShadowToast.getTextOfLatestToast())
        }
        // Once granted, the picker opens.
        activity.tab(1).click(R.id.contactPicker)
        activity.answerPermissionRequest(granted = true)
        assertEquals(Phone.CONTENT_TYPE, activity.nextStarted(Intent.ACTION_PICK)!!.type)
    }

    @Test
    fun pickedNumberFillsTheField() {
        // Registering under ContactsContract.AUTHORITY routes queries on Phone.CONTENT_URI to
        // Contacts.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_CONTACTS)
        // With its country code, the code goes to the picker and the national part into the field.
        val screen = pick("+44 20 7946 0000")
        // "+44 20 7946 0000" is split into code 44 for the picker and "2079460000" for the field;
        // the picker joins them back as "+442079460000".
        assertEquals("2079460000", screen.field())
        val picker = screen.findViewById<CountryCodePicker>(R.id.ccpNumber)
        assertEquals("+442079460000", picker.fullNumberWithPlus)
        // Without one it can't be parsed and goes in as it is.
        assertEquals("02079460000", pick("020 7946 0000").field())
    }
}
