/*
 * Connects to billing through IapConnector before showing the Compose content, and turns the
 * connector's subscription callbacks into a stored subscribed flag. onCreate calls billingObserver
 * first, then sets the UI, so the connector and its listeners exist before any content is drawn. A
 * restored purchase with a non-empty sku writes true. An empty subscription list writes false and
 * sets the first-value flag. Both writes go through PreferenceClass.
 */
package com.zalsavel.location.phone.whistleclap.activities

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zalsavel.location.phone.whistleclap.ads.PreferenceClass
import com.zalsavel.location.phone.whistleclap.purchase.BillingClientConnectionListener
import com.zalsavel.location.phone.whistleclap.purchase.DataWrappers
import com.zalsavel.location.phone.whistleclap.purchase.IapConnector
import com.zalsavel.location.phone.whistleclap.purchase.SubscriptionServiceListener
import com.google.android.ump.ConsentInformation
import java.util.concurrent.atomic.AtomicBoolean

class StarterActivity : ComponentActivity() {

    private var consentInformation: ConsentInformation? = null
    private var isMobileAdsInitializeCalled = AtomicBoolean(false)
    /**
     * Assigned only in billingObserver, so any use before onCreate has run would throw an
     * uninitialized-property error.
     */
    private lateinit var iapConnector: IapConnector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("activity", "onCreate: ")
        billingObserver()

            setContent(content = `ComposableSingletons$StarterActivityKt`.`lambda-2`)
        }

    private fun billingObserver() {
        // The three ids passed here are the subscription keys given to the connector, and logging
        // is enabled for it.
        iapConnector = IapConnector(
            context = this,
            subscriptionKeys = listOf(
                "sku_weak_sub", // sku (id) that you've set in google play console
                "sku_mont_sub", // sku (id) that you've set in google play console
                "sku_yer_sub"
            ),
            key = "YOUR_BASE64_ENCODED_PUBLIC_KEY",
            enableLogging = true
        )
        iapConnector.addBillingClientConnectionListener(object : BillingClientConnectionListener {
            override fun onConnected(status: Boolean, billingResponseCode: Int) {}
        })

        iapConnector.addSubscriptionListener(object : SubscriptionServiceListener {
            override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {

                // A restored purchase with an empty sku writes nothing, so the stored flag keeps
                // whatever value it had before.
                if (purchaseInfo.sku.isNotEmpty()) {

                    //subscribed
                        val pref = PreferenceClass.getPreferenceObject(this@StarterActivity)
                        pref.saveSubscribeValueToPref(true)                }
            }
            override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {
            }

            override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.SkuDetails>) {
            }

            // This is the only path that writes false. It also stores true through
            // saveFirstValueToPref in the same call.
            override fun onEmptySubscriptionList() {
                //free user
                val pref = PreferenceClass.getPreferenceObject(this@StarterActivity)
                pref.saveSubscribeValueToPref(false)
                pref.saveFirstValueToPref(true)
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.e("activity", "onDestroy: ")
    }

}
