package com.taltador.application

import android.app.Application

import com.google.firebase.analytics.FirebaseAnalytics

import `in`.torritix.callforwarding.utils.FontsOverride

class CallForwardApplication : Application() {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun onCreate() {
        super.onCreate()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Exo.ttf")
    }



    companion object {
        /**
         * FirstRunActivity sets this to the picked region name; it stays null until a real region
         * is picked.
         */
        var region: String? = null

        /**
         * Continent of the device locale's country, set by the fragments before they dial; empty
         * until then.
         */
        var continent: String = ""
    }


}
