/*
 * Builds the screen for a single feature, chosen by a title string, and a standalone drawn switch.
 * ClapContent stacks a top bar, a native ad, the feature's icon and a card holding its toggle. It
 * passes the same title down to FeatureIcon, CardBar and FeatureSwitch, and each picks its branch
 * by matching the exact text "Whistle", "Clap", "Flash", "Music" or "Vibrate"; any other title
 * draws no icon or switch. Switches read their state from DataStore flows and hand each tap to a
 * matching change function on an IO coroutine. Back presses show an interstitial for three
 * features and close the activity directly for the other two.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.grey
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun ClapContent(topBarTitle: String) {

    val con = LocalContext.current
    // The cast needs the hosting context to be an Activity; any other context throws
    // ClassCastException when this composes.
    val activity = LocalContext.current as Activity
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Passing true shows the back arrow, which finishes the activity.
        TopBarCommon(headingText = topBarTitle, true)

        // The native ad unit id comes from the R.string.Native resource.
        val nativeId: String = con.getString(R.string.Native)
        NativeAd(nativeId)
        ColumnSpacer()

        FeatureIcon(topBarTitle)

        CardBar(topBarTitle)


    }

    // While this composable is in composition, it takes over the system back press. The when has
    // no else branch, so an unmatched title swallows the press and does nothing.
    BackHandler {

        when (topBarTitle) {
            "Whistle" -> {

                // Whistle, Clap and Flash all use the same Intback1 ad unit. Each passes a
                // trailing lambda that calls its own feature's closed-handler with the activity.
                val intId: String = con.getString(R.string.Intback1)
                showInterstitial(activity, intId, isFullScreen = true) {
                    onWhistleInterstitialClosed(activity)
                }

            }

            "Clap" -> {
                val intId: String = con.getString(R.string.Intback1)
                showInterstitial(activity, intId, isFullScreen = true) {
                    onClapInterstitialClosed(activity)
                }
            }

            "Flash" -> {
                val intId: String = con.getString(R.string.Intback1)
                showInterstitial(activity, intId, isFullScreen = true) {
                    onFlashInterstitialClosed(activity)
                }
            }

            "Music" -> {
                // Music and Vibrate skip the ad and close the screen immediately.
                activity.finish()
            }

            "Vibrate" -> {
                activity.finish()
            }


        }
    }


}

@Composable
fun FeatureIcon(string: String) {
    // The image is picked by exact title text; an unknown title emits nothing, so the layout
    // collapses to the bar and card.
    when (string) {
        "Whistle" -> {
            ActivityIcon(image = R.drawable.ic_whistle_2)
        }

        "Clap" -> {
            ActivityIcon(image = R.drawable.ic_clap_2)
        }

        "Flash" -> {
            ActivityIcon(image = R.drawable.ic_flash_2)
        }

        "Music" -> {
            ActivityIcon(image = R.drawable.ic_music_2)
        }


        "Vibrate" -> {
            ActivityIcon(image = R.drawable.ic_vibrate_2)
        }


    }


}

@Composable
fun ActivityIcon(@DrawableRes image: Int) {
    // A null contentDescription marks the image as decorative, so accessibility services skip it.
    Image(
        painter = painterResource(id = image),
        contentDescription = null,
        modifier = Modifier.wrapContentSize()
    )
}

@Composable
fun CardBar(string: String) {


    // A full-width card with a 1dp primary-colored border and 15dp of outer padding.
    Card(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(15.dp),
        shape = RoundedCornerShape(5.dp),
        border = BorderStroke(1.dp, primary),
        elevation = 10.dp,

        ) {

        // SpaceBetween pins the label to the left edge and the switch to the right.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {


            // The label shows the raw title string, so it reads exactly as it was passed in.
            Text(text = string, fontSize = 20.sp)

            FeatureSwitch(string)

        }


    }

}

@Composable
fun FeatureSwitch(string: String) {

    val con = LocalContext.current
    val activity = LocalContext.current as Activity
    // This DataStore wraps the current context. Its flows drive the switch positions, and it is
    // handed to each change function along with the new value.
    val dataStore = DataStore(con)



    when (string) {

        "Whistle" -> {
            Log.e("TAG", "FeatureSwitch:${string} ")
            // collectAsState starts at false, so the switch shows off until the flow first emits.
            // The switch holds no local state: a tap moves it only once the flow emits a changed
            // value.
            val whiState = dataStore.getWhistleSwitchState.collectAsState(false)
            // onCheckedChange receives the requested new position as it. The work runs off the
            // main thread in a freshly created IO scope.
            Switch(
                checked = whiState.value,
                onCheckedChange = {
                    CoroutineScope(Dispatchers.IO).launch {

                        // Whistle, Clap and Flash pass the collected State, the activity and the
                        // context as well as the new value.
                        whistleSwitchChange(whiState, dataStore, it, activity, con)
                    }
                }
            )
        }

        "Clap" -> {
            Log.e("TAG", "FeatureSwitch:${string} ")
            val clapState = dataStore.getClapSwitchState.collectAsState(false)
            Switch(
                checked = clapState.value,
                onCheckedChange = {
                    CoroutineScope(Dispatchers.IO).launch {

                        clapSwitchChange(clapState, dataStore, it, activity, con)
                    }
                }
            )
        }


        "Flash" -> {
            Log.e("TAG", "FeatureSwitch:${string} ")
            val flashState = dataStore.getFlashSwitchState.collectAsState(false)
            Switch(
                checked = flashState.value,
                onCheckedChange = {
                    CoroutineScope(Dispatchers.IO).launch {

                        flashSwitchChange(flashState, dataStore, it, activity, con)
                    }
                }
            )
        }
        "Music" -> {

            Log.e("TAG", "FeatureSwitch:${string} ")
            val musicState = dataStore.getMusicSwitchState.collectAsState(false)
            Switch(
                checked = musicState.value,
                onCheckedChange = {
                    CoroutineScope(Dispatchers.IO).launch {

                        // Music and Vibrate pass only the DataStore and the new value.
                        musicSwitchChange(dataStore, it)
                    }
                }
            )

        }


        "Vibrate" -> {

            Log.e("TAG", "FeatureSwitch:${string} ")
            val vibrateState = dataStore.getVibrateSwitchState.collectAsState(false)
            Switch(
                checked = vibrateState.value,
                onCheckedChange = {
                    CoroutineScope(Dispatchers.IO).launch {

                        vibrateSwitchChange(dataStore, it)
                    }
                }
            )

        }


    }


}

@Composable
fun TopBarCommon(headingText:String,showBackIcon:Boolean) {
    // The activity is needed only so the back arrow can finish it; the cast has the same
    // precondition as in ClapContent.
    val activity = LocalContext.current as Activity

    // The bar is a fixed 40dp tall in the primary color, with its contents aligned to the vertical
    // center at the start.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(primary),
        contentAlignment = Alignment.CenterStart
    )
    {
        // With a single child, SpaceBetween places the inner row at the start edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(5.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        )
        {

            Row(
                modifier = Modifier
                    .wrapContentWidth()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,


                ) {

                // The if has no braces, so it guards only the Image; the heading Text is always
                // drawn.
                if (showBackIcon)

                    Image(
                        painter = painterResource(id = R.drawable.ic_back_press),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .wrapContentWidth()
                            .clickable { activity.finish() },
                        contentScale = ContentScale.FillHeight
                    )

                // The 16dp start padding keeps the heading clear of the back arrow, or of the left
                // edge when the arrow is hidden.
                Text(
                    text = headingText,
                    modifier = Modifier
                        .wrapContentWidth()
                        .fillMaxHeight()
                        .padding(start = 16.dp),
                    color = colorResource(
                        id = R.color.white
                    ),
                    fontSize = 24.sp
                )


            }

        }
    }
}

@Composable
fun ColumnSpacer() {
    // A fixed 20dp vertical gap placed between the ad and the feature icon.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
    )
}

/**
 * A switch drawn on a Canvas whose on/off value lives only in remembered local state, starting at
 * true. There is no callback parameter, so callers can't observe or set the value.
 */
