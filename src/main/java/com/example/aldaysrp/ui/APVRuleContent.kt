/*
 * Fetches the APV rule categories in one blocking call and draws a single rule as padded text in
 * the secondary color. Because runBlocking rethrows, a failed request reaches the caller as an
 * exception, and that caller has to catch it.
 */
package com.example.aldaysrp.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.aldaysrp.data.APVCategory
import com.example.aldaysrp.data.ApiClient
import kotlinx.coroutines.runBlocking

// Blocks until the API answers, so APVScreen calls it on the IO dispatcher.
fun loadCategories(): List<APVCategory> = runBlocking { ApiClient.instance.getApvCategories() }

@Composable
fun APVRuleContent(rule: String) {
    Text(rule, color = secondaryText, fontSize = 16.sp, modifier = Modifier.padding(12.dp))
}
