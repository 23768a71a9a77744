/*
 * Renders the "apv" route through APVScreen, giving it a navigate-to-"update" callback and the
 * current version.
 */
package com.example.aldaysrp.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Conteúdo da rota "apv".
@Composable
internal fun AnimatedContentScope.ApvRouteContent(
    navController: NavHostController,
    currentVersion: String,
    entry: NavBackStackEntry
) {
    // No launchSingleTop here, so each call pushes another "update" entry.
    APVScreen({ navController.navigate("update") }, currentVersion)
}
