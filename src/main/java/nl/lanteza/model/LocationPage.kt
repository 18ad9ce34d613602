/*
 * Wraps one facility DefaultData value, either passed to the constructor or created by default.
 */
package nl.lanteza.model

class LocationPage (var facility: DefaultData = DefaultData()) {
}
