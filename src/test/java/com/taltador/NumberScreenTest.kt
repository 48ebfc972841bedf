/*
 * Robolectric tests of the number tabs under a British locale, so the GSM codes apply. They cover
 * checking the number before dialling, the CALL_PHONE request and the pending press that dials
 * once permission is granted, and the rationale dialog shown before the request. They also cover
 * the in-app review request, which is made only after a call placed with permission already held,
 * and saving the last number to shared preferences and filling it back in. The remaining tests
 * cover the Details dialog of each tab and the banner links to the quiz page.
 */
package com.taltador

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.hbb20.CountryCodePicker
import com.taltador.ui.dialogs.ViewMoreDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rGB")
class NumberScreenTest {
    /**
     * Used for the package manager shadow and for the app's shared preferences.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun numberIsCheckedBeforeDialling() {
        grantCallPermission()
        val activity = launch()
        val screen = activity.tab(0)
        // An empty field gives the "Please enter number" toast.
        screen.findViewById<EditText>(R.id.etNumber).setText("")
        screen.click(R.id.activate)
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast())

        // "+4412": the full number is under 7 characters.
        screen.enterNumber(44, "12")
        screen.click(R.id.activate)
        assertEquals("Please Enter Valid no", ShadowToast.getTextOfLatestToast())
        // Neither invalid press placed a call.
        assertNull(activity.dialled())
    }

    @Test
    fun callPermissionIsAskedThenTheStoredActionDials() {
        val activity = launch()
        val screen = activity.tab(0)
        // Without CALL_PHONE, the press requests the permission instead of dialling.
        screen.click(R.id.status)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
        assertNull(activity.dialled())

        activity.answerPermissionRequest(granted = false)
        assertNull(activity.dialled())

        // After the earlier denial, Deactivate is pressed and then granted: only "#21#", Tab 0's
        // deactivate code, is dialled, and the denied Status press is not.
        screen.click(R.id.deactivate)
        activity.answerPermissionRequest(granted = true)
        assertEquals("#21#", activity.dialled())
    }

    @Test
    fun rationaleComesBeforeTheCallPermissionRequest() {
        // When a rationale is due, an AlertDialog comes first.
        shadowOf(app.packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        val activity = launch()
        activity.tab(4).click(R.id.status)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val before = shadowOf(activity).lastRequestedPermission
        dialog.dismiss()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        // A new request object appears only after the dialog is dismissed, so the request follows
        // the rationale.
        assertTrue(request !== before)
        assertEquals(listOf(Manifest.permission.CALL_PHONE), request.requestedPermissions.toList())
    }

    @Test
    fun reviewIsAskedOnlyAfterACallPlacedWithoutPrompt() {
        // No Play Store here: binding to its review service fails.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
        val activity = launch()
        val screen = activity.tab(0)
        screen.click(R.id.status)
        activity.answerPermissionRequest(granted = true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The first call needed the permission prompt, so PlayCore logs no review request.
        assertEquals("*#21#", activity.dialled())
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty())

        // Drains the started activities so that the list below holds only what the second press
        // starts.
        generateSequence { shadowOf(activity).nextStartedActivity }.count()
        // Permission is already held, so this call is placed without a prompt and triggers the
        // review request.
        screen.click(R.id.status)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg })
        // Only the call started: no review shows.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertEquals(listOf("*#21#"), started.map { it.data?.schemeSpecificPart })
    }

    @Test
    fun lastNumberIsSavedAndPrefilled() {
        grantCallPermission()
        launch().tab(1).apply {
            enterNumber(44, "7911123456")
            click(R.id.activate)
        }
        val prefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        // The full number with its code is saved under "user_mobile_number" in preferences named
        // after the package.
        assertEquals("+447911123456", prefs.getString("user_mobile_number", null))

        // A new launch fills tab 0 from the saved number, split into code 44 and the national
        // part.
        val screen = launch().tab(0)
        assertEquals("7911123456", screen.findViewById<EditText>(R.id.etNumber).text.toString().replace(" ", ""))
        assertEquals("44", screen.findViewById<CountryCodePicker>(R.id.ccpNumber).selectedCountryCode)
    }

    @Test
    fun detailsShowEachServiceAndClose() {
        val activity = launch()
        // The strings are in tab order, positions 0 to 4.
        val texts = listOf(R.string.allcall, R.string.notanswer, R.string.outofreach, R.string.allcond, R.string.callwaiting)
        texts.forEachIndexed { position, text ->
            activity.tab(position).click(R.id.details)
            val dialog = ShadowDialog.getLatestDialog() as ViewMoreDialog
            assertTrue(dialog.isShowing)
            assertEquals(activity.getString(text), dialog.details.text.toString())
            dialog.btnClose.performClick()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun bannerOpensTheQuizPage() {
        val activity = launch()
        // One press on the activity's banner plus one on each of the five tabs gives six
        // ACTION_VIEW starts, each checked below.
        activity.findViewById<android.view.View>(R.id.btnBanner).performClick()
        (0..4).forEach { activity.tab(it).click(R.id.btnBanner) }
        val url = activity.getString(R.string.redirect_quiz_url)
        repeat(6) {
            assertEquals(url, activity.nextStarted(Intent.ACTION_VIEW)!!.dataString)
        }
    }
}
