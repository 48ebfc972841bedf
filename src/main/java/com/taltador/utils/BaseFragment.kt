/*
 * Turns forwarding settings chosen in a subclass into dial strings and places them as phone calls
 * through ACTION_CALL. The public click methods save their inputs in the private fields and call
 * askForContactPermission with an action constant. If CALL_PHONE is already held, that method
 * dials at once and then schedules an in-app review prompt. Otherwise it requests the permission,
 * using the action constant as the request code, and onRequestPermissionsResult resumes from the
 * saved fields. The continent of the SIM country, kept in CallForwardApplication.continent, picks
 * between the North American prefix and the general one.
 */
package com.taltador.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blongho.country_data.Country
import com.blongho.country_data.World
import com.taltador.application.CallForwardApplication
import com.taltador.callforwardingpro.R
import com.taltador.ui.dialogs.ViewMoreDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

open class BaseFragment : Fragment() {

    /**
     * The permission callback gets no arguments of its own, so these fields carry the inputs from
     * the click methods to the dial methods. They must be set before the permission is requested.
     */
    private var naPrefix = ""
    private var prefix = ""
    private var number = ""
    private var sec = ""
    private var url: String = ""

    /**
     * Lazy, so requireContext runs on first use; that use must come after the fragment is
     * attached, or requireContext throws.
     */
    val preferenceHelper: IPreferenceHelper by lazy { PreferenceManager(requireContext()) }

    /**
     * numberWithCode is expected as "countryCode,localNumber". activateCode splits it at the first
     * comma and rebuilds an international number from the two parts.
     */
    fun activateClick(NAPrefix: String, prefix: String, numberWithCode: String, sec: String){
        naPrefix = NAPrefix
        this.prefix = prefix
        number = numberWithCode
        this.sec = sec
        Log.d(TAG, numberWithCode)
        // The raw input, comma included, is saved as the last number before any checks, so input
        // that is later rejected is saved too.
        preferenceHelper.lastMobileNumber = numberWithCode
        askForContactPermission(PERMISSION_REQUEST_ACTIVATE)
    }

    /**
     * Only the two prefixes are needed, because the deactivation string is the bare prefix itself.
     */
    fun deactivateClick(NAPrefix: String, prefix: String) {
        naPrefix = NAPrefix
        this.prefix = prefix
        askForContactPermission(PERMISSION_REQUEST_DEACTIVATE)
    }

    fun statusClick(number: String){
        this.number = number
        askForContactPermission(PERMISSION_REQUEST_STATUS)
    }

    fun showViewMoreDialog(context : Context, details : String){
        ViewMoreDialog(context, details).show()
    }

    /**
     * Stores the continent of the SIM country in CallForwardApplication.continent. The dial methods
     * compare it with "NORTH AMERICA" to choose between naPrefix and prefix.
     */
    private fun checkCountry() {
        // Called from onStart and again before dialing when continent is still empty, so the value
        // is refreshed on each start.
        val manager = requireContext().applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // TelephonyManager returns the SIM country as an ISO-3166 two-letter code.
        val countryCodeValue = manager.simCountryIso
        Log.d("countryIdentifier :", countryCodeValue)
        val country: Country = World.getCountryFrom(countryCodeValue)
        Log.d("country value:", "" + country)
        val continent: String = country.continent
        CallForwardApplication.continent = continent
    }

