/*
 * Base fragment that keeps a view binding for its view's lifetime and turns activate, deactivate
 * and status taps into phone calls that dial codes built from prefixes and a number. Each click
 * method stores its arguments in fields, then askForContactPermission checks CALL_PHONE. If the
 * permission is granted, or the device is below API 23, it dials at once and schedules a store
 * review prompt. Otherwise it asks the user, and onRequestPermissionsResult later reads the same
 * fields and dials. The prefix used depends on CallForwardApplication.continent, which
 * checkCountry fills from the device locale on each onStart; subclasses supply the binding through
 * provideBinding.
 */
package com.taltador.utils

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.blongho.country_data.World
import com.taltador.R
import com.taltador.application.CallForwardApplication
import com.taltador.ui.dialogs.ViewMoreDialog
import com.google.android.play.core.review.ReviewManagerFactory

import java.util.Locale

abstract class BaseBindingFragment<Binding : ViewBinding> : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws
     * IllegalStateException outside that window.
     */
    private var _binding: Binding? = null
    /**
     * These fields carry the last click's arguments across the asynchronous permission request, so
     * onRequestPermissionsResult can dial with them later.
     */
    private var NAPrefix: String = ""
    private var prefix: String = ""
    private var number: String = ""
    private var sec: String = ""
    private var url: String = ""

    fun requireBinding(): Binding {
        return checkNotNull(_binding)
    }

    fun viewBinding(): Binding = requireBinding()

    /**
     * Created on first access with requireContext, so the first read must happen while the
     * fragment is attached.
     */
    val preferenceHelper : IPreferenceHelper by lazy { PreferenceManager(requireContext())}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        _binding = provideBinding(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here and no longer holds
        // the destroyed views.
        _binding = null
    }

    /**
     * All the implementing fragments must be implement this method
     * @param inflater
     * @return Binding
     */
    abstract fun provideBinding(inflater: LayoutInflater): Binding

    fun showViewMoreDialog(context: Context, details: String) {
        val dialog = ViewMoreDialog(context, details)
        dialog.show()
    }

    /**
     * Waits 2500 ms on the main thread, then requests and launches the in-app review flow. isAdded
     * and isVisible are checked again after the delay and after each asynchronous result, because
     * the fragment may have been detached or hidden in the meantime.
     */
    private fun runForReview() {
        if (isAdded && isVisible) {
            try {
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            if (isAdded && isVisible) {
                                val context = context
                                if (context != null) {

                                    val manager = ReviewManagerFactory.create(context)
                                    val request = manager.requestReviewFlow()
                                    request.addOnCompleteListener { task ->
                                        if (isAdded && isVisible && task.isSuccessful) {
                                            val reviewInfo = task.result

                                            val activity = activity
                                            if (activity != null && !activity.isFinishing && isAdded && isVisible) {
                                                val flow =
                                                    manager.launchReviewFlow(activity, reviewInfo)
                                                flow.addOnCompleteListener { _ ->

                                                }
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
    }

    fun activateClick(
        NAPrefix: String,
        prefix: String,
        numberWithCode: String,
        sec: String
    ) {
        // Stored before the permission check, since a missing grant defers activateCode to
        // onRequestPermissionsResult, which reads these fields.
        this.NAPrefix = NAPrefix
        this.prefix = prefix
        number = numberWithCode
        this.sec = sec
        Log.d(TAG, numberWithCode)

        // The full string, including the code before the comma, is persisted as lastMobileNumber.
        preferenceHelper.lastMobileNumber = numberWithCode
        askForContactPermission(PERMISSION_REQUEST_ACTIVATE)
    }

    fun deactivateClick(
        NAPrefix:String,
        prefix:String
    ) {
        // Only the prefixes are needed here; deactivateCode later overwrites the number field with
        // the chosen prefix.
        this.NAPrefix = NAPrefix
        this.prefix = prefix
        askForContactPermission(PERMISSION_REQUEST_DEACTIVATE)
    }

    fun statusClick(number: String) {
        // Stored so that a deferred grant can still dial it from onRequestPermissionsResult.
        this.number = number
        askForContactPermission(PERMISSION_REQUEST_STATUS)
    }

    private fun statusCode(number: String) {
        val intent = Intent(Intent.ACTION_CALL)
        // The "#" is given as the URI fragment, kept apart from the number part.
        intent.data = Uri.fromParts(
            "tel",
            number,
            "#"
        )
        startActivity(intent)
    }

    private fun checkCountry() {
        // Locale lists exist only from API 24 (N); earlier versions expose only the single locale
        // field, so the primary locale is taken either way.
        val locale: Locale?
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = resources.configuration.locales[0]
        } else {
            locale = resources.configuration.locale
        }
        val country = locale?.country
        Log.d("Locale :", country!!)
        // The locale's country code is looked up in the World country data, and its continent goes
        // into the shared CallForwardApplication.continent, which activateCode and deactivateCode
        // read.
        var jCountry = World.getCountryFrom(country)
        Log.d("country value:", "" + jCountry)
        val continent = jCountry.continent
        CallForwardApplication.continent = continent
    }

    override fun onStart() {
        super.onStart()
        // Refreshes CallForwardApplication.continent on every start.
        checkCountry()
    }

    /**
     * naPrefix is the North America prefix and prefix the other one; number may be "code,digits",
     * with digits after the first comma.
     */
    private fun activateCode(naPrefix: String, prefix: String, number: String, sec: String) {
        this.number = number
        // Falls back to the locale lookup when the continent is still empty, because the prefix
        // choice below depends on it.
        if (CallForwardApplication.continent.isEmpty())
            checkCountry()
        if (number.isNotEmpty() && number != "Country*") {
            // Takes everything after the first comma. Without a comma, indexOf gives -1 and the
            // whole string is used, so "0612345678" stays whole.
            var code = number.substring(number.indexOf(",") + 1, number.length)
            Log.i("Code", "$code")
            if (code.contains(",")) {
                code = code.replace(",".toRegex(), "")
                Log.i("number NO", code)
            }
            if (code.contains("-")) {
                code = code.replace("-".toRegex(), "")
                Log.i("number NO", code)
            }
            if (code.contains(" ")) {
                code = code.replace(" ".toRegex(), "")
                Log.i("number NO", code)
            }
            // Only one leading zero is removed: "00612" becomes "0612".
            if (code.startsWith("0")) {
                code = code.replaceFirst("0".toRegex(), "")
                Log.i("number NO", code)
            }
            if (code.startsWith("+$code")) {
                code = code.replace("+$code", "")
                Log.i("number NO", code)
            }
            // A cleaned number shorter than 7 characters gets a toast and no call.
            if (code.length >= 7) {
                if (!code.contains("+"))
                    // With no "+", the country code before the comma goes in front: "33,0612345678"
                    // becomes "+33612345678".
                    code = "+${number.substringBefore(",", "")}$code"
                // Outside North America the trailing "#" is added already encoded as %23, because
                // Uri.parse would otherwise take it as the start of a fragment. With prefix "P",
                // code "+33612345678" and empty sec, this gives "P+33612345678%23"; with sec "20"
                // it gives "P+33612345678**20%23".
                url = if (sec.isEmpty()) {
                    if (CallForwardApplication.continent != "NORTH AMERICA") {
                        val hashTag = Uri.encode("#")
                        "$prefix$code$hashTag"
                    } else {
                        "$naPrefix$code"
                    }
                } else {
                    if (CallForwardApplication.continent != "NORTH AMERICA") {
                        val hashTag = Uri.encode("#")
                        "$prefix$code**$sec$hashTag"
                    } else {
                        "$naPrefix$code**$sec"
                    }
                }
                val intent = Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:$url")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            } else
                Toast.makeText(activity, "Please Enter Valid no", Toast.LENGTH_SHORT)
                    .show()
        } else if (number.isEmpty()) {
            // An empty number dials only the prefix: the North America prefix as is, or otherwise
            // the prefix plus "#". In both cases a further "#" is passed as the URI fragment.
            url = if (CallForwardApplication.continent == "NORTH AMERICA") {
                naPrefix
            } else {
                "$prefix#"
            }
            val uri = Uri.fromParts("tel", url, "#")
            val intent = Intent(Intent.ACTION_CALL, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else if (number.isNotEmpty() && number == "Country*") {
            Toast.makeText(activity, "Please select country code.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun deactivateCode(NAPrefix: String, prefix: String) {
        if (CallForwardApplication.continent.isEmpty())
            checkCountry()
        // Overwrites the shared number field with the chosen prefix, which is then dialed with "#"
        // as the URI fragment.
        number = if (CallForwardApplication.continent != "NORTH AMERICA") {
            prefix
        } else {
            NAPrefix
        }
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.fromParts(
            "tel",
            number,
            "#"
        )
        startActivity(intent)
    }

    /**
     * Checks CALL_PHONE. When it is already granted, or the device is below API 23, this runs the
     * dial method for requestCode directly and then schedules the review prompt.
     */
    private fun askForContactPermission(requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // When a rationale should be shown, the permission is requested only after the
                // explanatory dialog is dismissed. Both request paths return early, so
                // runForReview is skipped and dialing waits for onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.CALL_PHONE
                    )
                ) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle("Call access needed")
                    builder.setPositiveButton(R.string.okay, null)
                    builder.setMessage("Please confirm Call access")
                    builder.setOnDismissListener(DialogInterface.OnDismissListener {
                        requestPermissions(
                            arrayOf(Manifest.permission.CALL_PHONE),
                            requestCode
                        )
                    })
                    builder.show()
                    return
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), requestCode)
                    return
                }
            } else if (requestCode == PERMISSION_REQUEST_ACTIVATE) {
                activateCode(NAPrefix, prefix, number, sec)
            } else if (requestCode == PERMISSION_REQUEST_DEACTIVATE) {
                deactivateCode(NAPrefix, prefix)
            } else if (requestCode == PERMISSION_REQUEST_STATUS) {
                statusCode(number)
            }
        } else {
            if (requestCode == PERMISSION_REQUEST_ACTIVATE) {
                activateCode(NAPrefix, prefix, number, sec)
            } else if (requestCode == PERMISSION_REQUEST_DEACTIVATE) {
                deactivateCode(NAPrefix, prefix)
            } else if (requestCode == PERMISSION_REQUEST_STATUS) {
                statusCode(number)
            }
        }
        runForReview()
    }

    /**
     * Dispatches on the request code to the same dial method askForContactPermission would have
     * run, using the fields stored by the click method. A denial, or an empty result from a
     * cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_ACTIVATE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                activateCode(NAPrefix, prefix, number, sec)
            }
        } else if (requestCode == PERMISSION_REQUEST_DEACTIVATE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                deactivateCode(NAPrefix, prefix)
            }
        } else if (requestCode == PERMISSION_REQUEST_STATUS) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                statusCode(number)
            }
        }

    }


    companion object {
        const val TAG = "BaseFragment"
        /**
         * Request codes of the fragments' READ_CONTACTS request and contact pick.
         */
        const val READ_PHONE_NUMBER = 3008
        const val SELECT_PHONE_NUMBER = 3007
        /**
         * Request codes identifying which action to resume after the CALL_PHONE request.
         */
        const val PERMISSION_REQUEST_ACTIVATE = 1
        const val PERMISSION_REQUEST_DEACTIVATE = 2
        const val PERMISSION_REQUEST_STATUS = 3
    }
}
