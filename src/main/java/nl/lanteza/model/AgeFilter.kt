/*
 * Plain key/value pair of strings, both empty by default.
 */
package nl.lanteza.model

class AgeFilter {
    var key: String = ""
    var value = ""
}
