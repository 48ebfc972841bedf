/*
 * A fragment screen for call waiting with activate, deactivate, status and details buttons that
 * pass fixed code strings to BaseFragment helpers; it has no number entry, so activation passes
 * null for the number and country code. View ids come from the imported
 * com.taltador.callforwardingpro.R, while the layout and details string come from the
 * in.torritix.callforwarding R named in full.
 */
package `in`.torritix.callforwarding.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.taltador.callforwardingpro.R
import com.google.android.material.button.MaterialButton
import `in`.torritix.callforwarding.utils.BaseFragment

class CallWaiting : BaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(`in`.torritix.callforwarding.R.layout.callwaiting, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.activate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.deactivate).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.status).setOnClickListener(this)
        requireView().findViewById<MaterialButton>(R.id.details).setOnClickListener(this)
    }
    /**
     * A null view or an id not listed does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.details->{
                showViewMoreDialog(v!!.context,resources.getString(`in`.torritix.callforwarding.R.string.callwaiting))
            }
            R.id.activate->{
                // The same "*43" string is passed for both prefixes, and the last three arguments
                // are all null.
                activateClick("*43",
                    "*43",null,
                    null,
                    null)
            }
            R.id.deactivate->{
                deactivateClick("#43","#43#")
            }
            R.id.status->{
                statusClick("*#43#")
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
