/*
 * Update screen. It fetches the latest published version once when it enters composition, then
 * shows the installed and latest versions. A download button appears only when the latest version
 * is newer and comes with an address. The reply is held in remembered state, so its arrival
 * recomposes the screen; a failed fetch leaves the state null.
 */
package com.example.aldaysrp.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.aldaysrp.data.ApiClient
import com.example.aldaysrp.data.AppVersion

@Composable
fun UpdateScreen(currentVersion: String) {
    val context = LocalContext.current
    var latestApp by remember { mutableStateOf<AppVersion?>(null) }
    // Keyed on Unit, so the fetch runs once each time the screen enters composition, not on every
    // recomposition, and leaving the screen cancels it.
    LaunchedEffect(Unit) {
        // Without the API the screen still shows the installed version.
        try {
            latestApp = ApiClient.instance.getLatestAppVersion()
        } catch (e: Exception) {}
    }
    val latestVersion = latestApp?.version
    val downloadUrl = latestApp?.downloadUrl
    // True when the installed version is older than the latest. For example, installed 1.0 against
    // 1.1 gives true. With no known latest version the comparison is against 0.0, and 1.0 is not
    // older than that, so the result is false.
    val newer = isVersionOlder(currentVersion, latestVersion ?: "0.0")

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Update", color = textColor, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text("Geïnstalleerde versie: $currentVersion", color = secondaryText, fontSize = 16.sp)
        Text("Nieuwste versie: ${latestVersion ?: "onbekend"}", color = secondaryText, fontSize = 16.sp)
        // Both conditions must hold, so a newer version that has no address shows no button and no
        // message.
        if (newer && downloadUrl != null) {
            Button(
                onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))) },
                colors = ButtonDefaults.buttonColors(containerColor = updateButtonColor)
            ) {
                Text("Download v$latestVersion", color = textColor)
            }
        } else if (latestVersion != null && !newer) {
            // Shown only when a latest version is known and is not newer; while the version is
            // unknown, neither this line nor the button appears.
            Text("Je hebt de nieuwste versie.", color = textColor, fontSize = 16.sp)
        }
    }
}
