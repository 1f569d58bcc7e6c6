/*
 * Shows a four-page onboarding tutorial whose title, body text and dot indicator all follow one
 * PagerState, which the Previous and Next buttons move by animating to the neighbouring page. Both
 * buttons clamp their target index, so neither can scroll past the first or last page. On the last
 * page, a remembered flag first shows a wait message with a spinner and, after a delay, a Get
 * Started button that shows an interstitial and then calls nextActivity with MainActivity. The
 * back key ends the task, and a native ad sits below the scrolling content.
 */
package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalsavel.location.phone.whistleclap.R
import com.zalsavel.location.phone.whistleclap.activities.MainActivity
import com.zalsavel.location.phone.whistleclap.activities.ui.theme.primary
import com.zalsavel.location.phone.whistleclap.ads.showInterstitial
import com.zalsavel.location.phone.whistleclap.extensions.nextActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PagerComposable() {
    val context = LocalContext.current
    // This is the same context as above, cast to Activity, so the composable must be hosted by an
    // Activity or this cast throws ClassCastException.
    val activity = LocalContext.current as Activity
    // The count of 4 must match the four title and body branches and the checks for page 3, which
    // is treated as the last page; the indicator draws one dot a page.
    val pagerState = rememberPagerState(pageCount = { 4 })
    val scope = rememberCoroutineScope()
    // The flag is remembered outside the page-3 branch, so once the delay sets it to false it
    // stays false for this composition, and returning to page 3 later shows Get Started at once
    // instead of the spinner.
    var progressVisibility by remember { mutableStateOf(true) }
    // Back exits the whole task instead of stepping to the previous page, and finishAndRemoveTask
    // also drops the task from the recents list.
    BackHandler(onBack = {
        activity.finishAndRemoveTask()
    })

    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // Here weight(1f) gives this column all the height left after the native ad, and
        // verticalScroll lets the tutorial content scroll when it is taller than that space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(
                    when (pagerState.currentPage + 1) {
                        1 -> R.string.tutorial_title_1
                        2 -> R.string.tutorial_title_2
                        3 -> R.string.tutorial_title_3
                        4 -> R.string.tutorial_title_4
                        else -> R.string.tutorial_title_1
                    }
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, bottom = 10.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = primary,
                textAlign = TextAlign.Center
            )

            Text(
                text = stringResource(
                    when (pagerState.currentPage + 1) {
                        1 -> R.string.tutorial_body_1
                        2 -> R.string.tutorial_body_2
                        3 -> R.string.tutorial_body_3
                        4 -> R.string.tutorial_body_4
                        else -> R.string.tutorial_body_1
                    }
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp),
                color = Color.Black,
                textAlign = TextAlign.Center
            )
            // The page content lambda is empty, so the pager only carries the state. The title and
            // body above and the dots below are what change with currentPage.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .wrapContentSize()
                    .background(Color.White)
            ) {

            }

            Row(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // On page 0, 0 - 1 = -1 is clamped to 0, so Previous animates to the
                            // page already shown and nothing moves.
                            val prevIndex =
                                (pagerState.currentPage - 1).coerceIn(0, pagerState.pageCount - 1)
                            pagerState.animateScrollToPage(prevIndex)
                        }
                    }) {
                    Text(
                        stringResource(R.string.previous),
                        color = Color.Black,
                        fontSize = 10.sp
                    )
                }

                Spacer(Modifier.weight(1f))

                // One bar is drawn per page. With currentPage 2, the third bar takes the theme's
                // primary colour and the other three are light grey.
                repeat(pagerState.pageCount) { iteration ->
                    val color =
                        if (pagerState.currentPage == iteration) MaterialTheme.colorScheme.primary else Color.LightGray
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 3.dp)
                            .width(30.dp)
                            .height(6.dp)
                            .clip(CircleShape)
                            .background(color)
                    )
                }

                Spacer(Modifier.weight(1f))

                OutlinedButton(
                    onClick = {
                        scope.launch {
                            // On page 3, 3 + 1 = 4 is clamped to pageCount - 1 = 3, so the Done
                            // label only scrolls to the last page again, and leaving the tutorial
                            // goes through Get Started below.
                            val nextIndex = (pagerState.currentPage + 1)
                                .coerceIn(0, pagerState.pageCount - 1)
                            pagerState.animateScrollToPage(nextIndex)
                        }
                    }) {
                    Text(
                        text = if (pagerState.currentPage == 3) stringResource(R.string.done) else stringResource(R.string.next),
                        color = Color.Black,
                        fontSize = 10.sp
                    )
                }
            }
            // This branch is in the composition only while the last page is current.
            if (pagerState.currentPage == 3) {
                // Hide the progress indicator after seven seconds
                LaunchedEffect(Unit) {
                    // Because the effect is keyed on Unit, it starts when this branch enters
                    // composition. Swiping away before 7000 ms cancels it, and coming back to page
                    // 3 while the flag is still true restarts the full wait.
                    delay(7000)
                    progressVisibility = false

                }
                if (progressVisibility) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "Find my phone with clap and whistle is running please wait...",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            textAlign = TextAlign.Center
                        )
                        CircularProgressIndicator(
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .size(20.dp),
                            color = Color.Black
                        )
                    }
                } else {
                    Text(
                        text = "Get Started",
                        modifier = Modifier
                            .wrapContentSize()
                            .background(primary, RoundedCornerShape(10))
                            .padding(10.dp)
                            .padding(horizontal = 40.dp)
                            .clickable {
                                // The interstitial is requested for the InterstitialBack unit with
                                // false as the third argument, and the trailing lambda receives a
                                // Boolean.
                                showInterstitial(
                                    activity,
                                    context.getString(R.string.InterstitialBack),
                                    false
                                ) {
                                    // Both values of the Boolean take the same path: nextActivity
                                    // with MainActivity, then finishAffinity, which closes this
                                    // activity and those below it in the task with the same
                                    // affinity, so back cannot return to the tutorial.
                                    if (it) {
                                        context.nextActivity(MainActivity::class.java)
                                        activity.finishAffinity()
                                    } else {
                                        context.nextActivity(MainActivity::class.java)
                                        activity.finishAffinity()
                                    }
                                }
                            },
                        color = Color.White
                    )
                }
            }
        }
        // The ad is placed after the weighted column in the outer column, so it is measured at its
        // own height and stays at the bottom while the tutorial above it scrolls.
        NativeAd(context.getString(R.string.NativeSplash), false)
    }

}
