/*
 * A runnable demonstration rather than a check. It launches MainActivity under Robolectric against
 * the API, either at ApiClient's default address or at the address given in the api.url system
 * property. It waits for the home screen's status card, prints every text node, and writes a PNG
 * screenshot of the window. Native graphics mode is needed so that pixels are really drawn for the
 * capture.
 */
package com.example.aldaysrp

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.example.aldaysrp.data.ApiClient
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start, not a test: MainActivity under Robolectric against the API (ApiClient's address,
 * or -Dapi.url), waits for the home screen's status card, prints the screen's text, writes target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowHome {
    /**
     * This rule launches MainActivity itself, before the test body runs.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule sets the address before the compose rule launches the activity, so even the
     * first requests go to it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // Without the property, ApiClient keeps its default address.
            System.getProperty("api.url")?.let { ApiClient.baseUrl = it }
        }
    }).around(compose)

    @Test
    fun show() {
        // The player line marks the moment the status card has appeared, whether it came from the
        // API or from the offline placeholder.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Spelers:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }

        val window = compose.activity.window
        // Sized to the decor view, so the capture covers the whole window, including the top bar.
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The copy completes asynchronously, and its empty listener is posted to the main looper.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        // Running the main looper's queued work lets the pending copy finish before the bitmap is
        // written.
        shadowOf(Looper.getMainLooper()).idle()
        // PNG is lossless, so the quality argument has no effect; the path is resolved from the
        // working directory.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
