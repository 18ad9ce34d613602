/*
 * Mutable model of one program entry, made of three Boolean flags, an optional watchlist_id, two
 * id strings and fourteen DefaultData fields.
 */
package nl.lanteza.model

class Program{
    var in_watchlist : Boolean = false
    var notify_changes : Boolean = false
    var remind_me : Boolean = false
    /**
     * Null by default, unlike _id and id, which default to empty strings.
     */
    var watchlist_id : String? = null
    /**
     * _id and id are separate fields, and neither is derived from the other.
     */
    var _id : String = ""
    var id : String = ""
    /**
     * Each DefaultData field gets its own instance, so two Programs never share one by default.
     */
    var title : DefaultData = DefaultData()
    var registration_closed : DefaultData = DefaultData()
    var is_promoted : DefaultData = DefaultData()
    var promo_text : DefaultData = DefaultData()
    var location : DefaultData = DefaultData()
    var description : DefaultData = DefaultData()
    var target_audience : DefaultData = DefaultData()
    var max_persons : DefaultData = DefaultData()
    var image : DefaultData = DefaultData()
    var extra_info : DefaultData = DefaultData()
    var start_time : DefaultData = DefaultData()
    var end_time : DefaultData = DefaultData()
    var age : DefaultData = DefaultData()
    var requires_payment : DefaultData = DefaultData()
}
