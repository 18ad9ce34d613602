/*
 * Robolectric tests of the content blocks. Each data type given to ContentAdapter is expected to
 * become its own block view, and links in plain text are expected to become URL spans wherever
 * they sit. HtmlParser is expected to split an HTML body into blocks in document order. setUp
 * hosts a RecyclerView inside a started WeatherOverview, so every test draws real item views.
 */
package nl.lanteza

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nl.lanteza.controller.home.ContentAdapter
import nl.lanteza.controller.home.weather.WeatherOverview
import nl.lanteza.helper.HtmlParser
import nl.lanteza.model.DefaultData
import nl.lanteza.view.ContentBlockImage
import nl.lanteza.view.ContentBlockLink
import nl.lanteza.view.ContentBlockText
import nl.lanteza.view.ContentBlockTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentBlocksTest {
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        freshApp()
        val host = start(WeatherOverview::class.java)
        list = RecyclerView(host)
        list.layoutManager = LinearLayoutManager(host)
        host.setContentView(list)
    }

    /**
     * Gives the adapter the blocks and returns the item view of each, in the order given.
     */
    private fun show(vararg blocks: DefaultData): List<View> {
        list.adapter = ContentAdapter(blocks.toList())
        return blocks.indices.map { item(list, it) }
    }

    private fun linksOf(view: View): List<String> {
        // Casting to Spanned lets the URL spans be read back; the URLs come out in the order
        // getSpans returns them.
        val text = view.findViewById<TextView>(R.id.content_block_text)!!.text as Spanned
        return text.getSpans(0, text.length, URLSpan::class.java).map { it.url }
    }

    @Test
    fun eachTypeShowsAsItsBlock() {
        // One block per type: text, media, wysiwyg, title, external_link, and an unknown type that
        // is expected to become a plain View.
        val views = show(
            DefaultData("Kijk op https://lanteza.nl/park voor meer", "text"),
            DefaultData(listOf("news_pool.png"), "media"),
            DefaultData("<p>Open <b>dagelijks</b></p>", "wysiwyg"),
            DefaultData("<h2>  Welkom  </h2>", "title"),
            DefaultData(mapOf("link" to "https://lanteza.nl"), "external_link"),
            DefaultData("?", "onbekend"))
        assertTrue(views[0] is ContentBlockText)
        assertEquals(listOf("https://lanteza.nl/park"), linksOf(views[0]))
        assertTrue(views[0].findViewById<TextView>(R.id.content_block_text)!!.movementMethod is LinkMovementMethod)
        assertTrue(views[1] is ContentBlockImage)
        waitFor { ((views[1] as ContentBlockImage).getChildAt(0) as ImageView).drawable != null }
        // Only the visible text is compared, trimmed, so the HTML tags themselves must not show.
        assertEquals("Open dagelijks", views[2].findViewById<TextView>(R.id.content_block_text)!!.text.toString().trim())
        assertTrue(views[3] is ContentBlockTitle)
        assertEquals("Welkom", views[3].findViewById<TextView>(R.id.content_block_title)!!.text.toString())
        assertTrue(views[4] is ContentBlockLink)
        // With no alias in the map, the link block shows the address itself, as ContentBlockLink's
        // ifEmpty fallback does.
        assertEquals("https://lanteza.nl", text(views[4], R.id.content_block_text))
        assertEquals(listOf("https://lanteza.nl"), linksOf(views[4]))
        assertEquals(View::class.java, views[5].javaClass)
    }

    @Test
    fun linksAtTheStartAndTheEndOfATextAreClickableToo() {
        // A link at the very start, one at the very end and a text without any link cover the
        // edges of link detection.
        val views = show(DefaultData("http://lanteza.nl/a en http://lanteza.nl/b", "text"), DefaultData("Geen link hier", "text"),
            DefaultData("Meer op http://lanteza.nl/c", "text"))
        assertEquals(listOf("http://lanteza.nl/a", "http://lanteza.nl/b"), linksOf(views[0]))
        assertEquals(emptyList<String>(), linksOf(views[1]))
        assertEquals(listOf("http://lanteza.nl/c"), linksOf(views[2]))
    }

    @Test
    fun htmlParserMakesBlocksOfTheBodyInOrder() {
        // The heading comes out as type text, while the paragraph, the loose text and the div come
        // out as wysiwyg. The br and the empty paragraph are expected to yield no block, giving
        // four in all.
        val blocks = HtmlParser.parseHtmlToDynamicContent("<h2>Titel</h2><p>Tekst</p>los<br><p></p><div><h3>Binnen</h3></div>")
        assertEquals(listOf("text", "wysiwyg", "wysiwyg", "wysiwyg"), blocks.map { it.type })
        assertEquals(listOf("<h2>Titel</h2>", "<p>Tekst</p>", "los"), blocks.take(3).map { it.string })
        assertTrue(blocks[3].string.contains("<h3>Binnen</h3>"))
        // An empty body is expected to give an empty list.
        assertEquals(emptyList<DefaultData>(), HtmlParser.parseHtmlToDynamicContent(""))
    }
}
