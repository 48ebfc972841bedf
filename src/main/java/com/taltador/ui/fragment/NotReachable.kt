/*
 * Runs the same number entry and contact picking as NotAnswered, but on the AllcallBinding layout
 * with ccpNumber and etNumber and without a delay spinner. onClick sends activate, deactivate and
 * status to the base class with fixed code strings. It passes the picker's full number only for
 * activate. launchContactPicker requests READ_CONTACTS when it is missing, and
 * onRequestPermissionsResult calls it again on grant. onActivityResult splits the chosen contact's
 * number between the country picker and the field.
 */
package com.taltador.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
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
import com.taltador.R
import com.taltador.databinding.AllcallBinding
import com.taltador.utils.BaseBindingFragment
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

class NotReachable : BaseBindingFragment<AllcallBinding>(), View.OnClickListener {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All five buttons route to onClick, which dispatches on view id.
        viewBinding().activate.setOnClickListener(this)
        viewBinding().deactivate.setOnClickListener(this)
        viewBinding().status.setOnClickListener(this)
        viewBinding().details.setOnClickListener(this)
        viewBinding().contactPicker.setOnClickListener(this)
        // Linking etNumber lets the picker join its country code to the typed digits for
        // getFullNumberWithPlus.
        viewBinding().ccpNumber.registerCarrierNumberEditText(viewBinding().etNumber)
        // Pre-fills the picker and field from preferenceHelper.lastMobileNumber whenever the view
        // is created.
        viewBinding().ccpNumber.setFullNumber(preferenceHelper.lastMobileNumber)


        /**
         *   Open the quiz page in a custom tab
         */

        viewBinding().btnBanner.setOnClickListener {
            // Opens the quiz URL from a string resource with default custom tab settings.
            CustomTabsIntent.Builder().build().launchUrl(
                requireContext(), Uri.parse(getString(R.string.redirect_quiz_url))
            )
        }
    }


    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.activate -> {

                // Only the field of national digits is checked; the country part comes from the
                // picker.
                if (viewBinding().etNumber.text.toString().length > 0) {
                    val phoneNumberString = viewBinding().ccpNumber.getFullNumberWithPlus()
                    // The same code string serves as both prefixes, and no delay value is given
                    // because this screen has no timer.
                    activateClick("*62*", "*62*", phoneNumberString, "")

                } else {
                    Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            R.id.deactivate -> {

                // Deactivation and status use only fixed code strings and need no number.
                deactivateClick("##62#", "#62#");
            }

            R.id.status -> {

                statusClick("*#62#");
            }

            R.id.details -> {

                v?.let {
                    // The dialog shows the outofreach string, using the clicked view's context.
                    showViewMoreDialog(
                        it.context, resources.getString(R.string.outofreach)
                    )
                }

            }

            R.id.contactPicker -> {
                // Does nothing while the fragment is detached, because activity is null then.
                activity?.let { launchContactPicker(it) }
            }
        }

    }


    /**
     * Opens the phone-contact picker when READ_CONTACTS is granted. Otherwise it requests the
     * permission with code READ_PHONE_NUMBER, and the result handler below calls this method again
     * on grant.
     */
    private fun launchContactPicker(activity: Activity) {
        val perm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)

        if (perm != PackageManager.PERMISSION_GRANTED) {
            // After an earlier denial, the explanation dialog appears first, and the request runs
            // from its dismiss listener.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.READ_CONTACTS
                )
            ) {


                val alertBuilder = AlertDialog.Builder(activity)
                alertBuilder.setTitle("Read Contact Needed to use app")
                // OK only dismisses the dialog, which fires the request below.
                alertBuilder.setPositiveButton(android.R.string.ok, null);
                alertBuilder.setMessage("please confirm Read access");
                alertBuilder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        requestPermissions(
                            arrayOf(Manifest.permission.READ_CONTACTS), READ_PHONE_NUMBER
                        )
                    }
                })
                val alert: AlertDialog = alertBuilder.create()
                alert.show()

            } else {
                // Once "don't ask again" is set, this is denied immediately, and the result
                // handler shows the toast.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS), READ_PHONE_NUMBER
                )
            }

        } else {

            val intent = Intent(Intent.ACTION_PICK)
            // Restricting the picker to phone rows gives a URI whose row carries both NUMBER and
            // DISPLAY_NAME.
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
            // The result arrives in onActivityResult under SELECT_PHONE_NUMBER.
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and other request codes fall through untouched.
        if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            try {
                val contactUri: Uri? = data?.data
                if (contactUri != null) {
                    // A null projection returns all columns of the chosen row.
                    val cursor: Cursor? = activity?.contentResolver?.query(contactUri, null, null, null, null)

                    if (cursor != null) {

                        cursor.moveToFirst();
                        val numberIndex: Int = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        val nameIndex: Int = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)

                        // A column index of -1 makes getString throw; the outer catch logs it and
                        // leaves the fields alone.
                        val number: String = cursor.getString(numberIndex);
                        val name: String = cursor.getString(nameIndex)

                        Log.e("Number", "$number $name");

                        // Closed early, because only the two extracted strings are needed from
                        // here on.
                        cursor.close()
                        try {
                            val phoneUtil = PhoneNumberUtil.getInstance()
                            // On a parse failure the catch puts the unparsed contact string into
                            // the field instead.
                            val num: Phonenumber.PhoneNumber = phoneUtil.parse(number, "")
                            val code = num.getCountryCode()
                            val nationalNumber = num.getNationalNumber()

                            Log.i("code", "code $code")
                            Log.i("code", "national number $nationalNumber")
                            // The country code goes to the picker, the national digits to the
                            // field.
                            viewBinding().ccpNumber.setCountryForPhoneCode(code)
                            viewBinding().etNumber.setText(nationalNumber.toString())

                        } catch (e: NumberParseException) {
                            System.err.println("NumberParseException was thrown: $e")
                            // The picker keeps its current country when parsing fails.
                            viewBinding().etNumber.setText(number)


                        }

                    }
                }
            } catch (ex: Exception) {
                // Other failures are only printed, and the fields keep their earlier values.
                ex.printStackTrace();
            }


        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // The CALL_PHONE results of the base class arrive here too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        when (requestCode) {
            READ_PHONE_NUMBER -> {
                // An empty result array, from an interrupted request, is treated as a denial.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    activity?.let { launchContactPicker(it) }
                } else {
                    Toast.makeText(activity, "Please check permission", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


    /**
     * Inflates AllcallBinding for the base class.
     */
    override fun provideBinding(inflater: LayoutInflater) =
        AllcallBinding.inflate(inflater)


}
