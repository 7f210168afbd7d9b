/*
 * Runs TemplatesPresenter over the repository from TemplatesDependencyProvider, with a
 * hand-written view and a lifecycle owner that is resumed from the start. The test loads the first
 * page and then two next pages. Each view callback that ends a load bumps a counter, and the test
 * waits for it to reach 1, 2 and then 3. All three loads share one filter whose page the presenter
 * advances, so they must run in this order on the same object.
 */
package com.garlanex.templates.templates

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.common.base.template.TemplatesFilter
import com.garlanex.templates.domain.bean.SimpleTemplate
import com.garlanex.templates.domain.provider.TemplatesDependencyProvider
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The templates list as TemplatesFragment drives it: TemplatesPresenter over the repository of
 * TemplatesDependencyProvider, answered by the stand-in; a first page, then the next one appended.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesPresenterTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            AppServer.stop()
        }
    }

    /**
     * Records what the presenter shows: showTemplates replaces the list and keeps the total, while
     * appendTemplates adds to it. The calls counter counts hideProgress, appendTemplates,
     * showLoadMoreFail and showLoadMoreEnd, but not showTemplates, so the first page is counted
     * through its hideProgress.
     */
    private class Screen : TemplatesContract.ExpertBoardView {
        val shown = ArrayList<SimpleTemplate>()
        /**
         * Stays -1 until showTemplates reports a total.
         */
        var pages = -1
        var progress = false
        var error: Throwable? = null
        var calls = 0

        override fun showProgress() { progress = true }
        override fun hideProgress() { progress = false; calls++ }
        override fun showTemplates(templates: MutableList<SimpleTemplate>, total: Int) {
            shown.clear(); shown.addAll(templates); pages = total
        }
        override fun appendTemplates(templates: MutableList<SimpleTemplate>) { shown.addAll(templates); calls++ }
        override fun showLoadMoreFail(throwable: Throwable?) { error = throwable; calls++ }
        override fun showLoadMoreEnd() { calls++ }
        override fun showError(throwable: Throwable?) { error = throwable }
    }

    /**
     * The owner is already RESUMED when the presenter receives it, and nothing in the test moves
     * it to another state.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Returns when the counter reaches count or after 10 s, whichever comes first; it never fails
     * on its own.
     */
    private fun waitForCalls(screen: Screen, count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (screen.calls < count && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theFirstPageIsShownAndTheNextOneAppended() {
        val screen = Screen()
        val presenter = TemplatesPresenter(TemplatesDependencyProvider.provideTemplatesRepository(), owner)
        presenter.attachView(screen)
        // With this filter the answers come three ids per full page, eight ids over three pages.
        val filter = TemplatesFilter(5, 3)

        presenter.loadFirstPage(filter)
        waitForCalls(screen, 1)

        assertEquals(1, filter.page)
        assertEquals(listOf("T0001", "T0004", "T0002"), screen.shown.map { it.templateId })
        assertEquals("618大促海报", screen.shown[0].name)
        assertEquals(3, screen.pages)

        presenter.loadNextPage(filter)
        waitForCalls(screen, 2)

        assertEquals(2, filter.page)
        assertEquals(listOf("T0001", "T0004", "T0002", "T0005", "T0003", "T0008"), screen.shown.map { it.templateId })
        assertTrue(screen.error == null)

        // the last of the three pages is appended too
        presenter.loadNextPage(filter)
        waitForCalls(screen, 3)

        assertEquals(3, filter.page)
        assertEquals(listOf("T0001", "T0004", "T0002", "T0005", "T0003", "T0008", "T0006", "T0007"),
            screen.shown.map { it.templateId })
        assertTrue(screen.error == null)
    }
}
