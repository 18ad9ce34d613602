/*
 * Wraps a list of Week entries and a list of AgeFilter entries, both empty by default.
 */
package nl.lanteza.model

class ProgramResponse{
    var data : Data = Data()

    class Data{
        var weeks : List<Week> = emptyList()
        var ageFilter : List<AgeFilter> = emptyList()
    }
}
