/*
 * Offers the same number entry, contact-pick flow and layout binding as the unconditional screen,
 * but passes the conditional-forwarding dial strings to the base class. A pick runs
 * launchContactPicker, then an optional READ_CONTACTS request handled in
 * onRequestPermissionsResult, then the picker and onActivityResult, which splits the result
 * between ccpNumber and etNumber. Both the picker and the permission request use this class's own
 * request codes, and each callback ignores any other code. onViewCreated must run first, because
 * it attaches the click listeners and ties etNumber to ccpNumber.
 */
package com.taltador.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.taltador.R
import com.taltador.databinding.AllcallBinding
import com.taltador.utils.BaseBindingFragment
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Same flow as AllCall with the same layout binding and request codes, but with the codes for the
 * conditional-forwarding service. Picker code SELECT_PHONE_NUMBER, permission code
 * READ_PHONE_NUMBER.
 */
class AllConditional : BaseBindingFragment<AllcallBinding>(), View.OnClickListener {
    /**
     * Opens the picker if READ_CONTACTS is held; otherwise it asks for it under READ_PHONE_NUMBER,
     * and a later grant calls this method again from onRequestPermissionsResult.
     */
    private fun launchContactPicker(activity: Activity) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // After a previous denial the request is deferred until the rationale dialog is
            // dismissed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                // Show a rationale, then ask again once it is dismissed
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Read Contact Needed to use app")
                builder.setPositiveButton(android.R.string.ok, null)
                builder.setMessage("please confirm Read access")
                // Any dismissal, by OK or otherwise, triggers the request.
                builder.setOnDismissListener {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        READ_PHONE_NUMBER
                    )
                }
                builder.show()
            } else {
                // No rationale is needed, so the request is made immediately.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    READ_PHONE_NUMBER
                )

            }
        } else {
            // Permission granted; launch contact picker
            val contactPickerIntent =
                Intent(Intent.ACTION_PICK) // Intent.ACTION_PICK = Brings up the Contact List
            // The phone content type makes the picker return a single phone row rather than a
            // whole contact.
            contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(contactPickerIntent, SELECT_PHONE_NUMBER)
        }
    }

    /**
     * Only a RESULT_OK pick under SELECT_PHONE_NUMBER changes the inputs; a cancelled pick leaves
     * them untouched.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (requestCode == SELECT_PHONE_NUMBER) {
            if (resultCode == Activity.RESULT_OK) {
                var cursor: Cursor? = null
                try {
                    val uri = intent?.data
                    if (uri != null) {
                        // A missing activity or resolver leaves the cursor null, and the block
                        // below is skipped.
                        cursor = activity?.contentResolver?.query(uri, null, null, null, null)

                        if (cursor != null) {
                            // On an empty cursor the getString calls throw into the outer catch,
                            // which closes the cursor.
                            cursor.moveToFirst()
                            val phoneIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            val nameIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            // Only the first row is used.
                            val phoneNo: String = cursor.getString(phoneIndex)
                            val name: String = cursor.getString(nameIndex)

                            Log.e("Number", "$phoneNo $name")
                            // Closing here, before parsing, means a NumberParseException leaves no
                            // open cursor behind.
                            cursor.close()

                            // Parsing with an empty region succeeds only for numbers that start
                            // with a plus and a country code. Anything else throws
                            // NumberParseException, and the raw string is used instead.
                            try {
                                // PhoneNumberUtil instance to handle phone number parsing
                                val phoneUtil = PhoneNumberUtil.getInstance()

                                // Parse the phone number
                                val phoneNumberProto = phoneUtil.parse(phoneNo, "")

                                // Extract country code and national number
                                val countryCode = phoneNumberProto.countryCode
                                // For example, a picked "+1 212 555 0100" gives countryCode 1 and
                                // nationalNumber 2125550100.
                                val nationalNumber = phoneNumberProto.nationalNumber
                                Log.i("code", "code $countryCode")
                                Log.i("code", "national number $nationalNumber")

                                // The country code goes to ccpNumber, the national digits to the
                                // field.
                                viewBinding().ccpNumber.setCountryForPhoneCode(countryCode)
                                viewBinding().etNumber.setText(nationalNumber.toString())
                            } catch (e: NumberParseException) {
                                System.err.println("NumberParseException was thrown: $e")
                                // The unparsed string is put in as-is, and the picker's country is
                                // left unchanged.
                                viewBinding().etNumber.setText(phoneNo)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Covers failures raised before the close call above, such as an empty cursor.
                    cursor?.close()
                }
            }
        }
    }

    override fun provideBinding(inflater: LayoutInflater): AllcallBinding {
        return AllcallBinding.inflate(inflater)
    }

    /**
     * Dispatches the five buttons wired in onViewCreated; the banner is handled by its own lambda.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.activate -> {
                viewBinding().apply {
                    // The check is on the typed text, while the number passed on comes from
                    // ccpNumber's combined value.
                    if (etNumber.text.toString().isNotEmpty()) {
                        val number = ccpNumber.fullNumberWithPlus
                        // Two fixed dial strings, the number and an empty fourth argument go to
                        // the base class, which decides how to use them.
                        activateClick(
                            "*68",
                            "*004*",
                            number,
                            ""
                        )
                    } else {
                        Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            R.id.deactivate -> {
                // No number is needed to deactivate, so this works with an empty field.
                deactivateClick("*81", "#004#")
            }

            R.id.status -> {
                statusClick("*#004#")
            }

            R.id.details -> {
                // Uses the clicked view's context to show the allcond string resource in the
                // details dialog.
                v.context.let {
                    val from =
                        resources?.getString(R.string.allcond)
                    from?.let { it1 -> showViewMoreDialog(it, it1) }
                }
            }

            R.id.contactPicker -> {
                // Nothing happens when the fragment has no activity.
                activity?.let { launchContactPicker(it) }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The CALL_PHONE results of the base class arrive here too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant re-enters launchContactPicker, which now opens the picker; any other result
        // shows a toast.
        if (requestCode == READ_PHONE_NUMBER) {
            // An empty result array, as on an interrupted request, is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                activity?.let { launchContactPicker(it) }
            } else {
                Toast.makeText(activity, "Please check permission", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding().apply {
            activate.setOnClickListener(this@AllConditional)
            deactivate.setOnClickListener(this@AllConditional)
            status.setOnClickListener(this@AllConditional)
            details.setOnClickListener(this@AllConditional)
            contactPicker.setOnClickListener(this@AllConditional)
            // Ties etNumber to ccpNumber so the activate branch can read the full number from
            // ccpNumber.
            ccpNumber.registerCarrierNumberEditText(etNumber)
            // Prefills with the last number kept by preferenceHelper.
            ccpNumber.fullNumber = preferenceHelper.lastMobileNumber
            // The banner opens the redirect_quiz_url string in a Custom Tab.
            btnBanner.setOnClickListener {
                val customTabsIntent =
                    CustomTabsIntent.Builder()
                        .build()
                customTabsIntent.launchUrl(
                    requireContext(),
                    getString(R.string.redirect_quiz_url).toUri()
                )
            }
        }
    }
}
