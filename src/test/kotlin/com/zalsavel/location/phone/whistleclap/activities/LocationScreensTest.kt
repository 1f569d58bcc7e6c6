/*
 * Robolectric tests of the location screens on a faked device. Geo replaces the Geocoder so that
 * an address is the point's coordinates to three decimals. Before each test, device() sets the
 * geocoder back up, turns on Wi-Fi, grants both location permissions and enables the GPS and
 * network providers. fix() sets a provider's last known location, and fromHome() taps a home card
 * and returns the intent it started, which the test then launches on its own. My Location must
 * show the newest fix, or fall back to the not-available text, a GPS dialog, a permission request
 * or finishing; Route Finder must take its start from the fix and its destination from a map tap,
 * then build a chooser around a VIEW intent.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalsavel.location.phone.whistleclap.setNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import java.io.IOException
import java.time.Duration
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h640dp", shadows = [LocationScreensTest.Geo::class])
class LocationScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    /** The device's geocoder: the point's coordinates as its address line; none for 0,0; fails while down. */
    @Implements(Geocoder::class)
    class Geo {
        // Kept in the companion object so the tests can switch it; device() sets it back to false
        // before each test.
        companion object { var down = false }

        // Returns at most one address whatever max is; for example 51.5, -0.12 becomes "51.500,
        // -0.120", with Locale.US fixing the decimal point.
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
            if (down) throw IOException("grpc failed")
            else if (lat == 0.0 && lng == 0.0) emptyList()
            else listOf(Address(Locale.US).apply { setAddressLine(0, "%.3f, %.3f".format(Locale.US, lat, lng)) })
    }

    @Before
    fun device() {
        Geo.down = false
        setNetwork(true)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        lm.setProviderEnabled(GPS_PROVIDER, true)
        lm.setProviderEnabled(NETWORK_PROVIDER, true)
    }

    /**
     * elapsedRealtimeNanos dates the fix; the tests give a later fix a larger value.
     */
    private fun fix(provider: String, lat: Double, lng: Double, nanos: Long) =
        lm.setLastKnownLocation(provider, Location(provider).apply {
            latitude = lat; longitude = lng; elapsedRealtimeNanos = nanos
        })

    /**
     * MainActivity is closed once the intent is taken; 10 s of looper time lets the card's
     * activity start run first.
     */
    private fun fromHome(card: String): Intent = ActivityScenario.launch(MainActivity::class.java).use {
        compose.onNodeWithText(card).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        shadowOf(app).nextStartedActivity
    }

    /**
     * Waits up to 5 s for any node carrying exactly this text.
     */
    private fun shows(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun myLocationCardShowsTheAddressOfTheNewestFix() {
        fix(GPS_PROVIDER, 51.5, -0.12, 1_000)
        val opened = fromHome("My Location")
        assertEquals(MyLocationActivity::class.java.name, opened.component?.className)
        ActivityScenario.launch<MyLocationActivity>(opened).use { shows("51.500, -0.120") }
        // A newer network fix is shown the next time the screen opens.
        fix(NETWORK_PROVIDER, 48.857, 2.352, 2_000)
        ActivityScenario.launch<MyLocationActivity>(opened).use { shows("48.857, 2.352") }
    }

    @Test
    fun myLocationWithoutFixGpsPermissionsOrNetwork() {
        // No fix has been set yet, so no address can be shown at first.
        ActivityScenario.launch(MyLocationActivity::class.java).use {
            shows("Address is not available")
            // A fresh fix is asked for and shown when it comes.
            lm.simulateLocation(Location(GPS_PROVIDER).apply { latitude = 48.857; longitude = 2.352 })
            shows("48.857, 2.352")
        }
        // With the geocoder failing, the screen shows the same not-available text as with no fix.
        Geo.down = true
        ActivityScenario.launch(MyLocationActivity::class.java).use { shows("Address is not available") }

        // With both providers off, the screen asks for GPS in an alert dialog, whose message is
        // checked.
        lm.setProviderEnabled(GPS_PROVIDER, false)
        lm.setProviderEnabled(NETWORK_PROVIDER, false)
        ActivityScenario.launch(MyLocationActivity::class.java).use {
            compose.waitForIdle()
            assertEquals("GPS Enable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }

        // The request must hold both location permissions; they are compared as a set, so their
        // order does not matter.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        ActivityScenario.launch(MyLocationActivity::class.java).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity {
                assertEquals(setOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                    shadowOf(it).lastRequestedPermission.requestedPermissions.toSet())
            }
        }

        // With no active default network, the activity is already finishing right after setup; it
        // is built directly, without the compose rule.
        shadowOf(cm).setDefaultNetworkActive(false)
        assertTrue(Robolectric.buildActivity(MyLocationActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun routeFinderStartFromFixDestinationFromMapTapAndLetsGoChooser() {
        fix(GPS_PROVIDER, 51.5, -0.12, 1_000)
        val opened = fromHome("Route Finder")
        assertEquals(RouteFinderActivity::class.java.name, opened.component?.className)
        ActivityScenario.launch<RouteFinderActivity>(opened).use {
            // The start field shows the address of the GPS fix.
            shows("51.500, -0.120")
            // 100 dp east of the camera's target at zoom 16: 100 / (256 * 2^16) of 360 degrees = 0.00215.
            compose.onNodeWithContentDescription("Google Map")
                .performTouchInput { click(center + Offset(100.dp.toPx(), 0f)) }
            // -0.12 + 0.00215 = -0.11785, which formats to -0.118.
            shows("51.500, -0.118")

            // The text fields in screen order: start first, then destination.
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextReplacement("Oxford")
            fields[1].performTextReplacement("Cambridge")
            compose.onNodeWithText("Lets Go").performClick()
            // Lets Go starts a chooser that wraps a VIEW intent whose URI query carries saddr and
            // daddr exactly as typed.
            val chooser = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("Oxford", view.data!!.getQueryParameter("saddr"))
            assertEquals("Cambridge", view.data!!.getQueryParameter("daddr"))
        }
    }
}
