/*
 * Robolectric screen tests for the splash, tutorial, home and feature activities, sharing three
 * helpers. The helpers are the application context, a step that advances the main looper's clock,
 * and a read of the next activity intent the application recorded. Each test drives a screen
 * through its lifecycle or Compose semantics, then checks which intent was started and whether the
 * screen finishes. Coroutine delays in the screens run in real time, not looper time, so several
 * tests poll with real sleeps under bounded timeouts.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import com.zalsavel.location.phone.whistleclap.setNetwork
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

private val app get() = ApplicationProvider.getApplicationContext<Application>()
/**
 * idleFor moves the main looper's clock forward by ms and runs every task due by then; the default
 * 0 runs only tasks already due.
 */
private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
/**
 * The oldest recorded start is removed and returned, so each call consumes one intent and gives
 * null once none are left.
 */
private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    // Robolectric answers a vsync request at once: the splash's endless animation needs frames paced by the clock
    @Before
    fun paceFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun offlineOpensTheTutorialAtOnce() {
        setNetwork(false)
        // setup() takes the activity through create, start, resume and visible, so the splash's
        // start logic has run before the looper is advanced.
        val splash = Robolectric.buildActivity(StarterActivity::class.java).setup().get()
        // 100 ms of looper time is enough for the offline branch but far short of the two-second
        // online wait, which the next test depends on.
        idle(100)
        assertEquals(PagerActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onlineOpensTheTutorialAfterTwoSecondsWhenNoAdFills() {
        setNetwork(true)
        val start = System.nanoTime()
        val splash = Robolectric.buildActivity(StarterActivity::class.java).setup().get()
        idle(100)
        // Null here shows the online path waits instead of navigating at once as the offline path
        // does.
        assertNull(nextStarted())
        // the splash's delay(2000) runs on the coroutines' own timer, in real time
        var next: Intent? = null
        // Polls for up to 20 s of wall time (20_000_000_000 ns): it sleeps 50 ms of real time,
        // then advances the looper by 50 ms so tasks posted by the coroutine run.
        while (next == null && System.nanoTime() - start < 20_000_000_000) {
            Thread.sleep(50)
            idle(50)
            next = nextStarted()
        }
        // 2_000_000_000 ns is two seconds, so the tutorial must not have been opened before the
        // delay ended.
        assertTrue(System.nanoTime() - start >= 2_000_000_000)
        assertEquals(PagerActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class TutorialTest {
    @get:Rule
    val compose = createAndroidComposeRule<PagerActivity>()

    /**
     * Reads the text from the string resource, so the check follows the resources, and fails if no
     * node shows it.
     */
    private fun shows(id: Int) = compose.onNodeWithText(app.getString(id)).assertExists()

    @Test
    fun pagesThenGetStartedOpensHome() {
        shows(R.string.tutorial_title_1)
        compose.onNodeWithText("Next").performClick()
        shows(R.string.tutorial_body_2)
        compose.onNodeWithText("Previous").performClick()
        shows(R.string.tutorial_title_1)
        // Next then Previous returns to the first page, so three more Next taps from there land on
        // the fourth page.
        repeat(3) { compose.onNodeWithText("Next").performClick() }
        shows(R.string.tutorial_title_4)
        compose.onNodeWithText("Done").assertExists()
        compose.onNodeWithText("running please wait", substring = true).assertExists()
        // seven seconds of the coroutines' own (real) time
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Get Started").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Get Started").performClick()
        // Runs the start posted by the click so that it is recorded before it is read.
        idle()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(compose.activity.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clicks the node with exactly this text, runs due looper tasks and returns the next started
     * intent. The !! fails the test if the tap started nothing. Each call consumes one intent, so
     * taps and checks stay paired.
     */
    private fun tap(text: String): Intent {
        compose.onNodeWithText(text).performClick()
        idle()
        return nextStarted()!!
    }

    @Test
    fun eachCardOpensItsScreenWithItsTitle() {
        val cards = listOf(
            "Battery" to BatteryInfoActivity::class.java, "Clap" to ClapActivity::class.java,
            "Whistle" to WhistleActivity::class.java, "Flash" to FlashActivity::class.java,
            "Vibrate" to VibrateActivity::class.java, "Music" to MusicActivity::class.java,
            "My Location" to MyLocationActivity::class.java, "Route Finder" to RouteFinderActivity::class.java
        )
        // Each card must start its own activity and pass its visible title as the "title" extra.
        for ((title, screen) in cards) {
            val intent = tap(title)
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(title, intent.getStringExtra("title"))
        }
        // Activate is checked only for its target activity; no title extra is asserted.
        assertEquals(ActivateActivity::class.java.name, tap("Activate").component!!.className)
    }

    @Test
    fun topBarSharesRatesAndOpensPremium() {
        // the three icons at the end of the 40 dp top bar, left to right
        val bar = with(compose.density) { 40.dp.toPx() }
        // Keeps clickable nodes with non-empty bounds whose bottom lies within the bar's 40 dp
        // (converted with the test's density), ordered by left edge.
        val icons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { !it.boundsInRoot.isEmpty && it.boundsInRoot.bottom <= bar }.sortedBy { it.boundsInRoot.left }
        assertEquals(3, icons.size)
        val sent = icons.map { node ->
            compose.runOnUiThread { node.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!() }
            idle()
            nextStarted()!!
        }
        // The share icon starts a chooser wrapping an ACTION_SEND intent, the rate icon's data
        // equals the playStoreMarketUrl string, and the third icon opens PurchaseActivity.
        assertEquals(Intent.ACTION_SEND, sent[0].getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        assertEquals(app.getString(R.string.playStoreMarketUrl), sent[1].dataString)
        assertEquals(PurchaseActivity::class.java.name, sent[2].component!!.className)
    }

    @Test
    fun backAsksForARatingBeforeExit() {
        // Back goes through the dispatcher, so the activity's registered callback shows the exit
        // dialog instead of finishing.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Exit App?").assertExists()
        // A system back closes the dialog while the activity keeps running.
        Espresso.pressBack()
        compose.onNodeWithText("Exit App?").assertDoesNotExist()
        assertFalse(compose.activity.isFinishing)
        // Reopens the dialog for the rating and feedback checks.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // four stars at first: the store listing
        assertEquals("market", tap("Continue").data!!.scheme)
        // the stars (5 x 26 dp, 4 dp apart) stand centred 20 dp below the text: two stars
        compose.onNodeWithText("rate us", substring = true).performTouchInput {
            // The star row spans 5×26 + 4×4 = 146 dp, so the second star covers −43 to −17 dp from
            // the centre and −22 dp falls inside it. Vertically, the 20 dp gap plus half of 26 dp
            // gives 33 dp below the text.
            click(Offset(centerX - 22.dp.toPx(), height + 33.dp.toPx()))
        }
        val mail = tap("Feedback")
        // With two stars chosen, Feedback sends ACTION_SEND aimed at one named package.
        assertEquals(Intent.ACTION_SEND to "com.google.android.gm", mail.action to mail.`package`)
        // Without Gmail on the device the system's chooser offers the mail apps.
        shadowOf(app).checkActivities(true)
        val system = shadowOf(app.packageManager)
        val chooserActivity = ComponentName("android", "ChooserActivity")
        system.addActivityIfNotPresent(chooserActivity)
        system.addIntentFilterForActivity(chooserActivity, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val chooser = tap("Feedback").getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The wrapped intent names no package, so any app handling ACTION_SEND may answer.
        assertEquals(Intent.ACTION_SEND to null, chooser.action to chooser.`package`)
        compose.onNodeWithText("Exit").performClick()
        assertTrue(compose.activity.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class FeatureScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * A new DataStore wrapper on each use; the tests rely on every wrapper seeing the same stored
     * switches.
     */
    private val store get() = DataStore(app)

    // the store outlives a test in Robolectric's sandbox: each test starts with the switches off
    @Before
    fun switchesOff() = runBlocking {
        store.setClapSwitchState(false)
        store.setMusicSwitchState(false)
        store.setVibrateSwitchState(false)
    }

    /**
     * Launches the screen, expects its title twice, taps the toggle (which must start off) and
     * waits up to 5 s, running looper tasks, until it reads on. use closes the scenario, so the
     * next launch starts fresh.
     */
    private fun switchOn(screen: Class<out android.app.Activity>, title: String) =
        ActivityScenario.launch(screen).use {
            // its title in the top bar and on the switch's card
            compose.onAllNodesWithText(title).assertCountEquals(2)
            compose.onNode(isToggleable()).assertIsOff().performClick()
            // runCatching turns a failed assertIsOn into false, so waitUntil keeps polling instead
            // of failing on the first try.
            compose.waitUntil(5_000) { idle(); runCatching { compose.onNode(isToggleable()).assertIsOn() }.isSuccess }
        }

    @Test
    fun clapSwitchStaysOnWhenReopened() {
        switchOn(ClapActivity::class.java, "Clap")
        // The relaunch gets no tap, so an on toggle here must come from the stored state.
        ActivityScenario.launch(ClapActivity::class.java).use {
            compose.waitUntil(5_000) { runCatching { compose.onNode(isToggleable()).assertIsOn() }.isSuccess }
        }
        // what the home screen's Clap card reads for its colour
        assertTrue(runBlocking { store.getClapSwitchState.first() })
    }

    @Test
    fun musicAndVibrateSwitchesStoreAtOnce() {
        switchOn(MusicActivity::class.java, "Music")
        switchOn(VibrateActivity::class.java, "Vibrate")
        // Both values are read after both screens have closed, so each screen must have written
        // its switch when tapped.
        assertTrue(runBlocking { store.getMusicSwitchState.first() && store.getVibrateSwitchState.first() })
    }
}
