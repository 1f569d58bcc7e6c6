/*
 * Tests IapConnector's handling of owned and new purchases with no store present. The first test
 * takes the connector that the splash screen created, by reflection, and feeds it purchase lists
 * to check the subscribe and first-run flags in preferences. The second builds a connector with a
 * freshly generated RSA key and records listener events as strings. It then checks that only a
 * bought purchase whose SHA1withRSA signature matches its JSON is reported.
 */
package com.zalsavel.location.phone.whistleclap.purchase

import android.os.Looper
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.zalsavel.location.phone.whistleclap.activities.StarterActivity
import com.zalsavel.location.phone.whistleclap.ads.PreferenceClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.Signature

@RunWith(AndroidJUnit4::class)
class IapConnectorTest {
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()
    /**
     * Purchase JSON for sku_mont_sub with the given purchaseState; the tests use 0 for bought and
     * 4 for pending.
     */
    private fun json(state: Int) =
        """{"productId":"sku_mont_sub","purchaseToken":"tok","purchaseState":$state,"acknowledged":true}"""

    @Test
    fun splashBillingCheck_unverifiedPurchaseIsIgnored_emptyListMakesAFreeUser() {
        val activity = Robolectric.buildActivity(StarterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle() // the connection attempt: no store here
        val pref = PreferenceClass(activity)
        assertFalse(pref.subscribeValueFromPref)
        // The connector is a private field of the splash activity, read by reflection so the test
        // drives the same instance the splash uses.
        val connector = StarterActivity::class.java.getDeclaredField("iapConnector")
            .apply { isAccessible = true }.get(activity) as IapConnector

        pref.saveFirstValueToPref(false)
        // The signature does not verify against the app's key, so the purchase is ignored, yet the
        // list is not handled as empty either.
        connector.onOwnedPurchases(ok, listOf(Purchase(json(0), "c2lnbmF0dXJl")))
        assertFalse(pref.subscribeValueFromPref) // not restored
        assertFalse(pref.firstValueFromPref)     // and not taken for an empty list

        pref.saveSubscribeValueToPref(true)
        // An empty owned list clears a saved subscription and sets the first flag to true.
        connector.onOwnedPurchases(ok, emptyList())
        assertFalse(pref.subscribeValueFromPref)
        assertTrue(pref.firstValueFromPref)
    }

    @Test
    fun noStoreReportsUnavailable_aPurchaseCountsOnlyWhenBoughtAndItsSignatureVerifies() {
        // The public key is passed to the connector Base64-encoded without line breaks, so
        // signatures from sign verify against it.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        fun sign(text: String) = Base64.encodeToString(Signature.getInstance("SHA1withRSA")
            .run { initSign(keys.private); update(text.toByteArray()); sign() }, Base64.NO_WRAP)
        val connector = IapConnector(
            ApplicationProvider.getApplicationContext(), listOf("sku_mont_sub"),
            Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP), false
        )
        val events = mutableListOf<String>()
        connector.addBillingClientConnectionListener(object : BillingClientConnectionListener {
            override fun onConnected(status: Boolean, billingResponseCode: Int) {
                events += "connected $status $billingResponseCode"
            }
        })
        connector.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {
                events += "restored ${purchaseInfo.sku}"
            }
            override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
                events += "purchased ${purchaseInfo.sku}"
            }
            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.SkuDetails>) {}
            override fun onEmptySubscriptionList() { events += "empty" }
        })
        shadowOf(Looper.getMainLooper()).idle() // no store here: BILLING_UNAVAILABLE, nothing else

        connector.onOwnedPurchases(ok, listOf(Purchase(json(0), sign(json(0)))))
        connector.handlePurchase(Purchase(json(0), sign(json(0))), restored = false)
        connector.handlePurchase(Purchase(json(0), sign(json(4))), restored = false) // wrong signature
        connector.handlePurchase(Purchase(json(4), sign(json(4))), restored = false) // pending
        // Events in order: the failed connection, one restore from the owned list, and one
        // purchase from the first handlePurchase; the wrong-signature and pending calls add
        // nothing.
        assertEquals(listOf("connected false 3", "restored sku_mont_sub", "purchased sku_mont_sub"), events)
    }
}