    /**
     * requesting user for permission to make call and run the requested code
     */
    private fun askForContactPermission(value: Int) {
        // Below API 23 (M), permissions are granted at install time, so the code dials at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // When a rationale is due, the request is made only after the dialog is dismissed,
                // whether by OK or by back.
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CALL_PHONE)) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle("Call access needed")
                    builder.setPositiveButton(R.string.okay, null)
                    builder.setMessage("Please confirm Call access")
                    builder.setOnDismissListener {
                        requestPermissions(arrayOf<String>(Manifest.permission.CALL_PHONE), value)
                    }
                    builder.show()
                    // Both request paths return here, so runForReview runs only after a direct
                    // dial.
                    return
                } else {
                    requestPermissions(arrayOf<String>(Manifest.permission.CALL_PHONE), value)
                    return
                }
            } else {
                // The request code doubles as the action selector, and the same three-way choice
                // is repeated in onRequestPermissionsResult.
                if(value == PERMISSION_REQUEST_ACTIVATE)
                    activateCode(naPrefix,prefix,number,sec)
                else if(value == PERMISSION_REQUEST_DEACTIVATE)
                    deactivateCode(naPrefix, prefix)
                else if(value == PERMISSION_REQUEST_STATUS)
                    statusCode(number)
            }
        }else{
            if(value == PERMISSION_REQUEST_ACTIVATE)
                activateCode(naPrefix,prefix,number,sec)
            else if(value == PERMISSION_REQUEST_DEACTIVATE)
                deactivateCode(naPrefix,prefix)
            else if(value == PERMISSION_REQUEST_STATUS)
                statusCode(number)
        }

        runForReview()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            PERMISSION_REQUEST_ACTIVATE -> {
                // An empty grantResults means the request was cancelled, so denial and
                // cancellation both skip the call silently. No review is scheduled on this path.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    activateCode(naPrefix, prefix, number, sec)
            }
            PERMISSION_REQUEST_DEACTIVATE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    deactivateCode(naPrefix, prefix)
            }
            PERMISSION_REQUEST_STATUS -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    statusCode(number)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        checkCountry()
    }

    private fun activateCode(naPrefix: String, prefix: String, number: String, sec: String) {
                this.number = number
                var number = number
                if (CallForwardApplication.continent.isEmpty()) {
                    checkCountry()
                }
                // "Country*" stands for the case where no country code was chosen; the last branch
                // handles it with a toast.
                if (number.isNotEmpty() && number != "Country*") {
                    Log.i("Code", number.substring(number.indexOf(",") + 1, number.length))

                    // If there is no comma, indexOf gives -1, so the substring starts at 0 and the
                    // whole string is kept.
                    number = number.substring(number.indexOf(",") + 1, number.length)
                    if (number.contains(",")) {
                        number = number.replace(",".toRegex(), "")
                        Log.i("number NO", number)
                    }
                    if (number.contains("-")) {
                        number = number.replace("-".toRegex(), "")
                        Log.i("number NO", number)
                    }
                    if (number.contains(" ")) {
                        number = number.replace(" ".toRegex(), "")
                        Log.i("number NO", number)
                    }
                    if (number.startsWith("0")) {
                        // Only the first zero is removed, as a trunk prefix. For example "07..."
                        // becomes "7...".
                        number = number.replaceFirst("0".toRegex(), "")
                        Log.i("number NO", number)
                    }
                    if (number.startsWith("+" + number)) {
                        number = number.replace("+" + number, "")
                        Log.i("number NO", number)
                    }
                    // Example: "44,07 123-4567" becomes "07 123-4567", then "071234567", then
                    // "71234567". That is 8 characters, so it passes this check.
                    if (number.length >= 7) {

                        if (!number.contains("+")) {
                            // substringBefore gives "" when there is no comma. The example above
                            // becomes "+4471234567".
                            number = "+${this.number.substringBefore(",", "")}$number"
                        }
                        // North American strings get no trailing "#". Other regions end with "#",
                        // and when sec is set, "**" plus sec comes before it. Example: prefix
                        // "*21*" with sec "20" gives "*21*+4471234567**20%23".
                        url = if(CallForwardApplication.continent == "NORTH AMERICA"){
                            if(sec.isNullOrEmpty()) naPrefix + number
                            else naPrefix + number + "**" + sec
                        }else{
                            // Uri.parse does not encode, and a bare "#" would begin the URI
                            // fragment and be lost from the number, so it is passed as %23.
                            if(sec.isNullOrEmpty()) prefix + number + Uri.encode("#")
                            else prefix + number + "**" + sec + Uri.encode("#")
                        }

                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$url"))
                        // NEW_TASK lets the dialer start as its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else {
                        // Reached when the cleaned number is shorter than 7 characters, so nothing
                        // is dialed.
                        Toast.makeText(activity, "Please Enter Valid no", Toast.LENGTH_SHORT).show()
                    }
        } else if (number.isEmpty()) {
            // An empty number dials just the prefix, which turns forwarding on without a target.
            url = if (CallForwardApplication.continent == "NORTH AMERICA") naPrefix else prefix + "#"
            // Uri.fromParts encodes the number part itself, so prefix + "#" needs no manual
            // encoding here.
            val intent = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", url, "#"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else if (number.isNotEmpty() && number == "Country*") {
            Toast.makeText(activity, "Please select country code.", Toast.LENGTH_SHORT).show()
        }
    }


    private fun deactivateCode(naPrefix: String, prefix: String){
        if (CallForwardApplication.continent.isEmpty()) {
            checkCountry()
        }
        // The prefix is written into the shared number field, so that field no longer holds the
        // phone number after a deactivation.
        number = if(CallForwardApplication.continent == "NORTH AMERICA") naPrefix else prefix
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.fromParts("tel", number, "#")
        startActivity(callIntent)
    }

    /**
     * The caller supplies the full status string. It is dialed as given, with only the "#"
     * fragment added.
     */
    private fun statusCode(number: String){
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.fromParts("tel", number, "#")
        startActivity(callIntent)
    }

    private fun runForReview(){
        // The fragment can be detached or hidden during the 2500 ms delay and again while the
        // review request runs. So the check is repeated before each step that needs the activity.
        if (!isAdded || !isVisible)
            return

        // The try covers only posting the runnable. The delayed block runs later on the main
        // looper, outside this try.
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isAdded || !isVisible)
                    return@postDelayed

                context?.let { ctx ->
                    val manager = ReviewManagerFactory.create(ctx)
                    val request: Task<ReviewInfo> = manager.requestReviewFlow()
                    request.addOnCompleteListener { r ->
                        if (!isAdded || !isVisible)
                            return@addOnCompleteListener

                        if (r.isSuccessful) {
                            // We can get the ReviewInfo object
                            val reviewInfo: ReviewInfo = r.result
                            val activity = activity
                            if (activity != null && !activity.isFinishing && isAdded && isVisible) {
                                val flow: Task<Void> = manager.launchReviewFlow(activity, reviewInfo)
                                flow.addOnCompleteListener { _ ->
                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.
                                }
                            }
                        }
                    }
                }
            }, 2500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "BaseFragment"

        /**
         * These values double as permission request codes and as the action selector in
         * askForContactPermission and onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_ACTIVATE = 1
        const val PERMISSION_REQUEST_DEACTIVATE = 2
        const val PERMISSION_REQUEST_STATUS = 3
        const val SELECT_PHONE_NUMBER = 3007
        const val READ_PHONE_NUMBER = 3008
    }
}
