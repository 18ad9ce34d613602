package nl.lanteza.helper

/**
 * Process-wide slots for passing data between screens. A value stays until something overwrites
 * it.
 */
object IntentHelper {
    var dataToPass: Any? = null
    var extraStringToPass: String = ""
}
