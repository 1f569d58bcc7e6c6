/*
 * Builds the app's main screen in Jetpack Compose: a top bar, a native ad slot, a scrollable set
 * of feature cards, and an exit dialog tied to the back button. MainContent stacks TopBarMain
 * above Content. Content reads six switch flows from DataStore and uses them to tint the matching
 * cards. Every card tap goes through showInterstitialOnEven with the InterstitialMain string,
 * passing it an action that opens the target screen. ShowExitDialog keeps one remembered flag: a
 * back press sets it, and the dialog's close callback clears it.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.BatteryInfoActivity
import com.zalsavel.location.phone.whistleclap.activities.ClapActivity
import com.zalsavel.location.phone.whistleclap.activities.FlashActivity
import com.zalsavel.location.phone.whistleclap.activities.MusicActivity
import com.zalsavel.location.phone.whistleclap.activities.MyLocationActivity
import com.zalsavel.location.phone.whistleclap.activities.PurchaseActivity
import com.zalsavel.location.phone.whistleclap.activities.RouteFinderActivity
import com.zalsavel.location.phone.whistleclap.activities.VibrateActivity
import com.zalsavel.location.phone.whistleclap.activities.WhistleActivity
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.GREEN
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.RED
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.black
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.grey
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitialOnEven
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity
import com.zalsavel.location.phone.whistleclap.objects.Functions

/**
 * Root composable of the main screen. The Column holds the visible layout top to bottom: bar, ad,
 * then cards. The exit dialog is composed beside the Column rather than inside it.
 */
@Composable
fun MainContent() {

    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBarMain(
            headingText = "Find My Phone",
            showShareIcon = true,
            showRateUsIcon = true,
            shareIcon = R.drawable.baseline_share_24,
            rateUsIcon = R.drawable.baseline_thumb_up_alt_24
        )
        NativeAd(context.getString(R.string.NativeMain), true)
        Content()
    }
    // Placed outside the Column because it adds no layout of its own. It only registers the back
    // handler and, when its flag is set, a Dialog in its own window.
    ShowExitDialog()
}

/**
 * Each optional icon is drawn only when its show flag is true, and its drawable id is then read
 * with !!. A caller that sets a flag must therefore also pass the matching resource id, or
 * composition throws a NullPointerException.
 */
@Composable
fun TopBarMain(
    headingText: String,
    showShareIcon: Boolean = false,
    showRateUsIcon: Boolean = false,
    showInAppIcon: Boolean = false,
    @DrawableRes shareIcon: Int? = null,
    @DrawableRes rateUsIcon: Int? = null,
    @DrawableRes inAppIcon: Int? = null,
) {

    val context = LocalContext.current
    // Both names refer to the same object. The cast requires this composable to be hosted by an
    // Activity, and the activity reference is needed for nextActivity.
    val activity = LocalContext.current as Activity

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(primary),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(5.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = headingText,
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .padding(start = 16.dp),
                    color = colorResource(id = R.color.white),
                    fontSize = 24.sp,
                )
            }
            // The weighted spacer takes all width left after the heading, which pushes every icon
            // to the right end of the bar.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            )
            if (showShareIcon) {
                TopBarIcons(shareIcon!!) {
                    Functions.showShare(context)
                }
            }
            if (showRateUsIcon) {
                TopBarIcons(rateUsIcon!!) {
                    Functions.goToPlayStore(context)
                }
            }
            if (showInAppIcon) {
                TopBarIcons(inAppIcon!!) {}
            }
            // Unlike the other icons, the crown has no flag and is always shown; it opens
            // PurchaseActivity.
            TopBarIcons(R.drawable.crown_svgrepo_com__3_) {
                activity.nextActivity(PurchaseActivity::class.java)
            }
        }
    }
}

/**
 * Main card area. Each feature's stored switch state decides whether its card is drawn in colour
 * or greyed out. Each tap reaches its target screen only through showInterstitialOnEven.
 */
