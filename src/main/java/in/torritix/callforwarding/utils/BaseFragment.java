/*
 * Turns call-forwarding actions into phone calls: activate, deactivate and status requests each
 * dial a code built from the arguments and the application's region. Each public click method
 * stores its arguments in the shared fields, then askForContactPermission either runs the matching
 * private action at once or asks for CALL_PHONE. The answer returns in onRequestPermissionsResult,
 * which reads those same fields, so they must be set before the request is made. When the region
 * is still null, the activate and deactivate paths open FirstRunActivity instead of dialing.
 */
package in.torritix.callforwarding.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltador.application.CallForwardApplication;
import in.torritix.callforwarding.ui.FirstRunActivity;
import com.taltador.ui.dialogs.ViewMoreDialog;

public class BaseFragment extends Fragment {
    /**
     * Request codes passed to requestPermissions; the grant callback switches on them to resume
     * the action that asked, so the three values must stay distinct.
     */
    public static final int PERMISSION_REQUEST_ACTIVATE = 1;
    public static final int PERMISSION_REQUEST_DEACTIVATE = 2;
    public static final int PERMISSION_REQUEST_STATUS = 3;
    /**
     * Holds the last string built by activateCode; it is written and read only inside that method.
     */
    public String dialString;

    /**
     * Arguments of the pending action, kept across the asynchronous permission request;
     * deactivateCode also overwrites phoneNumber with the code it dials.
     */
    public String primaryCode, secondaryCode, phoneNumber, countryCode, extensionDigits;


    /**
     * Status only needs the number, which statusCode dials as given once CALL_PHONE is granted.
     */
    public void statusClick(String phoneNumberTemp) {
        this.phoneNumber = phoneNumberTemp;
        askForContactPermission(PERMISSION_REQUEST_STATUS);

    }

    /**
     * All five values are stored before asking for permission because the grant callback calls
     * activateCode with these fields, not with the parameters.
     */
    public void activateClick(String primaryCodeTemp, String secondaryCodeTemp, String number, String mCountryCode, String extensionNo) {
        this.primaryCode = primaryCodeTemp;
        this.secondaryCode = secondaryCodeTemp;
        phoneNumber = number;
        countryCode = mCountryCode;
        extensionDigits = extensionNo;
        askForContactPermission(PERMISSION_REQUEST_ACTIVATE);
    }

