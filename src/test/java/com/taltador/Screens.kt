package com.taltador

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.hbb20.CountryCodePicker
import com.taltador.ui.ScrollingActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app the way the launcher does. */
fun launch(): ScrollingActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    return Robolectric.buildActivity(ScrollingActivity::class.java, intent).setup().get()
}

fun grantCallPermission() =
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)

/** Answers the app's last permission request as the system's permission screen does. */
fun Activity.answerPermissionRequest(granted: Boolean) {
    val request = shadowOf(this).lastRequestedPermission
    val permissions = request.requestedPermissions
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    val answer = Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
    shadowOf(this).internalCallDispatchActivityResult(
        "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer
    )
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Shows the tab at [position] and returns its screen. */
fun ScrollingActivity.tab(position: Int): View {
    findViewById<ViewPager>(R.id.viewpager).currentItem = position
    idle()
    return supportFragmentManager
        .findFragmentByTag("android:switcher:${R.id.viewpager}:$position")!!.requireView()
}

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Types [number] after the country code [code] into a number screen. */
fun View.enterNumber(code: Int, number: String) {
    val picker = findViewById<CountryCodePicker>(R.id.ccpNumber)
        ?: findViewById(R.id.ccp_loadFullNumber)
    picker.setCountryForPhoneCode(code)
    (findViewById<EditText>(R.id.etNumber) ?: findViewById(R.id.number)).setText(number)
}

/** The next activity started with [action], skipping the others; null when there is none. */
fun ScrollingActivity.nextStarted(action: String): Intent? =
    generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.action == action }

/** What the next call dials, as the user would type it; null when nothing is dialled. */
fun ScrollingActivity.dialled(): String? = nextStarted(Intent.ACTION_CALL)?.data?.schemeSpecificPart
