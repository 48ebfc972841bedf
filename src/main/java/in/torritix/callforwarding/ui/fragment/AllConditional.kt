/*
 * A fragment screen for conditional forwarding, built on the same allcall layout and flow as the
 * all-calls screen but sending other code strings. A number field linked to a country picker can
 * be filled from a contact. The permission check, optional explanation dialog and permission
 * request lead back to the picker, and the picked number is parsed into country code and national
 * number. The activate button sends two prefixes with the typed number and selected country code;
 * deactivate and status send fixed strings through the BaseFragment helpers.
 */
package `in`.torritix.callforwarding.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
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
import com.hbb20.CountryCodePicker
import `in`.torritix.callforwarding.R
import `in`.torritix.callforwarding.utils.BaseFragment

class AllConditional : BaseFragment(), View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise the contact pick.
     */
    @JvmField val SELECT_PHONE_NUMBER = 3007
    /**
     * Request code matched in onRequestPermissionsResult for the READ_CONTACTS request.
     */
    @JvmField val READ_PHONE_NUMBER=3008

    /**
     * Opens the phone picker only if READ_CONTACTS is held; otherwise it requests the permission
     * and a later grant calls this again.
     */
    private fun launchContactPicker(activity: Activity){
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CONTACTS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The rationale dialog, shown after an earlier denial, delays the permission request
            // until the dialog is dismissed by any means.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,Manifest.permission.READ_CONTACTS)) {
                val alertDialogBuilder = AlertDialog.Builder(activity)
                alertDialogBuilder.setTitle("Read Contact Needed to use app")
                alertDialogBuilder.setPositiveButton(android.R.string.ok, null)
                alertDialogBuilder.setMessage("please confirm Read access")
                alertDialogBuilder.setOnDismissListener(
                    object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface) {
                            requestPermissions(
                                arrayOf(Manifest.permission.READ_CONTACTS),
                                READ_PHONE_NUMBER
                            )
                        }
                    }
                )
                alertDialogBuilder.show()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_CONTACTS),
                    READ_PHONE_NUMBER
                )
            }
        } else {
            val intent = Intent(Intent.ACTION_PICK)
            // The phone content type makes the picker return a phone data row, which the query
            // below reads for number and display name.
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }
    /**
     * Runs only for SELECT_PHONE_NUMBER with RESULT_OK. A missing URI or cursor leaves the screen
     * as it was, and any exception in the block is printed and ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try{
            if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
                val contactUri = data?.data
                var cursor: Cursor? = null
                if (contactUri!= null) {
                    cursor = activity?.contentResolver?.query(contactUri, null, null, null, null)
                    if (cursor != null) {
                        // Reads only the first row of the result.
                        cursor.moveToFirst()
                        val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        val nameIndex=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                        val number: String = cursor.getString(numberIndex)
                        val name: String = cursor.getString(nameIndex)
                        Log.e("Number", "$number $name")
                        cursor.close()
                        try {
                            // The empty region means only numbers written with a leading "+"
                            // parse: "+44 20 7946 0000" yields code 44 and national number
                            // 2079460000, while a number without "+" throws.
                            val myNumber = PhoneNumberUtil.getInstance().parse(number, "")
                            val code = myNumber.countryCode
                            val nationalNumber = myNumber.nationalNumber
                            Log.i("code", "code $code")
                            Log.i("code", "national number $nationalNumber")
                            // The country code goes to the linked picker, the national number to
                            // the field.
                            requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).setCountryForPhoneCode(code)
                            requireView().findViewById<AppCompatEditText>(R.id.number).setText(nationalNumber.toString())
                        } catch (phoneException: NumberParseException) {
                            // On a parse failure the unparsed contact string is put into the field
                            // and the picker's country stays unchanged.
                            System.err.println("NumberParseException was thrown: $phoneException")
                            requireView().findViewById<AppCompatEditText>(R.id.number).setText(number)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the same allcall layout as the all-calls screen, so the view ids below match
        // that layout.
        return inflater.inflate(R.layout.allcall,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.activate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.deactivate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.status).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.details).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.contactPicker).setOnClickListener(this)
        // Links the number field to the country picker through the picker library.
        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).registerCarrierNumberEditText(requireView().findViewById(R.id.number))


    }
    /**
     * Chooses the action by view id; a null view or another id falls through with no effect.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.details->{
                // v is non-null here because its id matched.
                showViewMoreDialog(v!!.context,resources.getString(R.string.allcond))
            }
            R.id.activate->{
                // Activation is blocked with a toast when the field is empty. The text is not
                // trimmed, so spaces count as input.
                if(requireView().findViewById<AppCompatEditText>(R.id.number).text.toString().isNotEmpty()){
                    activateClick("*68",
                    "*004*",requireView().findViewById<AppCompatEditText>(R.id.number).text.toString(),
                    requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).selectedCountryCode,
                    null)
                }else{
                    Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.deactivate->{
                // No number is needed to deactivate or to query status; both take fixed strings
                // only.
                deactivateClick("*81","#004#")
            }
            R.id.status->{
                statusClick("*#004#")
            }
            R.id.contactPicker->{
                // A detached fragment has no activity, so the tap is ignored.
                activity?.let { launchContactPicker(it) }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode ==READ_PHONE_NUMBER ) {
            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission is denied
                Toast.makeText(activity,"Please check permission",Toast.LENGTH_SHORT).show()
            } else {
                // After a grant the picker is launched again and now opens.
                activity?.let { launchContactPicker(it) }
            }
        }
    }
}
