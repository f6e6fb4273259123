package com.evvevio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evvevio.controllers.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/**
 * The README's start command: Robolectric as the device (id from -Ddevice.id), the stand-in server
 * as the back end. Launches LaunchActivity, follows each activity the app starts, and for each
 * screen prints its activity, fragments and visible texts and saves a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AppHost.reset()
        var intent: Intent? = Intent(AppHost.app, LaunchActivity::class.java)
        var screen = 0
        while (intent != null && screen < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = AppHost.start(type, intent).get()
            AppHost.runUntil(3) { false }
            show(activity, ++screen)
            // A second start of the same screen is not a new screen.
            do {
                intent = AppHost.nextStarted(5)
            } while (intent != null && intent.component!!.className == type.name)
        }
    }

    private fun fragments(fragment: Fragment): List<String> =
        listOf(fragment.javaClass.simpleName) + fragment.childFragmentManager.fragments.flatMap { fragments(it) }

    private fun show(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.flatMap { fragments(it) }
        println("screen $screen: ${activity.javaClass.simpleName} fragments=$fragments")
        println("  texts: ${AppHost.texts(root)}")
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("  dialog: ${org.robolectric.Shadows.shadowOf(it).message}") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$screen-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: ${file.absolutePath}")
    }
}
