/*
 * Robolectric UI tests for MainActivity. Each test edits FakeApi's bodies, launches the activity,
 * then drives the drawer and checks text through the Compose test rule. The waits poll the
 * semantics tree because replies come back over real sockets, and nextPoll moves the Compose main
 * clock forward so the screens refresh. Together the tests cover the home status card, the update
 * banner and screen, the drawer routes, and the APV and announcements lists.
 */
package com.example.aldaysrp

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val api = FakeApi()
    /**
     * An empty rule, because start() launches the activity inside each test, so a test can change
     * bodies before the first request.
     */
    private val compose = createEmptyComposeRule()

    /**
     * The API rule is outermost. The server is therefore running and ApiClient retargeted before
     * the compose rule starts, and the server shuts down only after that rule ends.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(api).around(compose)

    // Launches MainActivity through the manifest, as the launcher does, against the API's bodies so far.
    private fun start() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Matches substrings across all nodes, so a partial text such as a status prefix counts, and
     * several matches do not throw.
     */
    private fun shows(text: String) =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to ten seconds, which covers the network round trip to the local server.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }

    private fun waitGone(text: String) = compose.waitUntil(10_000) { !shows(text) }

    // Opens a route through the drawer's tile.
    private fun open(tile: String) {
        // The drawer opens through the top bar's icon, which is found by its content description.
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(tile).performClick()
    }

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

        // Changed after launch, so only the next poll picks it up; that is why the clock is
        // advanced before the wait.
        api.bodies["/status"] = """{"online":false,"players":0,"maxPlayers":32,"serverName":"Aldays Nacht"}"""
        nextPoll()
        waitFor("Aldays Nacht")
        compose.onNodeWithText("Status: Offline").assertIsDisplayed()
        compose.onNodeWithText("Spelers: 0/32").assertIsDisplayed()
    }

    @Test
    fun homeShowsTheOfflinePlaceholderWhenTheApiCantBeReached() {
        // With no status body the server drops the connection, and home is expected to show the
        // offline placeholder with zero of zero players.
        api.bodies.remove("/status")
        start()
        waitFor("FiveM Server")
        compose.onNodeWithText("Status: Offline").assertIsDisplayed()
        compose.onNodeWithText("Spelers: 0/0").assertIsDisplayed()
    }

    @Test
    fun updateBannerShowsOnEachScreenOnlyWhileTheLatestVersionIsNewer() {
        // The installed version is 1.0, as the update screen tests assert, so 1.1 is newer and the
        // banner is expected on every screen.
        api.bodies["/version"] = """{"version":"1.1","downloadUrl":"https://example.org/aldays.apk"}"""
        start()
        waitFor("Nieuwe update beschikbaar! (v1.1)")
        for (tile in listOf("APV", "Announcements")) {
            open(tile)
            waitFor("Nieuwe update beschikbaar! (v1.1)")
        }

        // Setting the latest version to 1.0, equal to the installed one, makes it not newer, so
        // the banner must go away after the next poll.
        api.bodies["/version"] = """{"version":"1.0","downloadUrl":"https://example.org/aldays.apk"}"""
        nextPoll()
        waitGone("Nieuwe update beschikbaar!")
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
            // Checks that the drawer has closed: its Announcements tile must no longer be
            // displayed.
            compose.onNodeWithText("Announcements").assertIsNotDisplayed()
        }
    }

    /**
     * Two categories, the first with two rules, shared by both APV tests.
     */
    private val apv = """[{"title":"Algemeen","rules":["Blijf in je rol.","Geen spam."]},
        {"title":"Verkeer","rules":["Rijd rechts."]}]"""

    @Test
    fun apvShowsEachCategoryWithItsRules() {
        api.bodies["/apv"] = apv
        start()
        open("APV")
        waitFor("Algemeen")
        for (text in listOf("Blijf in je rol.", "Geen spam.", "Verkeer", "Rijd rechts.")) {
            compose.onNodeWithText(text).assertIsDisplayed()
        }
    }

    @Test
    fun apvCategoryTapFoldsAndUnfoldsItsRules() {
        api.bodies["/apv"] = apv
        start()
        open("APV")
        waitFor("Geen spam.")
        // Tapping a title folds only its own category, so the other category's rule stays shown.
        compose.onNodeWithText("Algemeen").performClick()
        waitGone("Geen spam.")
        compose.onNodeWithText("Rijd rechts.").assertIsDisplayed()
        compose.onNodeWithText("Algemeen").performClick()
        waitFor("Geen spam.")
    }

    @Test
    fun announcementsShowEachTitleWithItsContent() {
        api.bodies["/announcements"] = """[{"title":"Onderhoud","content":"Vanavond offline."},
            {"title":"Event","content":"Zaterdag race."}]"""
        start()
        open("Announcements")
        waitFor("Onderhoud")
        for (text in listOf("Vanavond offline.", "Event", "Zaterdag race.")) {
            compose.onNodeWithText(text).assertIsDisplayed()
        }
    }

    @Test
    fun listsThatCantBeFetchedOnTheFirstLoadShowTheirEmptyText() {
        // Both fetches fail, so the first load brings no data and each list shows its empty text.
        api.bodies.remove("/apv")
        api.bodies.remove("/announcements")
        start()
        open("APV")
        waitFor("Geen APV data gevonden")
        open("Announcements")
        waitFor("Geen announcements gevonden")
    }

    @Test
    fun updateScreenFromTheBannerOpensTheDownloadAddress() {
        api.bodies["/version"] = """{"version":"1.2","downloadUrl":"https://example.org/aldays-1.2.apk"}"""
        start()
        waitFor("Klik hier om te updaten.")
        // The banner's text leads to the update screen.
        compose.onNodeWithText("Klik hier om te updaten.").performClick()
        waitFor("Nieuwste versie: 1.2")
        compose.onNodeWithText("Geïnstalleerde versie: 1.0").assertIsDisplayed()
        // Robolectric records the started activity instead of opening a browser, so the intent can
        // be read back below.
        compose.onNodeWithText("Download v1.2").performClick()

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/aldays-1.2.apk", intent.dataString)
    }

    @Test
    fun updateScreenHasNoDownloadWithoutANewerVersion() {
        // 0.9 is older than the installed 1.0, so the download button must not exist at all, which
        // is stricter than merely being hidden.
        api.bodies["/version"] = """{"version":"0.9","downloadUrl":"https://example.org/aldays-0.9.apk"}"""
        start()
        open("Update")
        waitFor("Nieuwste versie: 0.9")
        compose.onNodeWithText("Geïnstalleerde versie: 1.0").assertIsDisplayed()
        compose.onNodeWithText("Download", substring = true).assertDoesNotExist()
    }
}
