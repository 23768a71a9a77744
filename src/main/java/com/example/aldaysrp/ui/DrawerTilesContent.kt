/*
 * Builds the navigation drawer body: a title header followed by four tiles for the home, apv,
 * announcements and update routes. A tile is marked selected only when its route string equals
 * currentRoute, so a null route highlights none. A tap first navigates, then launches a coroutine
 * in the caller's scope to close the drawer, since DrawerState.close suspends.
 */
package com.example.aldaysrp.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Conteúdo do menu lateral: cada item navega para a sua rota e fecha o menu.
@Composable
internal fun ColumnScope.DrawerTilesContent(
    currentRoute: String?,
    navController: NavHostController,
    scope: CoroutineScope,
    drawerState: DrawerState
) {
    Spacer(Modifier.height(32.dp))
    Text(
        text = "AldaysRP",
        color = textColor,
        fontSize = 24.sp,
        modifier = Modifier.padding(horizontal = 20.dp)
    )
    Spacer(Modifier.height(24.dp))

    // launchSingleTop stops a tap on the route already on top from pushing a duplicate copy of it
    // onto the back stack.
    DrawerTileItem(
        title = "Home",
        selected = currentRoute == "home",
        onClick = {
            navController.navigate("home") { launchSingleTop = true }
            scope.launch { drawerState.close() }
        }
    )
    // close() runs in a launched coroutine, so onClick returns immediately while the drawer
    // animates shut.
    DrawerTileItem(
        title = "APV",
        selected = currentRoute == "apv",
        onClick = {
            navController.navigate("apv") { launchSingleTop = true }
            scope.launch { drawerState.close() }
        }
    )
    DrawerTileItem(
        title = "Announcements",
        selected = currentRoute == "announcements",
        onClick = {
            navController.navigate("announcements") { launchSingleTop = true }
            scope.launch { drawerState.close() }
        }
    )
    DrawerTileItem(
        title = "Update",
        selected = currentRoute == "update",
        onClick = {
            navController.navigate("update") { launchSingleTop = true }
            scope.launch { drawerState.close() }
        }
    )
}
