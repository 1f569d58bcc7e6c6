/*
 * Plain value holders that IapConnector passes to its subscription listeners.
 */
package com.zalsavel.location.phone.whistleclap.purchase

class DataWrappers {

    data class SkuDetails(
        val title: String,
        val price: String
    )

    data class PurchaseInfo(
        val sku: String
    )
}
