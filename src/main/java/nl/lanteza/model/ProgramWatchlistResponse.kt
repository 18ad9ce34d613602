/*
 * Holds a list of WeekDay items and an optional nested response of the same type under data.
 */
package nl.lanteza.model

class ProgramWatchlistResponse{
    var data : ProgramWatchlistResponse?= null
    var items : List<WeekDay> = emptyList()
}
