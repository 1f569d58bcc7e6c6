/*
 * This screen turns a background service on or off once camera, audio and notification permissions
 * are all granted, and it runs a timed progress bar before turning the service on. ActivateContent
 * stacks a top bar, a native ad and ActivateButton, and it sends back presses through an
 * interstitial. ActivateButton reads the activation status from DataStore. Tapping the image while
 * the status is "Deactivated" shows an interstitial and then the progress bar. When
 * ProgressIndicatorExample reaches 100, it hides itself, stores "Activated" and the switch value
 * true, and starts MyService. Tapping while active stores "Deactivated" and false, then stops the
 * service.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.Manifest
import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.BatteryInfoActivity
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.dataStore.DataStore
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity
import com.zalsavel.location.phone.whistleclap.extensions.startService
import com.zalsavel.location.phone.whistleclap.extensions.stopService
import com.zalsavel.location.phone.whistleclap.extensions.toast
import com.zalsavel.location.phone.whistleclap.services.MyService
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

/**
 * A cold flow counts from 1 to 100 with an 80 ms pause after each value, so it reaches 100 after
 * about 8 seconds. The lazy delegate builds one Flow object, but each new collector runs the loop
 * again from 1.
 */
val progressFlow: Flow<Int> by lazy { // Make it a lazy property
    flow {
        // The range 0..<100 covers 0 to 99, so emitting i + 1 gives 1 to 100, and the last value
        // is exactly 100.
        for (i in 0..<100) {
            emit(i + 1)
            delay(80)
        }
    }
}


@Composable
fun ActivateContent( topBarTitle: String){
    val mContext= LocalContext.current
    // The cast throws if the composable is hosted in a context that is not an Activity.
    val mActivity= LocalContext.current as Activity
    // Column composable
    Column(modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally)
    {

        TopBarCommon(topBarTitle,true)

        NativeAd(mContext.getString(R.string.Native))

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(20.dp))

        ActivateButton()

    }// end of column

    // The activity finishes only from inside the callback passed to showInterstitial, not directly
    // when back is pressed.
    BackHandler {
        showInterstitial(mActivity,mContext.getString(R.string.Intback1),true){
            mActivity.finish()
        }
    }
}

@Composable
fun ProgressIndicatorExample(onComplete:()->Unit) {
    // The bar starts at 0 until the first value arrives. Dividing by 100f maps the count onto the
    // 0 to 1 progress range, so a value of 50 draws a half-full bar.
    val state by progressFlow.collectAsState(initial = 0)
    LinearProgressIndicator(
        progress = (state / 100f),
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .padding(horizontal = 20.dp, vertical = 0.dp),
        color = primary,
        backgroundColor = Color(0xFFAFAFAF),

    )
    // onComplete runs from composition whenever the collected value is 100, so the caller must
    // remove this composable in onComplete or it runs again on every recomposition at 100.
    if(state==100){
        onComplete()
    }
}


