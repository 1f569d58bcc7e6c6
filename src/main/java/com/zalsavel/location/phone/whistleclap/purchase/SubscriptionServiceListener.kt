package com.zalsavel.location.phone.whistleclap.purchase

interface SubscriptionServiceListener {
    // An owned subscription reported by the store whose signature verifies.
    fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo)

    // A new subscription bought through subscribe() whose signature verifies.
    fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo)

    // Prices of the subscriptions the store knows, keyed by sku.
    fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.SkuDetails>)

    // The store reports no owned subscriptions at all.
    fun onEmptySubscriptionList()
}
