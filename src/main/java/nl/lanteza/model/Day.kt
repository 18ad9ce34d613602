/*
 * One day's opening data: open and unknown flags, string open/close times overall and per part of
 * day, and optional kitchen times.
 */
package nl.lanteza.model

class Day {
    var date = ""
    var is_open: Boolean = false
    var unknown: Boolean = false
    var open = ""
    var close = ""
    var morning_open = ""
    var morning_close = ""
    var afternoon_open = ""
    var afternoon_close = ""
    var evening_open = ""
    var evening_close = ""
    var kitchen_open: String? = null
    var kitchen_close: String? = null
    var pickup_at_via_verde: Boolean = false
}
