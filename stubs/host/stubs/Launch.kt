// The README's start command (mvn -q test -Dtest=Launch): the API stand-in on 127.0.0.1, then the
// manifest's launcher activity under Robolectric, which stands in for the phone. It prints what each
// screen that the app reaches shows, and follows the app from screen to screen.
package stubs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() {
        val server = ApiServer().start(Integer.getInteger("lornelia.port", 0))
        System.setProperty("lornelia.api", server.base)
        println("API stand-in on ${server.base}")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            // Network replies come back on the main looper: let them land for a while.
            repeat(200) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            show(screen)
            intent = shadowOf(screen).nextStartedActivity
        }
        server.stop()
    }

    private fun show(screen: Activity) {
        println("== ${screen.javaClass.simpleName}")
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) {
                val name = if (v.id > 0) v.resources.getResourceEntryName(v.id) + ": " else ""
                println("  $name${v.text}")
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(screen.window.decorView)
    }
}
