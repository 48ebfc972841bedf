/*
 * Lets the user enter a forwarding number by typing it, picking a contact, or using the saved last
 * number, then hands fixed dial strings and that number to the base class's activate, deactivate
 * and status handlers. A contact pick runs launchContactPicker, then a permission request and
 * onRequestPermissionsResult if access is missing, then launchContactPicker again, the picker
 * activity and finally onActivityResult. onActivityResult splits the picked number into a country
 * code for ccpNumber and national digits for etNumber. onViewCreated has to run before any of
 * this, because it wires the click listeners and links etNumber to ccpNumber.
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
 * Fragment that fills a number from contacts or the country picker and passes fixed dial codes to
 * the base class. The picker request code is SELECT_PHONE_NUMBER and the permission request code
 * is READ_PHONE_NUMBER; each callback matches only its own code.
 */
class AllCall : BaseBindingFragment<AllcallBinding>(), View.OnClickListener {
    /**
     * Either opens the phone-number picker at once or, when READ_CONTACTS is not yet granted,
     * requests it with code READ_PHONE_NUMBER. A grant re-enters this method from
     * onRequestPermissionsResult, so after the user allows access the same tap ends in the picker.
     */
    private fun launchContactPicker(activity: Activity) {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // This is true after an earlier denial, and then the request waits for the dialog's
            // dismiss listener so the user sees the rationale first.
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
                // Dismissal fires whether the user taps OK or closes the dialog another way, so
                // the permission request is made in both cases.
                builder.setOnDismissListener {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        READ_PHONE_NUMBER
                    )
                }
                builder.show()
            } else {
                // When no rationale is due, for example on the first ask, the request goes out
                // directly.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    READ_PHONE_NUMBER
                )
            }
        } else {
            // Permission granted; launch contact picker
            val contactPickerIntent =
                Intent(Intent.ACTION_PICK) // Intent.ACTION_PICK = Brings up the Contact List
            // Limiting the pick to phone entries makes the returned URI name a phone row, which is
            // where the NUMBER and DISPLAY_NAME columns below are read from.
            contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // Fragment-level call, so the result comes back to this fragment's onActivityResult
            // with code SELECT_PHONE_NUMBER.
            startActivityForResult(contactPickerIntent, SELECT_PHONE_NUMBER)
        }
    }

    /**
     * Acts only on a successful pick with code SELECT_PHONE_NUMBER; a cancelled pick or any other
     * request code leaves both inputs unchanged.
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
                        // If either activity or its contentResolver is null, the cursor stays null
                        // and the block below is skipped.
                        cursor = activity?.contentResolver?.query(uri, null, null, null, null)

                        if (cursor != null) {
                            // An empty cursor makes getString throw; the outer catch prints it
                            // and closes the cursor, and the field stays as it was.
                            cursor.moveToFirst()
                            val phoneIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            val nameIndex =
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                            // Only the first row of the result is read.
                            val phoneNo: String = cursor.getString(phoneIndex)
                            val name: String = cursor.getString(nameIndex)

                            Log.e("Number", "$phoneNo $name")
                            // The cursor is closed before parsing, so the NumberParseException
                            // path below has nothing left to release.
                            cursor.close()

                            // With an empty default region, the parser accepts only numbers
                            // written with a leading plus and a country code. A local form such as
                            // "020 7946 0000" throws NumberParseException and goes to the catch
                            // below.
                            try {
                                // PhoneNumberUtil instance to handle phone number parsing
                                val phoneUtil = PhoneNumberUtil.getInstance()

                                // Parse the phone number
                                val phoneNumberProto = phoneUtil.parse(phoneNo, "")

                                // Extract country code and national number
                                val countryCode = phoneNumberProto.countryCode
                                val nationalNumber = phoneNumberProto.nationalNumber
                                Log.i("code", "code $countryCode")
                                Log.i("code", "national number $nationalNumber")

                                // The country code goes to ccpNumber and the national part to the
                                // field: a parsed "+44 20 7946 0000" gives 44 and 2079460000.
                                viewBinding().ccpNumber.setCountryForPhoneCode(countryCode)
                                viewBinding().etNumber.setText(nationalNumber.toString())
                            } catch (e: NumberParseException) {
                                System.err.println("NumberParseException was thrown: $e")
                                // In the fallback the raw contact string goes into the field
                                // unchanged, and ccpNumber keeps whatever country it had.
                                viewBinding().etNumber.setText(phoneNo)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // This releases the cursor when the failure happened before the close call
                    // above.
                    cursor?.close()
                }
            }
        }
    }

    override fun provideBinding(inflater: LayoutInflater): AllcallBinding {
        return AllcallBinding.inflate(inflater)
    }

    /**
     * Routes the five buttons wired in onViewCreated; btnBanner has its own lambda and never
     * reaches this method.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.activate -> {
                viewBinding().apply {
                    // The empty check reads etNumber, but the value passed on is
                    // ccpNumber.fullNumberWithPlus, which relies on the registration made in
                    // onViewCreated.
                    if (etNumber.text.toString().isNotEmpty()) {
                        val number = ccpNumber.fullNumberWithPlus
                        // Passes two fixed dial strings, the number and an empty fourth argument;
                        // how they are combined is up to the base class.
                        activateClick(
                            "*72",
                            "*21*",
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
                // Deactivation takes no number, so it works even when the field is empty.
                deactivateClick("*720", "#21#")
            }

            R.id.status -> {
                statusClick("*#21#")
            }

            R.id.details -> {
                // Shows the allcall string resource in the base class's details dialog, using the
                // fragment's context.
                requireContext().let {
                    val from =
                        resources?.getString(R.string.allcall)
                    from?.let { it1 -> showViewMoreDialog(it, it1) }
                }
            }

            R.id.contactPicker -> {
                // Does nothing if the fragment is not attached to an activity.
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
        // Only the contact permission is handled here. A grant re-runs launchContactPicker, which
        // now finds the permission held and opens the picker.
        if (requestCode == READ_PHONE_NUMBER) {
            // An empty grantResults, which happens when the request is interrupted, counts as a
            // denial and shows the toast.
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
            activate.setOnClickListener(this@AllCall)
            deactivate.setOnClickListener(this@AllCall)
            status.setOnClickListener(this@AllCall)
            details.setOnClickListener(this@AllCall)

            contactPicker.setOnClickListener(this@AllCall)
            // Links etNumber to ccpNumber; the activate branch reads the combined number back from
            // ccpNumber.
            ccpNumber.registerCarrierNumberEditText(etNumber)
            // Prefills from the last number stored in preferenceHelper, so a saved number is shown
            // when the screen opens.
            ccpNumber.fullNumber = preferenceHelper.lastMobileNumber
            // The banner opens the redirect_quiz_url string in a Custom Tab, outside the onClick
            // routing.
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
