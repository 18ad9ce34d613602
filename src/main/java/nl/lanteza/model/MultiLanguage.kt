/*
 * Pairs an optional key with two strings, nl and de, each empty by default.
 */
package nl.lanteza.model

class MultiLanguage{
    var key : String? = null
    var nl : String = ""
    var de : String = ""
}
