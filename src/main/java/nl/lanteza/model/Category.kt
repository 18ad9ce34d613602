/*
 * Named category with optional lists of areas (as trips) and facilities.
 */
package nl.lanteza.model

class Category {
    var name: DefaultData= DefaultData()
    var _id = ""
    var trips: List<Area>? = null
    var facilities: List<Facility>? = null
}
