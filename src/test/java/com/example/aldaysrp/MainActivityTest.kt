package com.example.aldaysrp

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val api = FakeApi()
    private val compose = createEmptyComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(compose)

    // Launches MainActivity through the manifest, as the launcher does, against the API's bodies so far.
    private fun start() = ActivityScenario.launch(MainActivity::class.java)

    private fun shows(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }

    private fun waitGone(text: String) = compose.waitUntil(10_000) { !shows(text) }

    // Fires the screens' next poll.
    private fun nextPoll() = compose.mainClock.advanceTimeBy(15_000)

    @Test
    fun startShowsTopBarAndHomeWithTheServerName() {
        start()
        waitFor("Aldays Test")
        compose.onNodeWithText("Welkom bij").assertIsDisplayed()
        compose.onNodeWithContentDescription("Menu").assertIsDisplayed()
    }

    @Test
    fun homeStatusCardFollowsTheApi() {
        start()
        waitFor("Aldays Test")
        compose.onNodeWithText("Status: Online").assertIsDisplayed()
        compose.onNodeWithText("Spelers: 12/64").assertIsDisplayed()

        api.bodies["/status"] = """{"online":false,"players":0,"maxPlayers":32,"serverName":"Aldays Nacht"}"""
        nextPoll()
        waitFor("Aldays Nacht")
        compose.onNodeWithText("Status: Offline").assertIsDisplayed()
        compose.onNodeWithText("Spelers: 0/32").assertIsDisplayed()
    }

    @Test
    fun homeShowsTheOfflinePlaceholderWhenTheApiCantBeReached() {
        api.bodies.remove("/status")
        start()
        waitFor("FiveM Server")
        compose.onNodeWithText("Status: Offline").assertIsDisplayed()
        compose.onNodeWithText("Spelers: 0/0").assertIsDisplayed()
    }

    @Test
    fun updateBannerShowsOnlyForANewerVersionOnEachScreenAndOpensTheUpdateScreen() {
        api.bodies["/version"] = """{"version":"1.1","downloadUrl":"https://example.org/aldays.apk"}"""
        start()
        waitFor("Nieuwe update beschikbaar! (v1.1)")
        for (tile in listOf("APV", "Announcements")) {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText(tile).performClick()
            waitFor("Nieuwe update beschikbaar! (v1.1)")
        }

        api.bodies["/version"] = """{"version":"0.9","downloadUrl":"https://example.org/aldays.apk"}"""
        nextPoll()
        waitGone("Nieuwe update beschikbaar!")
        api.bodies["/version"] = """{"version":"1.0.1","downloadUrl":"https://example.org/aldays.apk"}"""
        nextPoll()
        waitFor("Nieuwe update beschikbaar! (v1.0.1)")
        api.bodies["/version"] = """{"version":"1.0","downloadUrl":"https://example.org/aldays.apk"}"""
        nextPoll()
        waitGone("Nieuwe update beschikbaar!")
        api.bodies["/version"] = """{"version":"2.0","downloadUrl":"https://example.org/aldays.apk"}"""
        nextPoll()
        waitFor("Nieuwe update beschikbaar! (v2.0)")
        compose.onNodeWithText("Klik hier om te updaten.").performClick()
        waitFor("Geïnstalleerde versie: 1.0")
    }

    @Test
    fun drawerTilesOpenTheirRouteAndCloseTheDrawer() {
        start()
        waitFor("Welkom bij")
        for ((tile, screenText) in listOf(
            "APV" to "Geen APV data gevonden",
            "Announcements" to "Geen announcements gevonden",
            "Update" to "Geïnstalleerde versie",
            "Home" to "Welkom bij"
        )) {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText(tile).assertIsDisplayed().performClick()
            waitFor(screenText)
            compose.onNodeWithText("Announcements").assertIsNotDisplayed()
        }
    }
}
