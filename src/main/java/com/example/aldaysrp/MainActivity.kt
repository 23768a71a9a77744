/*
 * Entry activity: on creation it sets Compose content that draws MainPage inside a Material 3 dark
 * color scheme.
 */
package com.example.aldaysrp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import com.example.aldaysrp.ui.MainPage

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires the superclass call, and an activity that skips it fails at launch.
        super.onCreate(savedInstanceState)
        // Dark, so that the top bar's title and menu icon show light on the dark background.
        setContent { MaterialTheme(colorScheme = darkColorScheme()) { MainPage() } }
    }
}
