/*
 * Shows APV categories that are reloaded every ten seconds, with a spinner before the first load,
 * a message when nothing is found, and otherwise a scrolling list of cards. A polling effect fills
 * the shared categories state. Each card can be clicked to show or hide its rules.
 */
package com.example.aldaysrp.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.unit.sp
import com.example.aldaysrp.data.APVCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun APVScreen(
    navToUpdate: () -> Unit,
    currentVersion: String
) {
    // Kept across recompositions and replaced only by the polling loop.
    var categories by remember { mutableStateOf(listOf<APVCategory>()) }
    // Becomes false after the first load attempt, whether it succeeds or fails, so a spinner only
    // appears before then.
    var isFirstLoad by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // -------------------- Update Banner --------------------
        UpdateBanner(
            navToUpdate,
            currentVersion
        )

        // -------------------- Puller LaunchedEffect --------------------
        LaunchedEffect(Unit) {
            // Keeps polling while this composable is shown; leaving the composition cancels the
            // effect's coroutine, which ends the loop.
            while (true) {
                // If a load throws, the previous list stays on screen and the next attempt still
                // follows.
                try {
                    // Loading runs on the IO dispatcher so it does not block the main thread; the
                    // state is set after returning.
                    val newData = withContext(Dispatchers.IO) { loadCategories() }
                    // The list is compared with equals, so equal data causes no new assignment and
                    // no recomposition.
                    if (newData != categories) categories = newData
                } catch (e: Exception) {}
                finally { isFirstLoad = false }
                // The ten-second wait starts after each load ends, so the real period is ten
                // seconds plus the load time.
                delay(10_000L)
            }
        }

        // -------------------- Content --------------------
        when {
            // The spinner shows only while the first attempt is still running and nothing has been
            // loaded.
            isFirstLoad && categories.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = textColor)
            }

            // Shows when the first attempt returned an empty list or failed before any data was
            // loaded.
            categories.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("Geen APV data gevonden", color = secondaryText)
            }

            else -> LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                // No key is given, so items and their remembered expanded state are tied to list
                // position.
                items(categories) { cat ->
                    APVCategoryCard(cat)
                }
            }
        }
    }
}

@Composable
fun APVCategoryCard(category: APVCategory, initiallyExpanded: Boolean = true) {
    // initiallyExpanded is read only on first composition; later changes to the argument are
    // ignored.
    var expanded by remember { mutableStateOf(initiallyExpanded) }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { expanded = !expanded },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = drawerTile)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(category.title, color = textColor, fontSize = 20.sp)

            // When collapsed, the card shows only the title.
            if (expanded) {
                Spacer(Modifier.height(8.dp))
                // Rules are drawn eagerly in a plain loop, so every rule of an expanded category
                // is composed at once.
                category.rules.forEach { rule ->
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = CardDefaults.cardColors(containerColor = drawerTile)
                    ) {
                        APVRuleContent(rule)
                    }
                }
            }
        }
    }
}
