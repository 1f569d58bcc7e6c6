package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.gowtham.ratingbar.RatingBar
import com.gowtham.ratingbar.RatingBarConfig
import com.gowtham.ratingbar.RatingBarStyle

/**
 * Exit-dialog body as a composable lambda. The caller owns the rating state; this content both
 * reads it and writes it back.
 */
private class CustomExitDialogBoxContent(
    private val rating: MutableState<Float>,
    private val onDismiss: () -> Unit,
    private val activity: Activity,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier.padding(),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,

            ) {


            androidx.compose.material.Text(
                text = "Exit App?",
                color = primary,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                modifier = androidx.compose.ui.Modifier.padding(20.dp)
            )
            androidx.compose.material.Text(
                text = "Are you sure you want to exit the app? Please rate us first, we would love to hear your feedback.",
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                color = androidx.compose.ui.graphics.Color.Black
            )
            androidx.compose.foundation.layout.Spacer(
                modifier = androidx.compose.ui.Modifier.height(
                    20.dp
                )
            )
            androidx.compose.foundation.layout.Box(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = 20.dp),
                contentAlignment = androidx.compose.ui.Alignment.Center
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
            // Both buttons take weight 1f, so they split the row width evenly.
            androidx.compose.foundation.layout.Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .background(primary)
                    .padding(vertical = 10.dp),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                // The label switches at 3.0 inclusive: a rating of 3.0 shows "Continue" and 2.5
                // shows "Feedback". RateOrEmailAction opens the store listing or a feedback e-mail.
                androidx.compose.material.Text(
                    text = if (rating.value >= 3.0f) "Continue" else "Feedback",
                    modifier = androidx.compose.ui.Modifier
                        .weight(1f)
                        .clickable(onClick = RateOrEmailAction(activity, context, rating)),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    color = androidx.compose.ui.graphics.Color.White
                )
                // This button only calls onDismiss and does not finish the activity itself.
                androidx.compose.material.Text(
                    text = "Exit",
                    modifier = androidx.compose.ui.Modifier
                        .weight(1f)
                        .clickable(onClick = DismissAction(onDismiss)),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    color = androidx.compose.ui.graphics.Color.White
                )
            }
        }
    }
}

// Called on the class's own type: a call through the function type finds no composable invoke.
@Composable
fun ExitDialogContent(rating: MutableState<Float>, onDismiss: () -> Unit, activity: Activity, context: Context) =
    CustomExitDialogBoxContent(rating, onDismiss, activity, context).invoke()
