/*
 * Read-only link with an alias, both empty by default; DefaultData.getExternalLink fills them
 * through Gson.
 */
package nl.lanteza.model

class ExternalLink {
    val link: String = ""
    val alias: String = ""
}
