package com.zalsavel.location.phone.whistleclap.purchase

interface BillingClientConnectionListener {
    // status is true when the store's billing service is ready; billingResponseCode is the
    // Play Billing response code of the connection attempt.
    fun onConnected(status: Boolean, billingResponseCode: Int)
}
