// Working replacement for the compose-ratingbar library (com.gowtham.ratingbar), which is not
// served on Maven Central. Own code with only what the app calls: a row of five Canvas-drawn
// stars filled up to the value; a tap or drag sets the value (in half or whole steps) through
// onValueChange, and onRatingChanged gets the final value when the gesture ends.
package com.gowtham.ratingbar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/** How the stars above the value are drawn. */
sealed class RatingBarStyle {
    /** Grey star outlines above the value. */
    object Default : RatingBarStyle()

    /** Solid grey stars above the value. */
    object HighLighted : RatingBarStyle()
}

enum class StepSize { ONE, HALF }

class RatingBarConfig {
    var numStars: Int = 5
        private set
    var size: Dp = 26.dp
        private set
    var padding: Dp = 4.dp
        private set
    var activeColor: Color = Color(0xFFFFC107)
        private set
    var inactiveColor: Color = Color(0xFFBDBDBD)
        private set
    var stepSize: StepSize = StepSize.HALF
        private set
    var style: RatingBarStyle = RatingBarStyle.Default
        private set

    fun style(style: RatingBarStyle): RatingBarConfig = apply { this.style = style }
}

@Composable
fun RatingBar(
    value: Float,
    config: RatingBarConfig,
    onValueChange: (Float) -> Unit,
    onRatingChanged: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    val valueChange by rememberUpdatedState(onValueChange)
    val ratingChanged by rememberUpdatedState(onRatingChanged)
    val n = config.numStars
    Canvas(
        modifier = modifier
            .size(config.size * n + config.padding * (n - 1), config.size)
            .pointerInput(config) {
                val star = config.size.toPx()
                val pitch = star + config.padding.toPx()
                // Star index under x plus the covered part of that star, rounded up to the step.
                fun valueAt(x: Float): Float {
                    val index = (x / pitch).toInt().coerceIn(0, n - 1)
                    val raw = index + ((x - index * pitch) / star).coerceIn(0f, 1f)
                    val stepped = when (config.stepSize) {
                        StepSize.ONE -> ceil(raw)
                        StepSize.HALF -> ceil(raw * 2f) / 2f
                    }
                    return stepped.coerceIn(0f, n.toFloat())
                }
                awaitEachGesture {
                    val down = awaitFirstDown()
                    down.consume()
                    var current = valueAt(down.position.x)
                    valueChange(current)
                    while (true) {
                        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: break
                        if (!change.pressed) {
                            change.consume()
                            break
                        }
                        val next = valueAt(change.position.x)
                        change.consume()
                        if (next != current) {
                            current = next
                            valueChange(current)
                        }
                    }
                    ratingChanged(current)
                }
            }
    ) {
        val star = config.size.toPx()
        val pitch = star + config.padding.toPx()
        val path = starPath(star)
        for (i in 0 until n) {
            translate(left = i * pitch) {
                when (config.style) {
                    RatingBarStyle.HighLighted -> drawPath(path, config.inactiveColor)
                    RatingBarStyle.Default -> drawPath(path, config.inactiveColor, style = Stroke(star / 20f))
                }
                val fill = (value - i).coerceIn(0f, 1f)
                if (fill > 0f) {
                    clipRect(right = star * fill) { drawPath(path, config.activeColor) }
                }
            }
        }
    }
}

// A five-pointed star filling a size x size square: ten points alternating between the outer
// radius and an inner radius of 0.4 of it, starting at the top.
private fun starPath(size: Float): Path {
    val r = size / 2f
    val centre = Offset(r, r * 1.1f)
    return Path().apply {
        for (k in 0 until 10) {
            val radius = if (k % 2 == 0) r else r * 0.4f
            val angle = Math.toRadians(-90.0 + k * 36.0)
            val x = centre.x + radius * cos(angle).toFloat()
            val y = centre.y + radius * sin(angle).toFloat()
            if (k == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
}