@Composable
fun Content() {
    val context = LocalContext.current
    val activity = LocalContext.current as Activity
    val dataStoreViewModel = DataStore(context)
    // Until each DataStore flow emits, collectAsState returns the initial false. On first frame
    // every switch-driven card is therefore drawn grey and recolours once the stored values
    // arrive.
    val activateState = dataStoreViewModel.getActivateSwitchState.collectAsState(false)
    val clapState = dataStoreViewModel.getClapSwitchState.collectAsState(false)
    val whistleState = dataStoreViewModel.getWhistleSwitchState.collectAsState(false)
    val flashState = dataStoreViewModel.getFlashSwitchState.collectAsState(false)
    val vibrateState = dataStoreViewModel.getVibrateSwitchState.collectAsState(false)
    val musicState = dataStoreViewModel.getMusicSwitchState.collectAsState(false)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = 0.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // The activate card alone is wide, on its own row. It turns green when the stored
                // activate switch is on and red when it is off.
                ActivateCardBox(R.drawable.ic_activate, activateState.value) {
                    // After showInterstitialOnEven, ContentActivateClick opens the Activate screen.
                    showInterstitialOnEven(
                        activity,
                        context.getString(R.string.InterstitialMain),
                        true,
                        ContentActivateClick(context)
                    )
                }
            }
            // Battery has no switch of its own, so it passes a constant true and is always drawn
            // in the active colour. Clap follows its stored state.
            CardBoxRow(
                BatteryInfoActivity::class.java,
                R.drawable.ic_battery,
                "Battery",
                true,
                ClapActivity::class.java,
                R.drawable.ic_clap,
                "Clap",
                clapState.value
            )
            CardBoxRow(
                WhistleActivity::class.java,
                R.drawable.ic_whistle,
                "Whistle",
                whistleState.value,
                FlashActivity::class.java,
                R.drawable.ic_flash,
                "Flash",
                flashState.value
            )
            CardBoxRow(
                VibrateActivity::class.java,
                R.drawable.ic_vibrate,
                "Vibrate",
                vibrateState.value,
                MusicActivity::class.java,
                R.drawable.ic_music,
                "Music",
                musicState.value
            )
            // Neither location screen has a switch, so both pass true and stay coloured.
            CardBoxRow(
                MyLocationActivity::class.java,
                R.drawable.baseline_my_location_24,
                "My Location",
                true,
                RouteFinderActivity::class.java,
                R.drawable.ic_my_location,
                "Route Finder",
                true
            )
            Spacer(Modifier.height(10.dp))
            // The whole row, icon plus label, is one click target that opens the privacy policy
            // page in whatever app handles ACTION_VIEW for that URI.
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .clickable {
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data =
                            Uri.parse("https://policy-site.example/2023/04/privacy-policy.html?m=1")
                        activity.startActivity(i)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Image(painter = painterResource(id = R.drawable.baseline_info_24), contentDescription = null)
                Spacer(Modifier.width(5.dp))
                Text(text = "Privacy Policy")
            }
        }
    }
}

/**
 * Lays out two CardBox items side by side with even spacing. Each argument set is class, drawable,
 * label and active flag. The label doubles as the card text and as the "title" extra sent to the
 * opened activity.
 */
@Composable
fun CardBoxRow(
    cls1: Class<*>,
    image1: Int,
    string1: String,
    colorState: Boolean,
    cls2: Class<*>,
    image2: Int,
    string2: String,
    colorState2: Boolean
) {
    val context = LocalContext.current
    val activity = LocalContext.current as Activity
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 0.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        CardBox(image1, colorState, string1) {
            showInterstitialOnEven(
                activity,
                context.getString(R.string.InterstitialMain),
                true
            ) {
                // Builds an explicit intent for cls1 and passes the card label under the "title"
                // key. For the Battery card, for example, the opened activity receives title =
                // "Battery".
                val intent = Intent(context, cls1)
                intent.putExtra("title", string1)
                context.startActivity(intent)
            }
        }
        CardBox(image2, colorState2, string2) {
            showInterstitialOnEven(
                activity,
                context.getString(R.string.InterstitialMain),
                true
            ) {
                val intent = Intent(context, cls2)
                intent.putExtra("title", string2)
                context.startActivity(intent)
            }
        }
    }
}

/**
 * Clickable bar icon. It fills the bar's height, scales its drawable to that height with 5dp
 * padding, and runs onClick on tap.
 */
