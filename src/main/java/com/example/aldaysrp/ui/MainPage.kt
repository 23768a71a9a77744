/*
 * Builds the app's main screen from a modal navigation drawer around a scaffold, and provides a
 * home screen that polls the server status and the latest app version. MainPage creates the
 * navigation controller, drawer state and coroutine scope once and hands them to
 * DrawerTilesContent and TopBarContent, while the route of the current back stack entry goes to
 * the drawer content. HomeScreen and UpdateBanner each run their own 15-second polling loop, tied
 * to the time they stay composed. isVersionOlder compares the installed version name with the
 * fetched one to decide whether the update card appears.
 */
package com.example.aldaysrp.ui

import androidx.compose.animation.animateColorAsState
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.aldaysrp.data.ApiClient
import com.example.aldaysrp.data.AppVersion
import com.example.aldaysrp.data.ServerStatus
import kotlinx.coroutines.delay

@Composable
fun MainPage() {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Flag 0 requests no extra package details; only the version name is read from the result.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    // A null version name falls back to "0.0", which compares as all zeros, so any fetched version
    // with a non-zero part counts as newer.
    val currentVersion = packageInfo.versionName ?: "0.0"
    // Delegating through `by` recomposes this function whenever the back stack changes, so the
    // route passed to the drawer stays current; it is null while no destination is active.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = darkBackground) {
                DrawerTilesContent(currentRoute, navController, scope, drawerState)
            }
        }
    ) {
        Scaffold(
            containerColor = darkBackground,
            topBar = {
                TopBarContent(scope, drawerState)
            }
        ) { innerPadding ->
            MainPageContent(
                navController = navController,
                currentVersion = currentVersion,
                innerPadding = innerPadding
            )
        }
    }
}

@Composable
fun DrawerTileItem(
    title: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The selection flag only picks the target colour; the next line animates toward it, so
    // switching tiles fades the colour instead of jumping.
    val background = if (selected) selectedTile else drawerTile
    val backgroundAnimated by animateColorAsState(background, label = "")

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundAnimated)
    ) {
        Box(
            modifier = Modifier.padding(vertical = 14.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = title,
                color = textColor,
                fontSize = 18.sp,
                modifier = Modifier.padding(start = 16.dp)
            )
        }
    }
}

@Composable
fun UpdateBanner(navToUpdate: () -> Unit, currentVersion: String) {
    // Stays null until the first successful fetch, and the banner renders nothing while it is
    // null.
    var latestApp by remember { mutableStateOf<AppVersion?>(null) }
    // With a Unit key the loop starts once each time the banner enters composition and is
    // cancelled when it leaves; delay is where that cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            try {
                // Any exception is swallowed, so a failed poll keeps the previous result on screen
                // instead of clearing it.
                latestApp = ApiClient.instance.getLatestAppVersion()
            } catch(e: Exception) {}
            delay(15_000)
        }
    }
    // The early return leaves the banner empty until a version has arrived.
    val latest = latestApp ?: return
    // A missing server version falls back to "0.0", which isVersionOlder never reports as newer
    // than any current version, so the banner stays hidden.
    val latestVersion = latest.version ?: "0.0"
    if (isVersionOlder(currentVersion, latestVersion)) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .clickable { navToUpdate() },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = updateButtonColor)
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text("Nieuwe update beschikbaar! (v$latestVersion)", color = textColor, fontWeight = FontWeight.Bold)
                Text("Klik hier om te updaten.", color = textColor, fontSize = 14.sp)
            }
        }
    }
}

/**
 * Compares dot-separated versions part by part as integers and returns true only when current is
 * strictly lower than latest.
 */
fun isVersionOlder(current: String, latest: String): Boolean {
    // A part that does not parse becomes 0, so "1.2-beta" reads as [1, 0] and is older than "1.1".
    val curParts = current.split(".").map { it.toIntOrNull() ?: 0 }
    val latParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
    // The shorter list is padded with zeros, so "1.0" and "1" compare equal; numeric comparison
    // makes "1.2" older than "1.10" because 2 < 10.
    for (i in 0 until maxOf(curParts.size, latParts.size)) {
        val c = curParts.getOrElse(i) { 0 }
        val l = latParts.getOrElse(i) { 0 }
        // The first differing part decides the result; later parts are never checked.
        if (c < l) return true
        if (c > l) return false
    }
    // Reached only when every part is equal, so equal versions are not older.
    return false
}

@Composable
fun HomeScreen(navToUpdate: () -> Unit, currentVersion: String) {
    // Null only until the first poll finishes, because a failed call also stores a value.
    var serverStatus by remember { mutableStateOf<ServerStatus?>(null) }
    LaunchedEffect(Unit) {
        while (true) {
            try {
                // On success the server's own values replace the previous status.
                serverStatus = ApiClient.instance.getServerStatus()
            } catch (e: Exception) {
                // On failure an offline placeholder with zero players is stored, so the card reads
                // Offline instead of disappearing or keeping stale data.
                serverStatus = ServerStatus(
                    online = false,
                    players = 0,
                    maxPlayers = 0,
                    serverName = "FiveM Server"
                )
            }
            // Polls every 15 seconds for as long as the screen stays composed; leaving composition
            // cancels the loop here.
            delay(15_000)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.padding(top = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Takes no space until a newer version has been fetched, so the welcome text sits at
            // the top in the usual case.
            UpdateBanner(navToUpdate, currentVersion)
            Text(
                text = "Welkom bij",
                color = textColor,
                fontSize = 22.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "AldaysRP",
                color = textColor,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The status card appears only after the first poll, whether it succeeded or failed.
            serverStatus?.let { status ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .padding(vertical = 8.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = statusCardBackground)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = status.serverName,
                            color = statusText,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The status word and its colour both come from the same online flag,
                            // so they always match.
                            Text(
                                text = "Status: ${if (status.online) "Online" else "Offline"}",
                                color = if (status.online) statusOnline else statusOffline,
                                fontSize = 16.sp
                            )
                            Text(
                                text = "Spelers: ${status.players}/${status.maxPlayers}",
                                color = textColor,
                                fontSize = 16.sp
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Gebruik het menu linksboven om te navigeren.",
                color = secondaryText,
                fontSize = 16.sp
            )
        }
    }
}
