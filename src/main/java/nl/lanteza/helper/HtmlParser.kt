/*
 * Turns an HTML string into an ordered list of DefaultData blocks, one for each direct child of
 * the body that has content. Jsoup parses the string, and the loop scans every element but does
 * work only for the body. Each child node of the body is sorted as a heading, another element or
 * bare text. Each block keeps the node's serialized markup from toString, tags included, together
 * with a type string of text or wysiwyg.
 */
package nl.lanteza.helper

import nl.lanteza.model.DefaultData

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode

object HtmlParser {
    fun parseHtmlToDynamicContent(html: String): MutableList<DefaultData> {
        val dynamicContentList = mutableListOf<DefaultData>()
        val document: Document = Jsoup.parse(html)
        // Elements below the body's direct children are visited too, but they match no branch, so
        // they reach the list only inside their top-level parent's HTML.
        for (element in document.allElements) {
            when (element.tag().name) {
                "body" -> {
                    if(element.childNodes().size > 0) {
                        for(node in element.childNodes()) {
                            when(node) {
                                is Element -> {
                                    // Headings become plain text blocks, everything else is rendered as HTML
                                    if(node.childNodes().size > 0) {
                                        // Elements with no child nodes, such as an empty paragraph
                                        // or a line break, give no block. An h2 holding the text
                                        // Title gives one text block whose content still carries
                                        // the h2 tags.
                                        when (node.tag().name) {
                                            "h1", "h2", "h3", "h4", "h5", "h6" -> {
                                                dynamicContentList.add(
                                                    DefaultData(
                                                        node.toString(),
                                                        "text"
                                                    )
                                                )
                                            }
                                            else -> {
                                                dynamicContentList.add(
                                                    DefaultData(
                                                        node.toString(),
                                                        "wysiwyg"
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                                is TextNode -> {
                                    // Text directly under body, outside any element, becomes its
                                    // own block. Comments and other node kinds match neither
                                    // branch and are dropped.
                                    dynamicContentList.add(
                                        DefaultData(
                                            node.toString(),
                                            "wysiwyg"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        return dynamicContentList
    }
}
