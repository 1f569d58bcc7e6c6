package com.zalsavel.location.phone.whistleclap

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import java.io.File
import java.time.Duration

/**
 * The app's start (README: bash tools/start.sh), not one of the tests: starts the manifest's launcher activity
 * under Robolectric as Android's launcher does, lets the main looper run the app's timers and follows each
 * activity the app starts until it starts none. Each screen: its name, its texts, a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        // Robolectric answers a vsync request at once, so an endless animation (the splash's) would never let
        // the looper idle: frames follow the clock instead, as on a device
        ShadowChoreographer.setPaused(true)
        val pngs = ConfigurationRegistry.get(GraphicsMode.Mode::class.java) == GraphicsMode.Mode.NATIVE
        if (!pngs) println("Native graphics don't load on this machine: the texts only, no PNGs.")
        val dir = File("target/screens").apply { mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            run(500)
            screen++
            println("== Screen $screen: ${cls.simpleName}")
            texts(activity.window.decorView).forEach { println("   $it") }
            if (pngs) {
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File(dir, "$screen-${cls.simpleName}.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("   PNG: $file")
            }
            intent = null
            // up to a minute of the app's own time, until it starts another activity
            for (step in 1..600) {
                run(100)
                intent = shadowOf(app).nextStartedActivity ?: continue
                break
            }
        }
        println("The app started no further activity.")
    }

    // The main looper's clock, and the real time that coroutines' delays take here, in steps of 10 ms.
    private fun run(ms: Long) = repeat((ms / 10).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode) +
            (view as ViewGroup).children().flatMap { texts(it) }
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> view.children().flatMap { texts(it) }
        else -> emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { texts(it) }

    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }
}
