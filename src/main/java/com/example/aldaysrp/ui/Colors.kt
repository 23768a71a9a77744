/*
 * Fixed colors shared by the Compose screens. Each value is an opaque ARGB color, and online and
 * offline each have their own status color.
 */
package com.example.aldaysrp.ui

import androidx.compose.ui.graphics.Color

val darkBackground = Color(0xFF121212)
val textColor = Color(0xFFFFFFFF)
val secondaryText = Color(0xFFB0B0B0)
val drawerTile = Color(0xFF1E1E1E)
val selectedTile = Color(0xFF3D4A7A)
val dividerColor = Color(0xFF333333)
val updateButtonColor = Color(0xFF2E7D32)
val statusCardBackground = Color(0xFF1F2630)
val statusText = Color(0xFFFFFFFF)
val statusOnline = Color(0xFF4CAF50)
val statusOffline = Color(0xFFE53935)
