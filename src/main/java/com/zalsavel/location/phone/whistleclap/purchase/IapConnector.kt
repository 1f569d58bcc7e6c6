/*
 * Wraps a Play Billing client for subscriptions. Construction builds the client and posts its
 * connection to the main looper. Once setup succeeds, it asks the store for the product details of
 * subscriptionKeys and for the subscriptions already owned. Product details are cached in
 * productDetails, and subscribe() needs that cache before it can start a purchase flow; the price
 * of each product's first offer and first pricing phase goes to the subscription listeners.
 * Purchases from the flow and from the owned query both pass through handlePurchase. It checks the
 * purchase state and signature, acknowledges when needed, and tells the listeners whether the
 * purchase is new or restored.
 */
package com.zalsavel.location.phone.whistleclap.purchase

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Subscriptions through Play Billing. A purchase counts only when its signature verifies against
 * [key], the app's Base64-encoded X.509 RSA public key from the Play Console.
 */
class IapConnector(
    context: Context,
    private val subscriptionKeys: List<String>,
    private val key: String,
    private val enableLogging: Boolean = false
) {
    /**
     * Listeners are only ever added, never removed, and every callback walks these lists in the
     * order they were added.
     */
    private val connectionListeners = mutableListOf<BillingClientConnectionListener>()
    private val subscriptionListeners = mutableListOf<SubscriptionServiceListener>()
    /**
     * Keyed by product id. Only queryPrices fills it and subscribe reads it, so a sku that is not
     * in subscriptionKeys, or that the store did not return, cannot start a purchase.
     */
    private val productDetails = mutableMapOf<String, ProductDetails>()

    /**
     * The purchases-updated listener passes purchases on as new (restored = false) only for an OK
     * result; a cancelled or failed flow is only logged.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK) {
                // The purchase list can be null even with OK, and the safe call skips that case.
                purchases?.forEach { handlePurchase(it, restored = false) }
            } else log("purchase not completed: ${result.responseCode} ${result.debugMessage}")
        }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    init {
        // Posted, so the listeners added right after construction hear the connection result.
        Handler(Looper.getMainLooper()).post {
            // startConnection answers through this listener; a setup that does not return OK
            // reports ready = false with the store's code and skips both queries.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    val ready = result.responseCode == BillingResponseCode.OK
                    log("billing setup finished: ${result.responseCode} ${result.debugMessage}")
                    // Connection listeners hear every setup result, OK or not, before the price
                    // and ownership queries start.
                    connectionListeners.forEach { it.onConnected(ready, result.responseCode) }
                    if (ready) {
                        queryPrices()
                        // The answer arrives in onOwnedPurchases; only SUBS are asked for, so
                        // owned one-time products never reach the listeners.
                        billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(),
                            ::onOwnedPurchases
                        )
                    }
                }

                // A later loss of the service is reported to the same listeners as not ready, with
                // SERVICE_DISCONNECTED as the code.
                override fun onBillingServiceDisconnected() {
                    connectionListeners.forEach {
                        it.onConnected(false, BillingResponseCode.SERVICE_DISCONNECTED)
                    }
                }
            })
        }
    }

    /**
     * Only listeners added before the posted connection runs hear the first setup result.
     */
    fun addBillingClientConnectionListener(listener: BillingClientConnectionListener) {
        connectionListeners.add(listener)
    }

    fun addSubscriptionListener(listener: SubscriptionServiceListener) {
        subscriptionListeners.add(listener)
    }

    /** Opens the store's purchase flow for [sku]; possible only once the store gave its details. */
    fun subscribe(activity: Activity, sku: String) {
        // A call made before queryPrices has answered, or for a subscription with no offer,
        // returns without opening a purchase flow; otherwise the first offer's token is used.
        val details = productDetails[sku]
        val offerToken = details?.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (details == null || offerToken == null) {
            log("no store details for $sku: purchase not started")
            return
        }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details).setOfferToken(offerToken).build()
            )
        ).build()
        // This result only tells whether the flow opened; the outcome of the purchase arrives at
        // the purchases-updated listener set in the builder.
        val result = billingClient.launchBillingFlow(activity, params)
        log("launch billing flow for $sku: ${result.responseCode}")
    }

    private fun queryPrices() {
        val products = subscriptionKeys.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                .setProductType(ProductType.SUBS).build()
        }
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { result, detailsList ->
            if (result.responseCode != BillingResponseCode.OK) return@queryProductDetailsAsync
            // Fills the cache and builds the price map in one pass. A product with no offer or no
            // pricing phase gets an empty price string rather than being left out.
            val prices = detailsList.associate { details ->
                productDetails[details.productId] = details
                val price = details.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
                details.productId to DataWrappers.SkuDetails(details.title, price)
            }
            // Listeners get only the products the store returned, so an unknown key is missing
            // from the map rather than present with an empty price.
            subscriptionListeners.forEach { it.onPricesUpdated(prices) }
        }
    }

    /** The store's answer for the owned subscriptions. */
    internal fun onOwnedPurchases(result: BillingResult, purchases: List<Purchase>) {
        // A failed query is only logged: listeners hear neither an empty list nor a restore.
        if (result.responseCode != BillingResponseCode.OK) {
            log("owned purchases query failed: ${result.responseCode}")
            return
        }
        // The empty callback fires only for an OK answer with no purchases; a non-empty list whose
        // purchases all fail the checks in handlePurchase produces no callback at all.
        if (purchases.isEmpty()) {
            subscriptionListeners.forEach { it.onEmptySubscriptionList() }
            return
        }
        purchases.forEach { handlePurchase(it, restored = true) }
    }

    /** A purchase from the store: counted (and acknowledged) only when bought and verified. */
    internal fun handlePurchase(purchase: Purchase, restored: Boolean) {
        // A purchase in any state other than PURCHASED, pending included, is dropped without
        // logging.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        if (!isSignatureValid(purchase)) {
            log("purchase signature does not verify: ignored")
            return
        }
        // Acknowledging runs only for unacknowledged purchases and its result is only logged;
        // listeners are told straight away, without waiting for that answer.
        if (!purchase.isAcknowledged) {
            billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) { log("acknowledge: ${it.responseCode}") }
        }
        // Only the purchase's first product id is passed on; a purchase with no products gives an
        // empty sku.
        val info = DataWrappers.PurchaseInfo(purchase.products.firstOrNull() ?: "")
        subscriptionListeners.forEach {
            if (restored) it.onSubscriptionRestored(info) else it.onSubscriptionPurchased(info)
        }
    }

    // SHA1withRSA over the purchase's original JSON; an unreadable key or signature fails.
    private fun isSignatureValid(purchase: Purchase): Boolean = try {
        // The key is decoded and parsed on every check; a malformed key or signature encoding
        // throws and ends in the catch below as false.
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(publicKey)
            // The bytes of originalJson are verified as toByteArray encodes them (UTF-8), so any
            // change to that text fails the check.
            update(purchase.originalJson.toByteArray())
            verify(Base64.decode(purchase.signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        log("signature check failed: $e")
        false
    }

    /**
     * Messages are written to the debug log only when enableLogging was set at construction;
     * otherwise they are dropped.
     */
    private fun log(message: String) {
        if (enableLogging) Log.d("IapConnector", message)
    }
}
