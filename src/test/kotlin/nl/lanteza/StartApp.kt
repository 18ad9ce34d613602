package nl.lanteza

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command (not a test): starts the stand-in backend, launches the launcher
 * activity as a first launch goes (Nederlands chosen), reaches the home screen, prints the texts of
 * each screen and saves a picture of it in target/screens/, then stops the backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = freshApp()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        advance(500)
        show(splash, "1-splash")
        splash.findViewById<android.view.View>(R.id.nl_btn)!!.performClick()
        val restart = startNext(splash)
        waitFor { advance(100); shadowOf(restart).peekNextStartedActivity() != null }
        val main = startNext(restart)
        waitFor { texts(main.window.decorView).contains("Nieuws") }
        advance(1000)
        show(main, "2-home")
        backend.stop()
    }

    private fun show(activity: Activity, name: String) {
        val view = activity.window.decorView
        println("== ${activity.javaClass.simpleName}: " + texts(view).filter { it.isNotBlank() }.joinToString(" | "))
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.path}")
    }
}
