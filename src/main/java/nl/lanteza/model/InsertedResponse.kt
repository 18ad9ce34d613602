/*
 * Holds an insert result: data and error start as null, and response and insertID start empty.
 */
package nl.lanteza.model

class InsertedResponse {
    var data: InsertedResponse? = null
    var error: String? = null
    var response: String = ""
    var insertID: String = ""

}
