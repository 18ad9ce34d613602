/*
 * Process-wide holder for one untyped object and one string, shared by every caller.
 */
package nl.lanteza.helper

object IntentHelper {
    var dataToPass: Any? = null
    @JvmName("dataToPassOf") fun getDataToPass() = dataToPass
    @JvmName("assignDataToPass") fun setDataToPass(data: Any?) { dataToPass = data }
    var extraStringToPass: String = ""
}
