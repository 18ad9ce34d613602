/*
 * Process-wide store of loaded app data that other code reads and replaces by assigning its
 * properties; nothing here loads or checks the data.
 */
package nl.lanteza.helper

import nl.lanteza.model.AgeFilter
import nl.lanteza.model.Category
import nl.lanteza.model.Facility
import nl.lanteza.model.GeneralData
import nl.lanteza.model.GeneralPage
import nl.lanteza.model.News
import nl.lanteza.model.OpeningTimeResponse
import nl.lanteza.model.Program
import nl.lanteza.model.Week
import nl.lanteza.model.Wheater

object DataStorage {
    /**
     * Null until assigned, while every other field starts as an empty list or a default object.
     */
    var wheater: Wheater? = null

    var generalData : GeneralData = GeneralData()
    /**
     * The JvmName avoids a clash with the getGeneralData getter that the property already
     * generates for Java callers.
     */
    @JvmName("generalDataOf") fun getGeneralData() = generalData
    var contact : GeneralPage = GeneralPage()
    /**
     * Only mapPoints and homeAnimationPrograms are mutable lists; the other lists are replaced as
     * a whole.
     */
    var mapPoints: MutableList<Facility> = mutableListOf()

    var allAnimationPrograms: List<Week> = emptyList()
    var homeAnimationPrograms: MutableList<Program> = mutableListOf()
    var animationPrograms: List<Week> = emptyList()

    var ageFilters: List<AgeFilter> = listOf<AgeFilter>()

    var news: List<News> = listOf<News>()

    var facilities: List<Category> = emptyList()
    var openingTimes: OpeningTimeResponse.Data = OpeningTimeResponse.Data()

    var areas: List<Category> = emptyList()
}
