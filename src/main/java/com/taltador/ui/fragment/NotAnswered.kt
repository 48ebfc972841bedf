/*
 * Lets the user enter or pick a phone number, choose a delay from a spinner, and trigger the base
 * class's activate, deactivate and status actions with fixed code strings. The spinner listener
 * keeps the leading number of the chosen label in sec. The activate branch of onClick later passes
 * sec along with the full number from the country-code picker. Picking a contact goes through
 * launchContactPicker, which either requests READ_CONTACTS (onRequestPermissionsResult then calls
 * it again) or starts the picker. onActivityResult reads the chosen row and splits its number
 * between the country picker and the number field.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.taltador.R
import com.taltador.databinding.NotAnsweredBinding
import com.taltador.utils.BaseBindingFragment
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

class NotAnswered : BaseBindingFragment<NotAnsweredBinding>(), View.OnClickListener {

    /**
     * Assigned in onViewCreated; reading it before then throws, because it is lateinit.
     */
    lateinit var adapter : ArrayAdapter<String>
    /**
     * Spinner labels; each must begin with its number followed by a space, because the selection
     * listener keeps only the text before the first space.
     */
    private var arrayspinner = arrayOf<String>()
    /**
     * Delay handed to activateClick; it stays "0" until the spinner reports a selection, then
     * holds the leading token of the last selected label.
     */
    private var sec = "0"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arrayspinner = arrayOf(
            "10 Seconds",
            "0 Second",
            "5 Seconds",
            "10 Seconds",
            "15 Seconds",
            "20 Seconds",
            "25 Seconds"
        )
        // The same simple_spinner_dropdown_item layout is used for the closed spinner and its
        // dropdown rows, since no separate dropdown resource is set.
        adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item, arrayspinner
        )
        viewBinding().timer.setAdapter(adapter)

        viewBinding().timer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, itemView: View?,
                position: Int, id: Long
            ) {
                // Keep only the leading number of the selected label, e.g. "10" from "10 Seconds"
                val label = viewBinding().timer.getItemAtPosition(position).toString()
                val strings = label.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // For "25 Seconds" the split gives ["25", "Seconds"], so sec becomes "25"; it
                // stays a string.
                sec = strings[0]

            }

            // With nothing selected, sec keeps its previous value.
            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // All five buttons share this fragment's onClick, which tells them apart by view id.
        viewBinding().activate.setOnClickListener(this)
        viewBinding().deactivate.setOnClickListener(this)
        viewBinding().status.setOnClickListener(this)
        viewBinding().details.setOnClickListener(this)
        viewBinding().contactPicker.setOnClickListener(this)

        // Linking the field lets the picker combine its country code with the typed digits, which
        // getFullNumberWithPlus reads in onClick.
        viewBinding().ccpLoadFullNumber.registerCarrierNumberEditText(viewBinding().number)
        // Pre-fills the picker and field from preferenceHelper.lastMobileNumber each time the view
        // is created.
        viewBinding().ccpLoadFullNumber.setFullNumber(preferenceHelper.lastMobileNumber)


        /**
         *   Open the quiz page in a custom tab
         */

        viewBinding().btnBanner.setOnClickListener {
            // The URL comes from a string resource, and the tab opens with default builder
            // settings.
            CustomTabsIntent.Builder().build().launchUrl(
                requireContext(), Uri.parse(getString(R.string.redirect_quiz_url))
            )
        }
    }


    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.activate -> {

                // Only the field of national digits is checked for emptiness; the country part
                // comes from the picker.
                if (viewBinding().number.text.toString().length > 0) {
                    val phoneNumberString = viewBinding().ccpLoadFullNumber.getFullNumberWithPlus()
                    // Passes two fixed code strings, the full number with its plus sign, and the
                    // spinner delay; activateClick decides how they are combined.
                    activateClick("*92", "*61*", phoneNumberString, sec)
                } else {
                    Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            R.id.deactivate -> {

                // Deactivation and status need no number or delay, only fixed code strings.
                deactivateClick("*93#", "#61#")
            }

            R.id.status -> {

                statusClick("*#61#")
            }

            R.id.details -> {

                // The dialog uses the clicked view's context and the notanswer string as its text.
                v?.let {
                    showViewMoreDialog(
                        it.context, resources.getString(R.string.notanswer)
                    )
                }
            }

            R.id.contactPicker -> {
                // Skipped when the fragment is detached, because activity is then null.
                activity?.let { launchContactPicker(it) }
            }
        }

    }


    /**
     * Opens the phone-contact picker when READ_CONTACTS is granted. Otherwise it asks for the
     * permission under request code READ_PHONE_NUMBER, and onRequestPermissionsResult relaunches
     * this method on grant.
     */
    private fun launchContactPicker(activity: Activity) {
        val perm = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)

        if (perm != PackageManager.PERMISSION_GRANTED) {
            // If the user has denied the permission before, an explanation dialog is shown first,
            // and the request is made only when that dialog is dismissed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.READ_CONTACTS
                )
            ) {


                val alertBuilder = AlertDialog.Builder(activity)
                alertBuilder.setTitle("Read Contact Needed to use app")
                // OK has no click handler; pressing it just dismisses the dialog, and the dismiss
                // listener below then makes the request.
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
                // After "don't ask again" the system denies at once, so onRequestPermissionsResult
                // shows the toast without any prompt.
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS), READ_PHONE_NUMBER
                )
            }

        } else {

            val intent = Intent(Intent.ACTION_PICK)
            // Limiting the picker to phone rows makes the returned URI point at one phone row,
            // which holds both NUMBER and DISPLAY_NAME.
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE)
            // The chosen contact comes back to onActivityResult under SELECT_PHONE_NUMBER.
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Other request codes and cancelled picks are ignored.
        if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            try {
                val contactUri: Uri? = data?.data
                if (contactUri != null) {
                    // A null projection returns every column of the chosen row.
                    val cursor: Cursor? = activity?.contentResolver?.query(contactUri, null, null, null, null)

                    if (cursor != null) {

                        cursor.moveToFirst();
                        val numberIndex: Int = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        val nameIndex: Int = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)

                        // A missing column gives index -1, and getString then throws; the outer
                        // catch prints the error and leaves both fields as they were.
                        val number: String = cursor.getString(numberIndex);
                        val name: String = cursor.getString(nameIndex)

                        Log.e("Number", "$number $name");

                        // Closed before parsing, because only the two strings are used after this
                        // point.
                        cursor.close()
                        try {
                            val phoneUtil = PhoneNumberUtil.getInstance()
                            // If parsing fails, the catch below puts the raw contact string into
                            // the field instead.
                            val num: Phonenumber.PhoneNumber = phoneUtil.parse(number, "")
                            val code = num.getCountryCode()
                            val nationalNumber = num.getNationalNumber()

                            Log.i("code", "code $code")
                            Log.i("code", "national number $nationalNumber")
                            // The country code goes to the picker and the national part to the
                            // field: "+44 20 7946 0000" gives 44 and 2079460000.
                            viewBinding().ccpLoadFullNumber.setCountryForPhoneCode(code)
                            viewBinding().number.setText(nationalNumber.toString())

                        } catch (e: NumberParseException) {
                            System.err.println("NumberParseException was thrown: $e")
                            // In this case the picker's country stays unchanged.
                            viewBinding().number.setText(number)


                        }

                    }
                }
            } catch (ex: Exception) {
                // Any other failure is only printed, and the fields keep their earlier values.
                ex.printStackTrace();
            }


        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // The CALL_PHONE results of the base class arrive here too.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        // Only READ_PHONE_NUMBER is handled here; other codes are left to the base class.
        when (requestCode) {
            READ_PHONE_NUMBER -> {
                // An empty result array, which an interrupted request can produce, counts as a
                // denial.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    activity?.let { launchContactPicker(it) }
                } else {
                    Toast.makeText(activity, "Please check permission", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }


    /**
     * Inflates NotAnsweredBinding for the base class.
     */
    override fun provideBinding(inflater: LayoutInflater) =
        NotAnsweredBinding.inflate(inflater)


}
