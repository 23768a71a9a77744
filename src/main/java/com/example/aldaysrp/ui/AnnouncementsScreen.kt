/*
 * Shows announcements below an update banner, polling the API every ten seconds and keeping the
 * fetched list and a first-load flag in remembered state. The polling coroutine writes that state,
 * and the body redraws as one of three views: a spinner, an empty message, or a scrolling list of
 * AnnouncementCard items. Fetch errors are swallowed, so the loop keeps polling.
 */
package com.example.aldaysrp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.aldaysrp.data.Announcement
import com.example.aldaysrp.data.ApiClient
import kotlinx.coroutines.delay

@Composable
fun AnnouncementsScreen(navToUpdate: () -> Unit, currentVersion: String) {
    // Starts empty and is replaced only when a fetch returns a list that is not equal to the
    // current one.
    var announcements by remember { mutableStateOf(listOf<Announcement>()) }
    // Stays true until the first fetch attempt finishes, whether it succeeds or fails.
    var isFirstLoad by remember { mutableStateOf(true) }

    Column(Modifier.fillMaxSize().background(darkBackground)) {

        // --- Update Banner boven de announcements ---
        UpdateBanner(
            navToUpdate = navToUpdate,
            currentVersion = currentVersion
        )

        // --- Announcements auto refresh ---
        LaunchedEffect(Unit) {
            // The effect is keyed on Unit, so it starts once on first composition and is cancelled
            // when the screen leaves composition.
            while (true) {
                try {
                    val data = ApiClient.instance.getAnnouncements()
                    // List equality compares element by element with equals, so an unchanged
                    // response leaves the state untouched.
                    if (data != announcements) {
                        announcements = data
                    }
                } catch (_: Exception) {
                    // Fouten negeren; bij de volgende refresh opnieuw proberen
                } finally {
                    // Clearing the flag in finally means a failed first fetch falls through to the
                    // empty message instead of leaving the spinner showing.
                    isFirstLoad = false
                }
                delay(10000) // 10 sec auto-refresh
            }
        }

        // The spinner shows only while the first attempt is still pending and nothing has loaded.
        if (isFirstLoad && announcements.isEmpty()) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = textColor)
            }
        } else if (announcements.isEmpty()) {
            // Reached after the first attempt when the server returned an empty list or every
            // fetch so far has failed.
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("Geen announcements gevonden", color = secondaryText)
            }
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                // No key is passed, so items are tracked by their position in the list.
                items(announcements) { announcement ->
                    AnnouncementCard(announcement)
                }
            }
        }
    }
}

@Composable
fun AnnouncementCard(announcement: Announcement) {
    Card(
        colors = CardDefaults.cardColors(containerColor = drawerTile),
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Column(Modifier.padding(18.dp)) {
            Text(
                announcement.title,
                color = textColor,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(6.dp))
            // The title and body are separated by a thin divider, with 6 dp of space above it and
            // 10 dp below.
            Divider(color = dividerColor, thickness = 1.dp)
            Spacer(Modifier.height(10.dp))
            Text(
                announcement.content,
                color = secondaryText,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