    /**
     * Below Android M the permission is granted at install time, so the action runs directly; from
     * M on, a missing CALL_PHONE grant starts a request and the action resumes only in
     * onRequestPermissionsResult. A permissionId other than the three constants does nothing once
     * permission is held.
     */
    public void askForContactPermission(final int permissionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {


                // When the user has denied before, the explanation dialog comes first and the
                // request is sent from its dismiss listener, so it follows closing the dialog by
                // OK, back or an outside tap.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CALL_PHONE)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Call access needed");
                    // A null listener just dismisses the dialog, which still fires the dismiss
                    // listener below.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm Call access");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                    {Manifest.permission.CALL_PHONE}
                                    , permissionId);
                        }
                    });
                    builder.show();
                } else {

                    // Fragment.requestPermissions routes the result to this fragment's
                    // onRequestPermissionsResult rather than the activity's.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}
                            , permissionId);


                }


            } else {

                if (permissionId == PERMISSION_REQUEST_ACTIVATE) {
                    activateCode(primaryCode, secondaryCode, phoneNumber, countryCode, extensionDigits);
                } else if (permissionId == PERMISSION_REQUEST_DEACTIVATE) {
                    deactivateCode(primaryCode, secondaryCode);
                } else if (permissionId == PERMISSION_REQUEST_STATUS) {
                    statusCode(phoneNumber);
                }


            }
        } else {


            if (permissionId == PERMISSION_REQUEST_ACTIVATE) {
                activateCode(primaryCode, secondaryCode, phoneNumber, countryCode, extensionDigits);
            } else if (permissionId == PERMISSION_REQUEST_DEACTIVATE) {
                deactivateCode(primaryCode, secondaryCode);
            } else if (permissionId == PERMISSION_REQUEST_STATUS) {
                statusCode(phoneNumber);
            }


        }
    }

    /**
     * Only the two codes are needed; deactivateCode picks which one to dial by region.
     */
    public void deactivateClick(String primaryCodeTemp, String secondaryCodeTemp) {
        this.primaryCode = primaryCodeTemp;
        this.secondaryCode = secondaryCodeTemp;
        askForContactPermission(PERMISSION_REQUEST_DEACTIVATE);
    }


    /**
     * North America dials primaryCode, while every other region, including unknown names, dials
     * secondaryCode; the chosen code goes through Uri.fromParts with fragment "#", so it is
     * encoded rather than parsed.
     */
    public void deactivateCode(String primaryCode, String secondaryCode) {
        Intent intent;
        if (CallForwardApplication.Companion.getRegion() == null) {
            intent = new Intent(getContext(), FirstRunActivity.class);
        } else {
            switch (CallForwardApplication.Companion.getRegion()) {

                case "NORTH AMERICA":
                    phoneNumber = primaryCode;
                    break;
                case "EUROPE":
                    phoneNumber = secondaryCode;
                    break;
                case "AFRICA":
                    phoneNumber = secondaryCode;
                    break;
                case "ASIA":
                    phoneNumber = secondaryCode;
                    break;
                default:
                    phoneNumber = secondaryCode;
                    break;
            }


            intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.fromParts("tel", phoneNumber, "#"));


        }
        startActivity(intent);

    }


    public void showViewMoreDialog(Context context, String message) {
        ViewMoreDialog dialog = new ViewMoreDialog(context, message);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // A denied or cancelled request, where grantResults is empty, ends silently; the pending
        // fields are not cleared.
        switch (requestCode) {
            case PERMISSION_REQUEST_ACTIVATE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    activateCode(primaryCode, secondaryCode, phoneNumber, countryCode, extensionDigits);
                }


                return;
            }

            case PERMISSION_REQUEST_STATUS: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    statusCode(phoneNumber);
                }


                return;
            }
            case PERMISSION_REQUEST_DEACTIVATE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    deactivateCode(primaryCode, secondaryCode);
                }


                return;
            }
        }
    }

    /**
     * Builds the activation dial string from the number and the selected country. The text after
     * the first comma of code is the country code; the number loses commas, hyphens, spaces, one
     * leading 0 and a leading plus-country prefix, is rejected if under 7 characters, then gets a
     * plus-country prefix unless it still holds a plus. Example: code "India,91" and number
     * "098-765 43210" give "09876543210", then "9876543210", then "+919876543210".
     */
    private void activateCode(String primaryCode, String secondaryCode, String number, String code, String extension) {
        phoneNumber = number;
        Intent intent;
        if (CallForwardApplication.Companion.getRegion() != null) {

            if (code != null && !code.equals("Country*")) {


                // indexOf returns -1 when there is no comma, so the substring starts at 0 and the
                // whole string is used as the country code.
                String countryCodeTemp = code.substring(code.indexOf(",") + 1, code.length());
                Log.i("Code", "" + countryCodeTemp);


                String phoneNo = number;
                if (phoneNo.contains(",")) {
                    phoneNo = phoneNo.replaceAll(",", "");
                    Log.i("number NO", phoneNo);
                }
                if (phoneNo.contains("-")) {
                    phoneNo = phoneNo.replaceAll("-", "");
                    Log.i("number NO", phoneNo);
                }

                if (phoneNo.contains(" ")) {
                    phoneNo = phoneNo.replaceAll(" ", "");
                    Log.i("number NO", phoneNo);
                }

                // replaceFirst drops only the first 0, so "0012" becomes "012".
                if (phoneNo.startsWith("0")) {
                    phoneNo = phoneNo.replaceFirst("0", "");
                    Log.i("number NO", phoneNo);
                }

                // This runs after the 0 strip, so "+91..." loses its prefix here and gets it back
                // at the plus step below, leaving a single +91.
                if (phoneNo.startsWith("+" + countryCodeTemp)) {
                    phoneNo = phoneNo.replace("+" + countryCodeTemp, "");
                    Log.i("number NO", phoneNo);
                }


                // Length counts what is left after stripping, so a number given only as a country
                // prefix fails here and nothing is dialed.
                if (phoneNo.length() < 7) {
                    Toast.makeText(getActivity(), "Please Enter Valid no", Toast.LENGTH_SHORT).show();

                    return;
                }


                if (!phoneNo.contains("+")) {

                    phoneNo = "+" + countryCodeTemp + phoneNo;


                }


                // With secondary code S in region EUROPE, "+919876543210" gives S+919876543210%23,
                // the # encoded so Uri.parse keeps it in the dialed number; North America uses
                // primaryCode and no trailing #. An extension inserts "**" and its digits before
                // the #.
                if (extension == null) {
                    switch (CallForwardApplication.Companion.getRegion()) {


                        case "NORTH AMERICA":

                            dialString = "" + primaryCode + phoneNo + "";

                            break;
                        case "EUROPE":

                            dialString = "" + secondaryCode + phoneNo + Uri.encode("#");

                            break;
                        case "ASIA":

                            dialString = "" + secondaryCode + phoneNo + Uri.encode("#");

                            break;
                        case "AFRICA":

                            dialString = "" + secondaryCode + phoneNo + Uri.encode("#");
                            break;
                        default:

                            dialString = "" + secondaryCode + phoneNo + Uri.encode("#");

                    }
                } else {

                    switch (CallForwardApplication.Companion.getRegion()) {


                        case "NORTH AMERICA":

                            dialString = "" + primaryCode + phoneNo + "**" + extension + "";

                            break;
                        case "EUROPE":

                            dialString = "" + secondaryCode + phoneNo + "**" + extension



                                    + Uri.encode("#");

                            break;
                        case "ASIA":

                            dialString = "" + secondaryCode + phoneNo + "**" + extension

                                    + Uri.encode("#");

                            break;
                        case "AFRICA":

                            dialString = "" + secondaryCode + phoneNo + "**" + extension

                                    + Uri.encode("#");
                            break;
                        default:

                            dialString = "" + secondaryCode + phoneNo + "**" + extension

                                    + Uri.encode("#");

                    }

                }
                // FLAG_ACTIVITY_NEW_TASK is added to both activation intents; the deactivate and
                // status intents start without it.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialString));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (number == null && code == null) {

                // Reached when number and country are both null: only the code itself is dialed,
                // followed by # for regions outside North America.
                switch (CallForwardApplication.Companion.getRegion()) {
                    case "NORTH AMERICA":
                        dialString = primaryCode + "";
                        break;
                    case "EUROPE":
                        dialString = "" + secondaryCode + "#";
                        break;
                    case "ASIA":
                        dialString = "" + secondaryCode + "#";
                        break;
                    case "AFRICA":
                        dialString = "" + secondaryCode + "#";
                        break;
                    default:
                        dialString = "" + secondaryCode + "#";
                        break;


                }
                // fromParts encodes the value itself, so the hash is written plain here, unlike the
                // Uri.parse path; the third argument becomes the fragment.
                intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", dialString, "#"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } else {
                // Any other mix, such as a number with a null country, returns without dialing and
                // without a message; only the "Country*" choice gets a toast.
                if (code != null && (code.equals("Country*"))) {

                    Toast.makeText(getActivity(), "Please select country code.", Toast.LENGTH_SHORT).show();


                }
                return;
            }


        } else {
            // No region is known yet, so the user is sent to FirstRunActivity instead of dialing.
            intent = new Intent(getContext(), FirstRunActivity.class);
        }
        startActivity(intent);
    }


    //Below code make for status
    private void statusCode(String number) {

        // The number is dialed unchanged, with "#" as the Uri fragment.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, "#"));
        startActivity(intent);
    }


}
