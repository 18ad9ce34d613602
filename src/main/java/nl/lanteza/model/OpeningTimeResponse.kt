/*
 * Splits OpeningTime entries into two lists, this_week and next_week, both empty by default.
 */
package nl.lanteza.model

class OpeningTimeResponse{
    var data : Data = Data()

    class Data{
        var next_week : List<OpeningTime> = emptyList()
        var this_week : List<OpeningTime> = emptyList()
    }
}
