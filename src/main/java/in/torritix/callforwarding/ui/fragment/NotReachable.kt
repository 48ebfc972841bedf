/*
 * Builds the screen for the not-reachable forwarding case: a number field and a country picker
 * whose buttons send fixed code strings to helpers from BaseFragment. No delay is offered, so
 * activation passes null as the last argument. Picking a contact follows the same path as in
 * NotAnswered: launchContactPicker checks or requests READ_CONTACTS, onRequestPermissionsResult
 * calls it again after a grant, and onActivityResult splits the picked number into a country code
 * and a national part.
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
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.hbb20.CountryCodePicker

import `in`.torritix.callforwarding.R
import `in`.torritix.callforwarding.utils.BaseFragment

class NotReachable : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Factory that returns a fresh instance with no arguments.
         */
        fun newInstance(): NotReachable {
            return NotReachable()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the allcall layout, so that layout must define every id looked up below:
        // activate, deactivate, status, details, contactPicker, ccp_loadFullNumber and number.
        return inflater.inflate(R.layout.allcall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button and the contact icon route to onClick, which dispatches on the view id.
        requireView().findViewById<MaterialButton>(R.id.activate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.deactivate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.status).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.details).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.contactPicker).setOnClickListener(this)

        // Links the number field to the country picker, and onClick reads selectedCountryCode from
        // that picker.
        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).registerCarrierNumberEditText(
            requireView().findViewById<AppCompatEditText>(R.id.number))
    }

    /**
     * Starts the phone-entry picker when READ_CONTACTS is granted; otherwise it asks for the
     * permission, showing an explanation dialog first when a rationale is due.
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
                // The permission request is sent only once the explanation dialog is dismissed.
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
            // The result returns to onActivityResult with SELECT_PHONE_NUMBER.
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // An empty number field produces a toast instead of activation.
            R.id.activate -> if (requireView().findViewById<AppCompatEditText>(R.id.number)
                    .text.toString().isNotEmpty()) {
                val number = requireView().findViewById<AppCompatEditText>(R.id.number).text.toString()
                val picker = requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber)
                // The same prefix is passed as both of the first two arguments, and the last
                // argument is null because this screen has no delay choice.
                activateClick("*62*",
                    "*62*",
                    number,
                    picker.selectedCountryCode,
                    null)
            } else {
                Toast.makeText(requireContext(),
                    "Please enter number",
                    Toast.LENGTH_SHORT).show()
            }
            // Deactivate and Status send fixed strings and ignore the input fields.
            R.id.deactivate -> deactivateClick("#62#", "#62#")
            R.id.status -> statusClick("*#62#")
            // v cannot be null once its id has matched a branch.
            R.id.details -> showViewMoreDialog(v!!.context, resources.getString(R.string.outofreach))
            R.id.contactPicker -> {
                activity?.let { launchContactPicker(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Results are processed only for a successful SELECT_PHONE_NUMBER pick; any exception
            // inside is caught at the end and printed.
            if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
                // Get the URI and query the content provider for the phone number
                val contactUri = data?.data
                var cursor: Cursor? = null
                if (contactUri != null) {
                    cursor = activity?.contentResolver?.query(contactUri, null, null, null, null)
                }
                if (cursor != null) {
                    // Only the first row is read; an empty cursor makes getString throw into the
                    // outer catch.
                    cursor.moveToFirst()
                    val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val number: String = cursor.getString(numberIndex)
                    val name: String = cursor.getString(nameIndex)
                    Log.e("Number", "$number $name")
                    cursor.close()

                    try {
                        val phoneUtil = PhoneNumberUtil.getInstance()
                        // On success, the country code goes to the picker and the national number
                        // to the field; for example, "+44 7700 900123" gives 44 and 7700900123.
                        val phoneNumber: Phonenumber.PhoneNumber = phoneUtil.parse(number, "")
                        val countryCode: Int = phoneNumber.countryCode
                        val nationalNumber: Long = phoneNumber.nationalNumber
                        Log.i("code", "code $countryCode")
                        Log.i("code", "national number $nationalNumber")
                        // The country code goes to the picker and the national part to the
                        // field.
                        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).setCountryForPhoneCode(countryCode)
                        requireView().findViewById<AppCompatEditText>(R.id.number)
                            .setText(nationalNumber.toString())
                    } catch (e: NumberParseException) {
                        // If parsing fails, the raw picked text is placed in the field, and the
                        // picker's country stays unchanged.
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
     * A grant for READ_PHONE_NUMBER calls launchContactPicker again, which now opens the picker; a
     * denial or an empty grant array shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            READ_PHONE_NUMBER -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activity?.let { launchContactPicker(it) }
                } else {
                    // Permission request was denied.
                    Toast.makeText(activity,
                        "Please check permission",
                        Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
    }

    /**
     * These request codes are instance fields declared after the companion object, but they are
     * used the same way as in NotAnswered.
     */
    @JvmField val SELECT_PHONE_NUMBER = 3007
    @JvmField val READ_PHONE_NUMBER = 3008
}
