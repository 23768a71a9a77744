/*
 * Routing table for the main area. A NavHost that starts at home maps four route names to screens,
 * and each screen gets the shared controller and the installed version. The whole host is padded
 * by the caller's innerPadding.
 */
package com.example.aldaysrp.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

@Composable
fun MainPageContent(
    navController: NavHostController,
    currentVersion: String,
    innerPadding: PaddingValues
) {
    NavHost(navController, startDestination = "home", modifier = Modifier.padding(innerPadding)) {
        composable("home") { HomeRouteContent(navController, currentVersion, it) }
        composable("apv") { ApvRouteContent(navController, currentVersion, it) }
        composable("announcements") {
            // This screen gets a callback instead of the controller, and calling it pushes the
            // update route onto the back stack.
            AnnouncementsScreen({ navController.navigate("update") }, currentVersion)
        }
        composable("update") { UpdateScreen(currentVersion) }
    }
}
