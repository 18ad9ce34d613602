package nl.lanteza.model

class MenuItem(
    var img: Int = 0,
    var action: Int? = 0,
    var title: String = "",
    var selected: Boolean = false,
    var url: String = ""
) {
    /**
     * The form MainActivity builds its menu with: image, deeplink and disabled (the item that starts
     * selected) are img, action and selected. Its callers name every argument; the order differs from
     * the primary constructor's, which has the same parameter types.
     */
    constructor(title: String, image: Int, deeplink: Int?, disabled: Boolean, url: String = "") : this(image, deeplink, title, disabled, url)
}
