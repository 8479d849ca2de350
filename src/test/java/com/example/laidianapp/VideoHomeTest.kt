/*
 * Exercises the home tab against the server's seed data: notices, category titles, three video
 * grids, the banner, the all links and the video player screen. home() logs in, launches the main
 * screen and waits until each grid holds the first category's three videos. The tests then switch
 * categories, tap items, and check which intent was started or what the player plays. One test
 * empties the seeded categories and expects the all links to start nothing.
 */
package com.example.laidianapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.TestActivity
import com.example.laidianapp.activity.VideoActivity
import com.example.laidianapp.activity.VideoListActivity
import com.example.laidianapp.fragment.HomeFragment
import com.google.gson.JsonArray
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.youth.banner.Banner
import com.zm.basejava.utils.SpUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class VideoHomeTest : AppTestBase() {
    /**
     * Seeded media is served under files/seed/ on the test server, so expected URLs are built from
     * this base.
     */
    private val base get() = server.url() + "files/seed/"

    /**
     * Returns the text of tvName in each row of the given list.
     */
    private fun names(root: View, id: Int) = rows(root.findViewById(id)).map { it.findViewById<TextView>(R.id.tvName).text.toString() }

    private lateinit var main: MainActivity

    private fun home(): View {
        loggedIn()
        main = launch(MainActivity::class.java)
        val view = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        // All three grids must reach three rows before the view is returned, so the assertions do
        // not race the network load.
        waitFor("first category's videos") { listOf(R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3).all { names(view, it).size == 3 } }
        return view
    }

    private fun player(activity: VideoActivity) = activity.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)

    @Test
    fun homeShowsNoticesCategoriesGridsAndBanner() {
        val view = home()
        val notice = view.findViewById<TextView>(R.id.tvNotice)
        val banner = view.findViewById<Banner>(R.id.banner)
        waitFor("notices and banner") { notice.text.isNotEmpty() && banner.childCount == 2 }
        assertEquals("新用户注册即可投放来电广告", notice.text.toString())
        val titles = view.findViewById<MagicIndicator>(R.id.indicator).navigator.titleContainer
        assertEquals(listOf("推荐", "风景", "搞笑"), (0 until titles.childCount).map { (titles.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("海边日出", "街头美食", "林间溪流"), names(view, R.id.recyclerView1))
        assertEquals(listOf("城市夜景", "街头美食", "林间溪流"), names(view, R.id.recyclerView2))
        assertEquals(listOf("城市夜景", "海边日出", "林间溪流"), names(view, R.id.recyclerView3))

        click(titles.getChildAt(1))
        waitFor("second category's videos") {
            // The second category has a single video, shown in the first two grids; the third grid
            // is empty.
            listOf(R.id.recyclerView1, R.id.recyclerView2, R.id.recyclerView3).map { names(view, it) } == listOf(listOf("雪山云海"), listOf("雪山云海"), emptyList())
        }

        click(banner)
        val open = started(main)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        // Tapping the banner opens its image URL with ACTION_VIEW.
        assertEquals(base + "banner_home_1.png", open.dataString)

        click(view.findViewById(R.id.titleLayout))
        // The title area leads to a test screen with a version line and a list that has an
        // adapter.
        val test = launch(TestActivity::class.java, started(main))
        assertEquals("测试页面", test.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(test.findViewById<TextView>(R.id.tvLog).text.startsWith("当前版本号："))
        assertTrue(test.findViewById<RecyclerView>(R.id.recyclerView).adapter != null)

        // Advancing the main looper by 5400 ms moves the notice on to its next text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5400))
        assertEquals("商城满100元包邮", notice.text.toString())
    }

    @Test
    fun allOpensTheListOfThatCategoryAndKind() {
        val view = home()
        click(view.findViewById(R.id.tvAll2))
        val list = launch(VideoListActivity::class.java, started(main))
        assertEquals("推荐", list.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The second all link opens a list titled with the first category's name, showing the same
        // three videos as the second grid.
        waitFor("hot videos") { names(list.window.decorView, R.id.recyclerView) == listOf("城市夜景", "街头美食", "林间溪流") }
    }

    @Test
    fun allDoesNothingWhileThereAreNoCategories() {
        // The seeded categories are replaced with an empty array and put back in finally, so other
        // tests still see them even if this one fails.
        val categories = server.seed.remove("video_categories")
        server.seed.add("video_categories", JsonArray())
        try {
            loggedIn()
            main = launch(MainActivity::class.java)
            val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
            waitFor("notices") { home.requireView().findViewById<TextView>(R.id.tvNotice).text.isNotEmpty() }
            for (all in listOf(R.id.tvAll1, R.id.tvAll2, R.id.tvAll3)) click(home.requireView().findViewById(all))
            // None of the three taps may start the list screen or show any toast.
            assertTrue(generateSequence { started(main) }.none { it.component?.className == VideoListActivity::class.java.name })
            assertEquals(null, toast())
        } finally {
            server.seed.add("video_categories", categories)
        }
    }

    @Test
    fun tappedVideoPlaysLoopingUntilBack() {
        val view = home()
        click(rows(view.findViewById(R.id.recyclerView1))[0])
        // The first item of the first grid starts the video screen, which plays video_2 on a loop.
        val video = launch(VideoActivity::class.java, started(main))
        val player = player(video)
        assertEquals(base + "video_2.mp4", player.url)
        assertTrue(player.isLooping && player.isPlaying)
        // Pressing back releases the player and finishes the screen.
        video.onBackPressed()
        assertTrue(player.isReleased && !player.isPlaying)
        assertTrue(video.isFinishing)
    }

    @Test
    fun missingOrNonHttpUrlPlaysTheSavedVideo() {
        // With no url extra, or one that is not http, the player falls back to the URL saved under
        // video in SpUtil.
        SpUtil.save("video", base + "video_4.mp4")
        for (url in listOf(null, "/sdcard/DCIM/a.mp4")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java).putExtra("url", url)
            val player = player(launch(VideoActivity::class.java, intent))
            assertEquals(base + "video_4.mp4", player.url)
            assertTrue(player.isPlaying)
        }
    }
}
