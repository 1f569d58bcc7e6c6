/*
 * Builds the body of an exit dialog: a title, a message, a star rating bar and a bottom row with
 * two actions. All of it is laid out in the invoke of a class that implements a composable
 * function type, and ExitDialogContent is the entry point that builds one instance per call. The
 * rating lives in a MutableState owned by the caller, so the chosen value outlives each instance
 * and is read again on every recomposition. The left action receives activity, context and rating,
 * and the right one wraps onDismiss in DismissAction.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.gowtham.ratingbar.RatingBar
import com.gowtham.ratingbar.RatingBarConfig
import com.gowtham.ratingbar.RatingBarStyle

/**
 * Only holds the caller's inputs; the dialog keeps no state of its own beyond the shared rating.
 */
private class CustomExitDialogBoxContent(
    private val rating: MutableState<Float>,
    private val onDismiss: () -> Unit,
    private val activity: Activity,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // padding() with no arguments adds zero space, so the gaps around the children come from
        // their own modifiers.
        Column(
            modifier = Modifier.padding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,

            ) {


            Text(
                text = "Exit App?",
                color = primary,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = Modifier.padding(20.dp)
            )
            // fillMaxWidth gives the text the full dialog width, which lets TextAlign.Center
            // center each wrapped line across the dialog.
            Text(
                text = "Are you sure you want to exit the app? Please rate us first, we would love to hear your feedback.",
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = Color.Black
            )
            // Separates the message from the rating bar by a fixed 20 dp.
            Spacer(
                modifier = Modifier.height(
                    20.dp
                )
            )
            // The Box centers the rating bar horizontally, and its bottom padding leaves 20 dp
            // before the action row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = 20.dp),
                contentAlignment = Alignment.Center
            ) {

                // Every drag or tap writes straight into the shared rating, which recomposes the
                // button label below. onRatingChanged logs the rating when the gesture ends.
                RatingBar(
                    value = rating.value,
                    config = RatingBarConfig()
                        .style(RatingBarStyle.HighLighted),
                    onValueChange = RatingChanged(rating),
                    onRatingChanged = RatingLogger
                )
            }
            // Background comes before padding, so the 10 dp of vertical padding is drawn in the
            // primary colour as part of the band.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(primary)
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label switches at 3.0 inclusive: a rating of 3.0 shows "Continue" and 2.5
                // shows "Feedback". RateOrEmailAction opens the store listing or a feedback e-mail.
                Text(
                    text = if (rating.value >= 3.0f) "Continue" else "Feedback",
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = RateOrEmailAction(activity, context, rating)),
                    textAlign = TextAlign.Center,
                    color = Color.White
                )
                // Both texts take weight 1f, so each fills half the row and its whole half is the
                // click target.
                Text(
                    text = "Exit",
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = DismissAction(onDismiss)),
                    textAlign = TextAlign.Center,
                    color = Color.White
                )
            }
        }
    }
}

// Called on the class's own type: a call through the function type finds no composable invoke.
@Composable
fun ExitDialogContent(rating: MutableState<Float>, onDismiss: () -> Unit, activity: Activity, context: Context) =
    CustomExitDialogBoxContent(rating, onDismiss, activity, context).invoke()
