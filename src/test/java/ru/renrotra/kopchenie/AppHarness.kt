/*
 * Starts the app as its users do, MainActivity under Robolectric, against the backend stand-in
 * from stubs/ started in this JVM on 127.0.0.1. The stand-in keeps one port for the whole JVM
 * (ApiClient is built once from ApiConfig), so it can be stopped and started again in a test.
 */
package ru.renrotra.kopchenie

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.testing.WorkManagerTestInitHelper
import java.net.ServerSocket
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import stubs.BackendStub

@RunWith(AndroidJUnit4::class)
abstract class AppHarness {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: Application get() = ApplicationProvider.getApplicationContext()
    var stub: BackendStub? = null
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun freshApp() {
        // Robolectric makes a new Application for each test; the view-model factory keeps the first.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    @After
    fun stopAll() {
        scenario?.close()
        stub?.stop()
    }

    fun startBackend(): BackendStub = BackendStub(PORT).also { stub = it }

    fun launch() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
    }

    fun onActivity(block: (MainActivity) -> Unit) {
        checkNotNull(scenario).onActivity(block)
    }

    val vm: AppViewModel
        get() {
            var vm: AppViewModel? = null
            onActivity { vm = ViewModelProvider(it)[AppViewModel::class.java] }
            return checkNotNull(vm)
        }

    /** Lets the main looper run (as compose.waitUntil does not) until the condition holds. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    fun waitFor(text: String, substring: Boolean = false) = await(text) { shown(text, substring) }

    fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /** Scrolls the screen's list to the text, if it has one, and taps it. */
    fun tap(text: String, substring: Boolean = false) {
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(hasText(text, substring)) }
        }
        compose.onNodeWithText(text, substring).performClick()
        compose.waitForIdle()
    }

    fun back() {
        compose.onAllNodesWithContentDescription("Назад")[0].performClick()
        compose.waitForIdle()
    }

    /** Types into the screen's text field at index, counted top to bottom. */
    fun field(index: Int, text: String) {
        compose.onAllNodes(hasSetTextAction())[index].apply { performTextClearance(); performTextInput(text) }
    }

    /** Every text that the screen shows now, top to bottom. */
    fun screenTexts(): List<String> = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    companion object {
        val PORT: Int = ServerSocket(0).use { it.localPort }.also {
            System.setProperty("kopchenie.api", "http://127.0.0.1:$it/api/")
        }
    }
}
