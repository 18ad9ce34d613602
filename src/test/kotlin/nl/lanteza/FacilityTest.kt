/*
 * Robolectric tests of the facility screens. setUp opens the facility overview from a fresh
 * MainActivity and waits for its list, and the tests then open facilities by section and position.
 * They cover the sections per category and a detail with several images, menus and an in-app
 * reservation. They also cover a detail with one image and external links, and the full-screen
 * image viewer.
 */
package nl.lanteza

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.glide.slider.library.SliderLayout
import com.google.gson.Gson
import nl.lanteza.controller.FullScreenImage
import nl.lanteza.controller.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FacilityTest {
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        freshApp()
        main = launchMain()
        navController(main).navigate(R.id.facilityOverview)
        waitFor { main.findViewById<RecyclerView>(R.id.facility_list)?.adapter != null }
    }

    private fun root() = main.window.decorView
    /**
     * A facility is the item at position in the inner list of the section at section, e.g.
     * facility(0, 1) is the second facility of the first category.
     */
    private fun facility(section: Int, position: Int) = item(item(root(), R.id.facility_list, section), R.id.facility_detailed_list, position)

    /**
     * Opens a facility and checks that the navigation reached the facility detail, so later checks
     * read that screen.
     */
    private fun open(section: Int, position: Int) {
        facility(section, position).performClick()
        advance(100)
        assertEquals(R.id.facilityDetail, navController(main).currentDestination!!.id)
    }

    private fun back() {
        main.onBackPressed()
        advance(100)
    }

    @Test
    fun theOverviewHasASectionPerCategoryWithFacilities() {
        assertEquals("Faciliteiten", text(root(), R.id.text_title))
        assertEquals(2, main.findViewById<RecyclerView>(R.id.facility_list)!!.adapter!!.itemCount)
        assertEquals(listOf("Eten en drinken", "Sport en spel"), (0 until 2).map { text(item(root(), R.id.facility_list, it), R.id.title) })
        assertEquals(listOf("Restaurant De Lantaarn", "Via Verde"), (0 until 2).map { text(facility(0, it), R.id.name) })
        waitFor { facility(1, 0).findViewById<ImageView>(R.id.img)!!.drawable != null }
    }

    @Test
    fun severalImagesMenusAndReservationsInTheDetail() {
        open(0, 0)
        assertEquals("Restaurant De Lantaarn", main.findViewById<Toolbar>(R.id.toolbar)!!.title)
        assertEquals(3, main.findViewById<RecyclerView>(R.id.description)!!.adapter!!.itemCount)
        val slider = main.findViewById<SliderLayout>(R.id.img)!!
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.single_img)!!.visibility)
        // The slider's first child is expected to hold one page per image, here two.
        assertEquals(2, (slider.getChildAt(0) as android.view.ViewGroup).childCount)
        (slider.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        val fullScreen = shadowOf(main).nextStartedActivity
        assertEquals(FullScreenImage::class.java.name, fullScreen.component!!.className)
        // The full-screen viewer is expected to get all of the facility's images, not just the
        // tapped one, as a JSON array in the attachments extra.
        assertEquals("""["facility_restaurant.png","facility_terrace.png"]""", fullScreen.getStringExtra("attachments"))

        val cta = main.findViewById<TextView>(R.id.cta_btn)!!
        assertEquals("Bekijk de website", cta.text.toString())
        cta.performClick()
        // The call-to-action is expected to start an activity with its link as data.
        assertEquals("https://127.0.0.1:18089/eten-bestellen", shadowOf(main).nextStartedActivity.dataString)

        val menu = main.findViewById<TextView>(R.id.menu_btn)!!
        assertEquals("Menukaart", menu.text.toString())
        menu.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // With several menus, a dialog lists them by name, and choosing one is expected to open
        // that menu's link.
        assertEquals(listOf("Lunchkaart", "Dinerkaart"), dialogItems(dialog))
        shadowOf(dialog).clickOnItem(1)
        assertEquals(main.getString(R.string.gastenlijst_url), shadowOf(main).nextStartedActivity.dataString)

        val reserve = main.findViewById<TextView>(R.id.reserve_btn)!!
        assertEquals("Reserveren", reserve.text.toString())
        reserve.performClick()
        advance(100)
        // The reservation button here stays in the app and moves to the reservation screen.
        assertEquals(R.id.reserverScreen, navController(main).currentDestination!!.id)
    }

    @Test
    fun oneImageOneMenuAndAnExternalReservationLink() {
        open(0, 1)
        val image = main.findViewById<ImageView>(R.id.single_img)!!
        // With one image the slider is hidden and the single image view is used instead; this
        // facility has no call-to-action.
        assertEquals(View.GONE, main.findViewById<View>(R.id.img)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.cta_btn)!!.visibility)
        waitFor { image.drawable != null }
        image.performClick()
        assertEquals("""["facility_terrace.png"]""", shadowOf(main).nextStartedActivity.getStringExtra("attachments"))
        main.findViewById<View>(R.id.menu_btn)!!.performClick()
        // With one menu no dialog appears, and the tap is expected to open the menu's link
        // straight away.
        assertEquals("https://127.0.0.1:18089/eten-bestellen", shadowOf(main).nextStartedActivity.dataString)
        main.findViewById<View>(R.id.reserve_btn)!!.performClick()
        // Here the reservation is a link: an activity is started with it, and the destination
        // stays the facility detail.
        assertEquals(main.getString(R.string.gastenlijst_url), shadowOf(main).nextStartedActivity.dataString)
        assertEquals(R.id.facilityDetail, navController(main).currentDestination!!.id)
        back()
        open(1, 0)
        // A facility without menus, reservation or call-to-action is expected to hide all three
        // buttons.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.menu_btn, R.id.reserve_btn, R.id.cta_btn).map { main.findViewById<View>(it)!!.visibility })
    }

    @Test
    fun fullScreenImageShowsOneImageOrTheSliderAndCloses() {
        val context = RuntimeEnvironment.getApplication()
        // The viewer reads a JSON array of image names from the attachments extra. One name shows
        // the single image and hides the slider.
        val one = start(FullScreenImage::class.java, Intent(context, FullScreenImage::class.java).putExtra("attachments", Gson().toJson(listOf("news_pool.png"))))
        assertEquals(View.GONE, one.findViewById<View>(R.id.slider)!!.visibility)
        waitFor { one.findViewById<ImageView>(R.id.single_img)!!.drawable != null }
        one.findViewById<View>(R.id.close_btn)!!.performClick()
        // The close button is expected to finish the viewer.
        assertTrue(one.isFinishing)
        val several = start(FullScreenImage::class.java, Intent(context, FullScreenImage::class.java).putExtra("attachments", Gson().toJson(listOf("news_pool.png", "news_market.png"))))
        val slider = several.findViewById<SliderLayout>(R.id.slider)!!
        assertEquals(View.VISIBLE, slider.visibility)
        assertEquals(2, (slider.getChildAt(0) as android.view.ViewGroup).childCount)
    }
}
