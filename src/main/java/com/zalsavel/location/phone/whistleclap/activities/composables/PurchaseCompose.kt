/*
 * Builds the subscription screen. PurchaseContent creates one IapConnector for the three plan SKUs
 * and keeps the store's price details in a snapshot map that the listener fills. It lays out a
 * scrolling column with a top bar, a crown image, a heading and one PlanCard per plan. Each card
 * shows the title and price once details for its SKU arrive, and a red notice until then. Tapping
 * a card starts the purchase flow for that SKU. The listener's restore and empty-list callbacks
 * are empty.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.GREEN
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.RED
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.black
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.grey
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.white
import com.zalsavel.location.phone.whistleclap.purchase.DataWrappers
import com.zalsavel.location.phone.whistleclap.purchase.IapConnector
import com.zalsavel.location.phone.whistleclap.purchase.SubscriptionServiceListener

// The same key the splash's billing check uses.
private const val PURCHASE_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

// sku (id) set in google play console, and the plan's name on this screen
private val plans = listOf(
    "sku_weak_sub" to "Weekly",
    "sku_mont_sub" to "Monthly",
    "sku_yer_sub" to "Yearly"
)

@Composable
fun PurchaseContent() {
    // The cast throws ClassCastException when the content is hosted outside an Activity.
    val activity = LocalContext.current as Activity
    // Filled when the store answers with the subscriptions' details; empty without a store.
    val prices = remember { mutableStateMapOf<String, DataWrappers.SkuDetails>() }
    // Remembered, so the connector and its listener are built once for the composition's lifetime,
    // not on every recomposition.
    val iapConnector = remember {
        // The SKU list is the first element of each pair in plans, in the same order as the cards.
        IapConnector(activity, plans.map { it.first }, PURCHASE_KEY, enableLogging = true).apply {
            addSubscriptionListener(object : SubscriptionServiceListener {
                override fun onSubscriptionRestored(purchaseInfo: DataWrappers.PurchaseInfo) {}

                // As on the splash, only the restore at the next start stores the subscription.
                override fun onSubscriptionPurchased(purchaseInfo: DataWrappers.PurchaseInfo) {}

                override fun onPricesUpdated(iapKeyPrices: Map<String, DataWrappers.SkuDetails>) {
                    // putAll merges into the snapshot map, so each card that reads prices[sku]
                    // recomposes when its entry arrives. SKUs missing from the answer stay absent.
                    prices.putAll(iapKeyPrices)
                }

                // An empty list leaves prices empty, so every card keeps the unavailable notice.
                override fun onEmptySubscriptionList() {}
            })
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // purchaseTopBarBack builds the back handler from the activity. The top bar invokes that
        // handler with true.
        PurchaseTopBar(headingText = "Premium", onBack = purchaseTopBarBack(activity))
        Image(
            painter = painterResource(id = R.drawable.crown_svgrepo_com__3_),
            contentDescription = null,
            modifier = Modifier
                .padding(20.dp)
                .size(100.dp)
        )
        Text(text = "Subscribe to remove all ads", color = black, fontSize = 18.sp)
        // Destructures each pair into a SKU and a label. Cards appear in list order: Weekly,
        // Monthly, then Yearly.
        plans.forEach { (sku, name) ->
            PlanCard(name, prices[sku]) { iapConnector.subscribe(activity, sku) }
        }
    }
}

@Composable
private fun PurchaseTopBar(headingText: String, onBack: (Boolean) -> Unit) {
    // The fixed 40 dp height bounds the back image, which fills it through fillMaxHeight and
    // FillHeight scaling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(primary)
            .padding(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A tap always passes true to onBack.
        Image(
            painter = painterResource(id = R.drawable.ic_back_press),
            contentDescription = "Back",
            modifier = Modifier
                .fillMaxHeight()
                .clickable { onBack(true) },
            contentScale = ContentScale.FillHeight
        )
        Text(
            text = headingText,
            modifier = Modifier.padding(start = 16.dp),
            color = white,
            fontSize = 24.sp
        )
    }
}

@Composable
private fun PlanCard(name: String, details: DataWrappers.SkuDetails?, onSubscribe: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        shape = RoundedCornerShape(10.dp),
        elevation = 6.dp
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the text column whatever space the button leaves, so long titles
            // wrap instead of pushing the button off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = name, color = black, fontSize = 20.sp)
                // details stays null until onPricesUpdated has supplied an entry for this card's
                // SKU.
                if (details != null) {
                    Text(text = details.title, color = grey, fontSize = 12.sp)
                    Text(text = details.price, color = GREEN, fontSize = 16.sp)
                } else {
                    Text(text = "Price unavailable", color = RED, fontSize = 14.sp)
                }
            }
            // onSubscribe is the closure built in PurchaseContent, so a tap subscribes to this
            // card's SKU.
            Button(
                onClick = onSubscribe,
                colors = ButtonDefaults.buttonColors(backgroundColor = primary)
            ) {
                Text(text = "Subscribe", color = white)
            }
        }
    }
}
