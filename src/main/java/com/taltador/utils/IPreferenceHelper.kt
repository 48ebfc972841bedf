package com.taltador.utils

//interface to access and save data into preference
interface IPreferenceHelper {
    /**
     * Each property reads as an empty string when nothing is stored.
     */
    var userId : String
    var lastMobileNumber : String
    var apiKey : String
    fun clearPrefs()
}
