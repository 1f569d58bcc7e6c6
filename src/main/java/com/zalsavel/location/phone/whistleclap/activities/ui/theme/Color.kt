package com.zalsavel.location.phone.whistleclap.activities.ui.theme

import androidx.compose.ui.graphics.Color

// primary is R.color.primary's colour; GREEN and RED mark the Activate card on and off.
val primary = Color(0xFF3949AB)
val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val grey = Color(0xFF9E9E9E)
val GREEN = Color(0xFF2E7D32)
val RED = Color(0xFFC62828)
