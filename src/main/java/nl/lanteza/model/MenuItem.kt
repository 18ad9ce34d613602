package nl.lanteza.model

class MenuItem(
    var img: Int = 0,
    var action: Int? = 0,
    var title: String = "",
    var selected: Boolean = false,
    var url: String = ""
)
