/*
 * Gives the call-waiting screen buttons that pass fixed dial strings to the base class's activate,
 * deactivate and status handlers, with no number entry and no contact picking. onViewCreated wires
 * the four buttons to onClick, and the banner to a Custom Tab.
 */
package com.taltador.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.net.toUri
import com.taltador.R
import com.taltador.databinding.CallwaitingBinding
import com.taltador.utils.BaseBindingFragment

class CallWaiting : BaseBindingFragment<CallwaitingBinding>(), View.OnClickListener {

    override fun provideBinding(inflater: LayoutInflater): CallwaitingBinding {
        return CallwaitingBinding.inflate(inflater)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.activate -> {
                // No target number is involved, so the third and fourth arguments are empty.
                activateClick("*43","*43","","")
            }
            R.id.deactivate ->{
                // Deactivation passes its two fixed strings.
                deactivateClick("#43","#43#")
            }
            R.id.status ->{
                statusClick("*#43#")
            }
            R.id.details -> {
                    // Uses the clicked view's context to show the callwaiting string resource in
                    // the details dialog.
                    v.context.let {
                        val from =
                            resources?.getString(R.string.callwaiting)
                        from?.let { it1 -> showViewMoreDialog(it, it1) }
                    }
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding().apply {
            activate.setOnClickListener(this@CallWaiting)
            deactivate.setOnClickListener(this@CallWaiting)
            status.setOnClickListener(this@CallWaiting)
            details.setOnClickListener(this@CallWaiting)
            // The banner bypasses onClick and opens the redirect_quiz_url string in a Custom Tab.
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