@Composable
fun Switch2(
    scale: Float = 2f,
    width: Dp = 36.dp,
    height: Dp = 20.dp,
    strokeWidth: Dp = 1.dp,
    checkedTrackColor: Color = primary,
    uncheckedTrackColor: Color = grey,
    gapBetweenThumbAndTrackEdge: Dp = 1.dp
) {

    var switchOn = remember {
        mutableStateOf(true)
    }


    // With the defaults, the thumb radius is 20dp / 2 - 1dp = 9dp. The thumb's center then
    // animates between 36 - 9 - 1 = 26dp when on and 9 + 1 = 10dp when off, leaving a 1dp gap to
    // the track edge either way.
    val thumbRadius = (height / 2) - gapBetweenThumbAndTrackEdge

    // To move thumb, we need to calculate the position (along x axis)
    val animatePosition =
        animateFloatAsState(
            targetValue = if (switchOn.value)
                with(LocalDensity.current) { (width - thumbRadius - gapBetweenThumbAndTrackEdge).toPx() }
            else
                with(LocalDensity.current) { (thumbRadius + gapBetweenThumbAndTrackEdge).toPx() }
        )



    // The scale modifier only enlarges the drawing. Layout still measures 36dp by 20dp, so at
    // scale 2 the drawing spills past its measured bounds.
    Canvas(
        modifier = Modifier
            .size(width = width, height = height)
            .scale(scale = scale)
            .pointerInput(Unit) {
                // Keyed on Unit, the tap detector is installed once and never restarts. It works
                // because it writes to the remembered state object, and each flip recomposes and
                // retargets the thumb animation.
                detectTapGestures(onTap = {
                    switchOn.value = !switchOn.value
                })
            }
    ) {

        // Track
        drawRoundRect(
            color = if (switchOn.value) checkedTrackColor else uncheckedTrackColor,
            cornerRadius = CornerRadius(10.dp.toPx(), 10.dp.toPx()),
            style = Stroke(width = strokeWidth.toPx())
        )

        // Thumb
        drawCircle(
            color = if (switchOn.value) checkedTrackColor else uncheckedTrackColor,
            radius = thumbRadius.toPx(),
            center = Offset(
                x = animatePosition.value,
                y = size.height / 2
            )
        )
    }

    // An 18dp gap emitted after the canvas, in whatever layout calls Switch2.
    Spacer(modifier = Modifier.height(18.dp))
}
