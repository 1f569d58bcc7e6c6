// Stand-in for maps-compose's map (com.google.maps.android:maps-compose), whose map needs Google Play
// services on the device: it draws no tiles, only a plain background filling its modifier, composes its
// content (markers draw nothing), and reports a tap as onMapClick at the LatLng under the tap for the
// camera's target (the centre of the box) and zoom, in Web Mercator with 256 dp tiles scaled by 2^zoom.
package com.google.maps.android.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0f, 0f, 0f)) {
    var position: CameraPosition by mutableStateOf(position)

    companion object {
        val Saver: Saver<CameraPositionState, CameraPosition> = Saver(
            save = { it.position },
            restore = { CameraPositionState(it) }
        )
    }
}

@Composable
inline fun rememberCameraPositionState(crossinline init: CameraPositionState.() -> Unit = {}): CameraPositionState =
    rememberSaveable(saver = CameraPositionState.Saver) { CameraPositionState().apply(init) }

class MarkerState(position: LatLng = LatLng(0.0, 0.0)) {
    var position: LatLng by mutableStateOf(position)
}

@Suppress("UNUSED_PARAMETER")
@Composable
fun Marker(state: MarkerState, title: String? = null) {
}

@Composable
fun GoogleMap(
    modifier: Modifier = Modifier,
    cameraPositionState: CameraPositionState = rememberCameraPositionState(),
    onMapClick: (LatLng) -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    val click by rememberUpdatedState(onMapClick)
    Box(
        modifier
            .background(Color(0xFFE8E4DC))
            .semantics { contentDescription = "Google Map" }
            .pointerInput(cameraPositionState) {
                detectTapGestures { tap ->
                    val camera = cameraPositionState.position
                    // World size in px at this zoom; x and y in 0..1 of the world, from the west and the north.
                    val world = 256.dp.toPx() * 2.0.pow(camera.zoom.toDouble())
                    val lat = camera.target.latitude * PI / 180
                    val x = (camera.target.longitude + 180) / 360 + (tap.x - size.width / 2f) / world
                    val y = 0.5 - ln(tan(PI / 4 + lat / 2)) / (2 * PI) + (tap.y - size.height / 2f) / world
                    val lng = ((x % 1 + 1) % 1) * 360 - 180
                    click(LatLng((2 * atan(exp((0.5 - y) * 2 * PI)) - PI / 2) * 180 / PI, lng))
                }
            }
    ) {
        content()
    }
}
