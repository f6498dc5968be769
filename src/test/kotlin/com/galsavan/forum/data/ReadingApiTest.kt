/*
 * Reading through the app's ForumRepository against the stub forum server: the forum list, a
 * forum's threads page by page, a thread with its posts and the author filter, and search.
 */
package com.galsavan.forum.data

import com.galsavan.forum.TestForum
import com.galsavan.forum.stub.ForumServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test gets its own stub server: setUp starts it through TestForum.start and tearDown stops
 * it.
 */
@RunWith(RobolectricTestRunner::class)
class ReadingApiTest {
    private lateinit var server: ForumServer
    /**
     * This is a getter, not a stored field, so every use of repo builds a new ForumRepository.
     */
    private val repo get() = ForumRepository()

    @Before fun setUp() { server = TestForum.start() }
    @After fun tearDown() = server.stop()

    @Test
    fun forumListHasCategoriesWithTheirForums() = runBlocking {
        val cats = repo.forumList().categories
        assertTrue(cats.isNotEmpty())
        val forums = cats.flatMap { it.forums }
        assertTrue(forums.all { it.fid > 0 && it.name.isNotEmpty() })
        // The list and its set of fids have equal sizes only when no forum id occurs twice,
        // whether within one category or across two.
        assertEquals(forums.size, forums.map { it.fid }.toSet().size)
    }

    @Test
    fun threadListPagesWithoutOverlap() = runBlocking {
        val first = repo.threadList(page = 1, perPage = 2)
        val second = repo.threadList(page = 2, perPage = 2)
        assertEquals(2, first.items.size)
        assertTrue(first.pagination.hasMore)
        // The tids of page 1 and page 2 must share none, so page 2 starts after the two threads of
        // page 1.
        assertTrue(first.items.map { it.tid }.intersect(second.items.map { it.tid }.toSet()).isEmpty())
        // The test expects 100 per page to hold every thread, so the item count must equal the
        // total and hasMore must be false.
        val all = repo.threadList(perPage = 100)
        assertEquals(all.pagination.total, all.items.size)
        assertFalse(all.pagination.hasMore)
    }

    @Test
    fun aThreadWithItsPostsAndTheAuthorFilter() = runBlocking {
        // Takes the first thread with at least one reply, so its detail should carry more than one
        // post.
        val tid = repo.threadList(perPage = 100).items.first { it.replies > 0 }.tid
        val detail = repo.threadDetail(tid)
        assertEquals(tid, detail.thread.tid)
        assertTrue(detail.posts.items.size > 1)
        val author = detail.thread.authorId
        // Filtering by the thread's own author must return a non-empty list in which every post
        // has that author.
        val own = repo.postList(tid, authorId = author).items
        assertTrue(own.isNotEmpty() && own.all { it.authorId == author })
    }

    @Test
    fun searchFindsAThreadBySubject() = runBlocking {
        val thread = repo.threadList(perPage = 1).items.first()
        val found = repo.searchThread(thread.subject.take(2)).items
        assertTrue(found.any { it.tid == thread.tid })
    }
}
