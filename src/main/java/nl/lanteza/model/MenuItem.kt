package nl.lanteza.model

class MenuItem(
    image: Int = 0,
    deeplink: Int? = 0,
    var title: String = "",
    disabled: Boolean = false,
    var url: String = ""
) {
    var img: Int = image
    var action: Int? = deeplink
    var selected: Boolean = disabled
}