@Composable
fun TopBarIcons(image: Int, onClick: () -> Unit) {
    Image(
        painter = painterResource(id = image),
        contentDescription = null,
        modifier = Modifier
            .fillMaxHeight()
            .wrapContentWidth()
            .padding(5.dp)
            .clickable(onClick = onClick),
        alignment = Alignment.CenterEnd,
        contentScale = ContentScale.FillHeight
    )
}

/**
 * Pill-shaped 350dp by 60dp card with a round icon badge at its start and the "Activate" label
 * filling the rest. The outer and inner cards share the same onClick, so tapping the badge or the
 * label does the same thing.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ActivateCardBox(
    image: Int, colorState: Boolean, onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier
            .height(60.dp)
            .width(350.dp)
            .padding(0.dp),
        shape = RoundedCornerShape(40.dp),
        elevation = 10.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // With 60dp width and height and a 40dp corner radius, the corners fully round the
            // badge into a circle. Its colour reports the switch: GREEN when active, RED
            // otherwise.
            Card(
                onClick = onClick,
                modifier = Modifier
                    .height(60.dp)
                    .width(60.dp)
                    .padding(0.dp),
                shape = RoundedCornerShape(40.dp),
                backgroundColor = if (colorState) GREEN else RED,
                elevation = 10.dp,
            ) {
                Image(painter = painterResource(id = image), contentDescription = null)
            }
            Text(text = "Activate",
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                color = if (colorState) black else grey,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Same layout as ActivateCardBox at 160dp wide, so two fit in a row. The badge uses primary when
 * active and grey otherwise, and the label turns black or grey to match.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CardBox(
    image: Int, colorState: Boolean, string: String, onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier
            .height(60.dp)
            .width(160.dp)
            .padding(0.dp),
        shape = RoundedCornerShape(40.dp),
        elevation = 10.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Card(
                onClick = onClick,
                modifier = Modifier
                    .height(60.dp)
                    .width(60.dp)
                    .padding(0.dp),
                shape = RoundedCornerShape(40.dp),
                backgroundColor = if (colorState) primary else grey,
                elevation = 10.dp,
            ) {
                Image(painter = painterResource(id = image), contentDescription = null)
            }
            Text(
                text = string,
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth(),
                color = if (colorState) black else grey,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Owns the visibility flag for the exit dialog. While this composable is in composition,
 * BackHandler takes the system back press.
 */
@Composable
fun ShowExitDialog() {
    val activity = LocalContext.current as Activity
    // Destructured into getter and setter so the two callbacks below can change the flag without a
    // MutableState reference.
    val (showAlertDialog, setShowAlertDialog) = remember { mutableStateOf(false) }
    // Back press opens the exit dialog instead of leaving directly
    BackHandler(onBack = { setShowAlertDialog(true) })
    if (showAlertDialog) {
        // onDismiss finishes the activity and removes its task, closing the app screen.
        // onDialogClose only hides the dialog, leaving the user on the main screen.
        CustomExitDialogBox(
            onDismiss = {
                activity.finishAndRemoveTask()
            },
            onDialogClose = {
                setShowAlertDialog(false)
            }
        )
    }
}

/**
 * Wraps ExitDialogContent in a Dialog with a full-width, rounded Surface. It supplies a remembered
 * rating and the current activity and context, and passes onDismiss through unchanged.
 */
@Composable
fun CustomExitDialogBox(
    onDismiss: () -> Unit,
    onDialogClose: () -> Unit
) {
    // Remembered so the rating survives recomposition while the dialog is shown, starting at 4.
    val rating = remember { mutableStateOf(4f) }
    val activity = LocalContext.current as Activity
    val context = LocalContext.current
    val (label, setLabel) = remember { mutableStateOf("Continue") }

    // Tapping outside the dialog or pressing back while it is open calls onDialogClose. That only
    // hides the dialog, so it never triggers the exit path.
    Dialog(onDismissRequest = { onDialogClose() }) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(5.dp),
        ) {
            ExitDialogContent(rating, onDismiss, activity, context)
        }
    }
}

/**
 * Preview entry that renders the full main screen through MainContent.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    MainContent()
}
