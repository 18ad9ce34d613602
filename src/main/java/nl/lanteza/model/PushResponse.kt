/*
 * A read-only wrapper whose inner Data holds two strings, response and insertID, both fixed at
 * empty.
 */
package nl.lanteza.model

class PushResponse{
    val data : Data = Data()
    inner class Data{
       val response = ""
       val insertID = ""
    }
}
