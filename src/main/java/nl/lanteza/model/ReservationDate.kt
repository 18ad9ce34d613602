/*
 * Holds an optional date, time, eventID and timeslotID, plus an arrivalDate that defaults to
 * empty.
 */
package nl.lanteza.model

class ReservationDate{
    var date: String? = null
    var eventID: Long? = null
    var timeslotID: Long? = null
    var time: String? = null
    var arrivalDate: String = ""

}
