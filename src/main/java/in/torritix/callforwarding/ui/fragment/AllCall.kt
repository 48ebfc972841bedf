/*
 * A fragment screen for forwarding every call, with a number field that is tied to a country code
 * picker. A contact can fill both: a permission check leads to the phone picker, and the picked
 * entry is parsed so its country code goes to the picker and its national number to the field. If
 * READ_CONTACTS is missing, the request may first show an explanation dialog. The result returns
 * through onRequestPermissionsResult, which starts the picker again. Each button hands fixed code
 * strings, and for activation the typed number and country code, to the BaseFragment helpers.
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

class AllCall: BaseFragment(), View.OnClickListener {
    /**
     * Request code for the contact pick; onActivityResult acts only when the returned code equals
     * this.
     */
    @JvmField val SELECT_PHONE_NUMBER = 3007
    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult acts only on this
     * code.
     */
    @JvmField val READ_PHONE_NUMBER=3008

    /**
     * Starts the picker only when READ_CONTACTS is already granted; otherwise it only asks for the
     * permission, and a grant re-enters this method from onRequestPermissionsResult.
     */
    private fun launchContactPicker(activity: Activity){
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_CONTACTS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // When the system says to show a rationale, the explanation dialog comes first and the
            // permission is requested from its dismiss listener, so the request follows OK, back
            // or an outside tap alike.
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
            // Restricting the pick to phone rows makes the returned URI point at phone data, so
            // the query below has the NUMBER and DISPLAY_NAME columns.
            intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        }
    }
    /**
     * Reacts only to SELECT_PHONE_NUMBER with RESULT_OK; a cancelled pick or null URI changes
     * nothing, and any exception thrown here is printed and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    try{
        if (requestCode == SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
            val contactUri = data?.data
            var cursor: Cursor? = null
            if (contactUri!= null) {
                cursor = activity?.contentResolver?.query(contactUri, null, null, null, null)
                if (cursor != null) {
                    // Only the first row of the cursor is read.
                    cursor.moveToFirst()
                    val numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val nameIndex=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val number: String = cursor.getString(numberIndex)
                    val name: String = cursor.getString(nameIndex)
                    Log.e("Number", "$number $name")
                    cursor.close()
                    try {
                        // With an empty default region, parsing succeeds only when the number
                        // carries its own "+" prefix: "+1 650 555 0100" gives code 1 and national
                        // number 6505550100, while "650 555 0100" throws NumberParseException.
                        val myNumber = PhoneNumberUtil.getInstance().parse(number, "")
                        val code = myNumber.countryCode
                        val nationalNumber = myNumber.nationalNumber
                        Log.i("code", "code $code")
                        Log.i("code", "national number $nationalNumber")
                        // The country code goes to the picker linked in onViewCreated, the
                        // national part to the field.
                        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).setCountryForPhoneCode(code)
                        requireView().findViewById<AppCompatEditText>(R.id.number).setText(nationalNumber.toString())
                    } catch (phoneException: NumberParseException) {
                        // If the number cannot be parsed, the raw contact string goes into the
                        // field as it is and the picker keeps its current country.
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
        return inflater.inflate(R.layout.allcall,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.activate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.deactivate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.status).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.details).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.contactPicker).setOnClickListener(this)
        // Registers the number field with the country picker so the picker library treats the
        // selected code and the typed digits as one number.
        requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).registerCarrierNumberEditText(requireView().findViewById(R.id.number))


    }
    /**
     * Dispatches on the view id; a null view or an id not listed does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.details->{
                showViewMoreDialog(context,resources.getString(R.string.allcall))
            }
            R.id.activate->{
                // Only activation needs a number. An empty field shows a toast and sends nothing.
                // The check does not trim, so a field with only spaces passes.
                if(requireView().findViewById<AppCompatEditText>(R.id.number).text.toString().isNotEmpty()){
                    // Passes both prefixes, the typed number, and the picker's country code. The
                    // last argument is null.
                    activateClick("*72",
                    "*21*",requireView().findViewById<AppCompatEditText>(R.id.number).text.toString(),
                    requireView().findViewById<CountryCodePicker>(R.id.ccp_loadFullNumber).selectedCountryCode,
                    null)

                }else{
                    Toast.makeText(requireContext(), "Please enter number", Toast.LENGTH_SHORT).show()

                }
            }
            R.id.deactivate->{
                // Deactivation and status send fixed strings only, so they work with an empty
                // number field.
                deactivateClick("*73","#21#")
            }
            R.id.status->{
                statusClick("*#21#")
            }
            R.id.contactPicker->{
                // When the fragment has no activity the tap does nothing.
                activity?.let { it1 -> launchContactPicker(it1) }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode ==READ_PHONE_NUMBER ) {
            // An empty result array comes from an interrupted request; it is handled like a denial
            // with the same toast.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Permission is denied
                Toast.makeText(activity,"Please check permission",Toast.LENGTH_SHORT).show()
            } else {
                // On a grant the picker is launched again, and this time it passes the permission
                // check and opens.
                activity?.let { launchContactPicker(it) }
            }
        }
    }

}
