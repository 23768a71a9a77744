/*
 * Draws the top app bar titled AldaysRP, whose menu icon opens the navigation drawer controlled by
 * drawerState.
 */
package com.example.aldaysrp.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Barra superior com o botão que abre o menu lateral.
@Composable
internal fun TopBarContent(
    scope: CoroutineScope,
    drawerState: DrawerState
) {
    // DrawerState.open suspends while the drawer animates, so it is launched in the supplied scope
    // rather than called from the click handler directly; the content description labels the icon
    // for accessibility services.
    TopAppBar(
        title = { Text("AldaysRP") },
        navigationIcon = {
            IconButton(
                onClick = { scope.launch { drawerState.open() } }
            ) { Icon(Icons.Filled.Menu, contentDescription = "Menu") }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = darkBackground)
    )
}