@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ActivateButton(){

    val mActivity= LocalContext.current as Activity
    val mContext = LocalContext.current
    // Coroutines from this scope are cancelled when ActivateButton leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    // Remembered, so it survives the recomposition that the permission result brings.
    var showToastForPermission by remember { mutableStateOf(false) }

    //DataStore controller
    val dataStore = DataStore(mContext)
    // Until DataStore delivers a stored value, the screen shows the off icon and the "Deactivated"
    // text.
    val activationStatus = dataStore.getActivationStatus.collectAsState(initial ="Deactivated")
    val activateSwitchState = dataStore.getActivateSwitchState.collectAsState(initial = false)
    // This stays true while the progress bar runs. The click guard reads it, so taps during that
    // time do nothing.
    var progressVisibility by remember {
        mutableStateOf(false)
    }


    // allPermissionsGranted is true only when all three of these permissions are held.
    val multiplePermissionsState = rememberMultiplePermissionsState(
        permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS
        )
    )

    var showDialog by remember { mutableStateOf(false) }

    if (showDialog) {
        AlertDialog(
            onDismissRequest = {
                // Dismiss the dialog when the user clicks outside the dialog or on the back button.
                showDialog = false
            },
            title = {
            },
            text = {
            },
            buttons = {
                // Use two buttons in one row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Button(
                        onClick = {
                            showDialog = false
                        },
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f)
                    ) {
                    }
                    Button(
                        onClick = {
                            showDialog = false
                        },
                        modifier = Modifier
                            .padding(8.dp)
                            .weight(1f)
                    ) {
                    }
                }
            }
        )
    }



    // Column composable
    Column(modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally)
    {



        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
            contentAlignment = Alignment.Center)
        {
            // Only the exact string "Deactivated" counts as off; any other stored status shows the
            // on icon.
            Image(painter = painterResource( if(activationStatus.value=="Deactivated") R.drawable.ic_activate_off else R.drawable.ic_activate_on) ,
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .clickable {
                        // This guard stops a second activation from starting while the progress
                        // bar is still counting.
                        if (progressVisibility == false) {
                            if (multiplePermissionsState.allPermissionsGranted) {
                                // pauseAppOpen is set false on the path where permissions are
                                // granted, and true just before the system permission request
                                // opens.
                                pauseAppOpen = false
                                if (activationStatus.value == "Deactivated") {
                                    // The progress bar appears only from the interstitial
                                    // callback, so activation does not begin until that callback
                                    // runs.
                                    showInterstitial(
                                        mActivity,
                                        mContext.getString(R.string.Intback1),
                                        true
                                    ) {
                                        progressVisibility = true
                                    }
                                } else {
                                    // The status and switch state are written before the service is
                                    // stopped.
                                    coroutineScope.launch(Dispatchers.Main) {
                                        dataStore.saveActivationStatus("Deactivated")
                                        dataStore.setActivateSwitchState(false)
                                        mActivity.stopService(mActivity, MyService::class.java)
                                    }
                                }
                            } else {
                                pauseAppOpen = true
                                // The request result arrives later, so the two checks below read
                                // the permission state from before this tap.
                                multiplePermissionsState.launchMultiplePermissionRequest()
                                // The toast check runs before the flag is set. For example, tap 1
                                // sends the request and the user denies it. Tap 2 finds a
                                // rationale due and sets the flag but shows no toast. Tap 3 shows
                                // the toast.
                                if (showToastForPermission) {
                                    mActivity.toast(
                                        "Please give audio permssion for this functionality to work"
                                    )
                                }
                                // Once a rationale is due, later attempts also show the toast.
                                if (multiplePermissionsState.shouldShowRationale) {
                                    showToastForPermission = true
                                }
                            }
                        }
                    })
            // This shows the stored status string exactly as it is saved.
            Text(text = activationStatus.value.toString(),
                modifier = Modifier
                    .wrapContentSize(),
                fontSize = 20.sp)
        }

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(20.dp))
        // While the progress bar runs, it takes the place of the status message.
        if(progressVisibility==true){
            Column( modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
                horizontalAlignment =Alignment.Start )
            {
                // Setting progressVisibility false first removes this composable, so the callback
                // does not run again on the next recomposition.
                ProgressIndicatorExample(){
                    progressVisibility=false
                    // This scope is not tied to the composition, so the writes and the service
                    // start still finish if the screen leaves the composition after 100.
                    CoroutineScope(Dispatchers.IO).launch {
                        // The status is written before the switch value, and both are written
                        // before the service starts.
                        dataStore.saveActivationStatus("Activated")
                        dataStore.setActivateSwitchState(true)
                        mActivity.startService(mActivity, MyService::class.java)
                    }
                }
                Text(text = "Loading ...", modifier = Modifier.fillMaxWidth(), textAlign =  TextAlign.Center)
            }

        }
        else {
            // The message follows the same rule as the icon: only the exact string "Deactivated"
            // counts as off.
            Text(text = if (activationStatus.value == "Deactivated") "Please press the button to activate the press"
            else "Services Activated",
                modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 10.dp),
                fontSize = 16.sp
            )
        }
        // This button opens BatteryInfoActivity and finishes this screen without an interstitial.
        // The service state is left as it is.
        androidx.compose.material3.Button(onClick = {
            mActivity.nextActivity(BatteryInfoActivity::class.java)
            mActivity.finish()
        },
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 20.dp)
                .fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = primary,
                contentColor = Color.White),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 20.dp
            )
        )
        {

        }


    }// end of column




}// end of compose
