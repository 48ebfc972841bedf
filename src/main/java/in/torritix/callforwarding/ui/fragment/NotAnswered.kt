/*
 * Lets the user set up forwarding for calls that go unanswered, using a number field, a country
 * picker and a delay spinner. The Activate, Deactivate, Status and Details buttons hand fixed code
 * strings to helpers inherited from BaseFragment. The chosen delay is kept in sec: the spinner
 * listener writes it and onClick reads it. Tapping the contact icon runs launchContactPicker,
 * which either opens the system phone picker or first asks for READ_CONTACTS. A grant comes back
 * through onRequestPermissionsResult, which calls launchContactPicker again, and the picked row
 * arrives in onActivityResult, which splits it into a country code and a national number for the
 * two inputs.
 */
package `in`.torritix.callforwarding.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.hbb20.CountryCodePicker

import `in`.torritix.callforwarding.R
import `in`.torritix.callforwarding.utils.BaseFragment

class NotAnswered: BaseFragment(), View.OnClickListener {

    /**
     * Labels shown by the timer spinner; the array stays empty until onViewCreated fills it.
     */
    internal var arrayspinner = arrayOf<String>()
    lateinit var adapter: ArrayAdapter<String>
    /**
     * Delay in seconds as text, passed as the last argument to activateClick; it holds "0" until
     * the spinner listener first stores a value.
     */
    internal var sec = "0"
    internal var no: String? = null
    internal var url: String? = null
    /**
     * Request code for the phone-number pick started in launchContactPicker; onActivityResult
     * ignores results that carry any other code.
     */
    @JvmField val SELECT_PHONE_NUMBER = 3007
    /**
     * Request code used for the READ_CONTACTS permission request; onRequestPermissionsResult
     * reacts only to this code.
     */
    @JvmField val READ_PHONE_NUMBER = 3008
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.not_answered, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every label must start with a number followed by a space, because the listener keeps
        // only the text before the first space; position 0 is "10 Seconds", so that entry gives
        // sec = "10".
        arrayspinner = arrayOf("10 Seconds", "0 Second", "5 Seconds", "10 Seconds", "15 Seconds", "20 Seconds",
                "25 Seconds")
        // Binds the labels to the timer spinner using the platform's dropdown row layout;
        // activity!! throws if the fragment has no activity.
        adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_dropdown_item, arrayspinner)
        requireView().findViewById<AppCompatSpinner>(R.id.timer)
                .adapter = adapter

        requireView().findViewById<AppCompatSpinner>(R.id.timer)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int,
                                        id: Long) {
                // Reads the label back from the spinner rather than from the array; for example,
                // position 4 gives "15 Seconds".
                val label = requireView().findViewById<AppCompatSpinner>(R.id.timer)
                    .getItemAtPosition(position).toString()
                // Keep only the leading number of e.g. "10 Seconds"
                val parts = label.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // parts[0] is the number: "15 Seconds" splits into ["15", "Seconds"], so sec
                // becomes "15", and "0 Second" gives "0".
                sec = parts[0]

            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {}
        }

        // All five clickable views share this fragment's onClick, which tells them apart by view
        // id.
        requireView().findViewById<MaterialButton>(R.id.activate)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.deactivate)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.status)
            .setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.details)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.contactPicker)
            .setOnClickListener(this)

        // Ties the number field to the country picker from the CountryCodePicker library, and
        // onClick later reads selectedCountryCode from that picker.
        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber)
            .registerCarrierNumberEditText(requireView().findViewById<AppCompatEditText>(R.id.number))

    }


    /**
     * Opens the system picker, filtered to phone entries, once READ_CONTACTS is held; otherwise it
     * requests the permission, first showing an explanation dialog when Android reports that a
     * rationale is due. The request goes through the fragment, so the answer reaches this
     * fragment's onRequestPermissionsResult.
     */
    private fun launchContactPicker(activity: Activity) {
        // Check if the READ_CONTACTS permission is already available.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // READ_CONTACTS permission has not been granted.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    android.Manifest.permission.READ_CONTACTS)) {

                // Provide an additional rationale to the user if the permission was not granted
                // and the user would benefit from additional context for the use of the permission.
                // Show a dialog that requests the missing permission once dismissed.
                val builder = AlertDialog.Builder(activity)
                builder.setTitle("Read Contact Needed to use app")
                builder.setPositiveButton(android.R.string.ok, null)
                builder.setMessage("please confirm Read access")
                // The request waits until the dialog closes, whether by OK or any other dismissal,
                // so the system prompt does not appear over the explanation.
                builder.setOnDismissListener {
                    requestPermissions(
                        arrayOf(android.Manifest.permission.READ_CONTACTS),
                        READ_PHONE_NUMBER)
                }
                builder.show()

            } else {
                requestPermissions(
                    arrayOf(android.Manifest.permission.READ_CONTACTS),
                    READ_PHONE_NUMBER)
            }
        } else {
            // READ_CONTACTS permission is already been granted.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            // The picked contact comes back in onActivityResult under SELECT_PHONE_NUMBER.
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view matches no branch, so nothing happens.
        when (v?.id) {

            // Activate only checks that the number field is not empty; the text is not validated
            // any further here.
            R.id.activate -> if (requireView().findViewById<AppCompatEditText>(R.id.number)
                    .text.toString().isNotEmpty()) {
                val number = requireView().findViewById<AppCompatEditText>(R.id.number)
                    .text.toString()
                val picker = requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber)
                // Passes both codes, the raw typed number, the country code and the chosen delay
                // in seconds.
                activateClick("*92",
                    "*61*",
                    number,
                    picker.selectedCountryCode,
                    sec)
            } else {
                Toast.makeText(requireContext(),
                    "Please enter number",
                    Toast.LENGTH_SHORT)
                    .show()

            }
            // Deactivate and Status need no input and pass only fixed code strings.
            R.id.deactivate -> deactivateClick("#93#", "#61#")
            R.id.status -> statusClick("*#61#")
            // v is non-null here because its id matched a branch.
            R.id.details -> showViewMoreDialog(v!!.context, resources.getString(R.string.notanswer))
            R.id.contactPicker -> {
                activity?.let { launchContactPicker(it) }
            }
        }
    }


    /**
     * Only a successful pick under SELECT_PHONE_NUMBER is handled; cancelled picks and other codes
     * do nothing. Any exception from the cursor or view work is caught at the end and only
     * printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Check the request code matches the one we've sent

        try {
            if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
                // Get the URI and query the content provider for the phone number
                val contactUri = data?.data
                var cursor: Cursor? = null
                if (contactUri != null) {
                    cursor = activity?.contentResolver?.query(contactUri, null, null, null, null)
                }

                // If the cursor returned is valid, get the phone number
                if (cursor != null) {
                    // Only the first row is read; on an empty cursor, getString throws and the
                    // outer catch prints the error.
                    cursor.moveToFirst()
                    val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val number: String = cursor.getString(numberIndex)
                    val name: String = cursor.getString(nameIndex)
                    Log.e("Number", "$number $name")
                    // The cursor is closed before parsing, since only the two strings are needed
                    // from it.
                    cursor.close()

                    try {
                        val phoneUtil = PhoneNumberUtil.getInstance()
                        // Example: "+44 7700 900123" parses to country code 44 and national number
                        // 7700900123; a string the library cannot parse throws
                        // NumberParseException instead.
                        val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(number, "")
                        val countryCode: Int = phoneNumber.countryCode
                        val nationalNumber: Long = phoneNumber.nationalNumber
                        Log.i("code", "code $countryCode")
                        Log.i("code", "national number $nationalNumber")
                        // The country code goes to the picker and the national part to the
                        // field; a leading zero would be lost through the Long.
                        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).setCountryForPhoneCode(countryCode)
                        requireView().findViewById<AppCompatEditText>(R.id.number)
                            .setText(nationalNumber.toString())
                    } catch (e: NumberParseException) {
                        // Fallback: the picked text goes into the field unchanged, and the country
                        // picker keeps its current country.
                        System.err.println("NumberParseException was thrown: $e")
                        requireView().findViewById<AppCompatEditText>(R.id.number)
                            .setText(number)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the READ_CONTACTS request is handled. A grant calls launchContactPicker again, which
     * now finds the permission and opens the picker; a denial or an empty result array shows a
     * toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            READ_PHONE_NUMBER -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activity?.let { launchContactPicker(it) }
                } else {
                    // Permission request was denied.
                    Toast.makeText(activity,
                        "Please check permission",
                        Toast.LENGTH_SHORT)
                        .show()
                }
                return
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 1
    }
}
