/*
 * Area record: an id plus four fields wrapped as DefaultData.
 */
package nl.lanteza.model

class Area {
    var _id = ""
    var overview_image: DefaultData = DefaultData()
    var title: DefaultData= DefaultData()
    var show_cloud_icon: DefaultData= DefaultData()
    var dynamic_content: DefaultData = DefaultData()
}
