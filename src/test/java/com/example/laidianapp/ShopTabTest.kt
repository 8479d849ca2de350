/*
 * Tests the shop tab of MainActivity: the banner, the category strip and the goods grid loaded
 * from the server's seed. It also covers the full category list behind 全部, the goods list of one
 * category, and the search screen with its history. shop() logs in, opens the tab and returns the
 * activity with the fragment's view. Other screens are launched from the intents the taps started.
 * One test edits the seed and puts it back in finally, so later tests see every category.
 */
package com.example.laidianapp

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.GenduoStypesActivity
import com.example.laidianapp.activity.GoodsDetailsActivity
import com.example.laidianapp.activity.GoodsListActivity
import com.example.laidianapp.activity.SosoActivity
import com.example.laidianapp.fragment.ShopFragment
import com.youth.banner.Banner
import com.zm.basejava.view.flowloayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Test

class ShopTabTest : AppTestBase() {
    private fun shop(): Pair<MainActivity, View> {
        loggedIn()
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvShop))
        // The tab's fragment is found by type; first throws if the tab did not add it.
        return main to main.supportFragmentManager.fragments.first { it is ShopFragment }.requireView()
    }

    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    private fun count(rv: RecyclerView) = rv.adapter!!.itemCount

    @Test
    fun shopTabShowsBannerFourCategoriesAllAndGoods() {
        val (_, shop) = shop()
        val types = shop.findViewById<RecyclerView>(R.id.recyclerView0)
        val goods = shop.findViewById<RecyclerView>(R.id.recyclerView)
        val banner = shop.findViewById<Banner>(R.id.banner)
        // With five seeded categories, the strip shows the first four plus a fifth entry, 全部.
        waitFor("shop tab") { count(types) == 5 && count(goods) > 0 && banner.childCount == 1 }
        assertEquals(listOf("数码", "家居", "食品", "服饰", "全部"), texts(types, R.id.tvType))
        val first = rows(goods)[0]
        assertEquals("蓝牙耳机 无线降噪", first.findViewById<TextView>(R.id.tvName).text)
        assertEquals("￥99.00", first.findViewById<TextView>(R.id.tvDisPrice).text)
        assertEquals("￥199.00", first.findViewById<TextView>(R.id.tvPrice).text)
    }

    @Test
    fun fewerThanFiveCategoriesAreAllShown() {
        // The seed's categories are replaced by a copy, and the original is kept to restore.
        val categories = server.seed.remove("categories").asJsonArray
        // Removing index 4 before index 3 keeps index 3 pointing at the fourth category, leaving
        // three.
        server.seed.add("categories", categories.deepCopy().apply { remove(4); remove(3) })
        try {
            val (_, shop) = shop()
            val types = shop.findViewById<RecyclerView>(R.id.recyclerView0)
            // With three categories all of them show, and no 全部 entry is added.
            waitFor("three categories") { count(types) == 3 }
            assertEquals(listOf("数码", "家居", "食品"), texts(types, R.id.tvType))
        } finally {
            server.seed.add("categories", categories)
        }
    }

    @Test
    fun allOpensEveryCategoryAndACategoryItsGoods() {
        val (main, shop) = shop()
        val types = shop.findViewById<RecyclerView>(R.id.recyclerView0)
        waitFor("categories") { count(types) == 5 }
        click(rows(types)[0])
        val digital = started(main)!!
        assertEquals(GoodsListActivity::class.java.name, digital.component!!.className)
        // A category opens GoodsListActivity with its id, which is 1 for 数码.
        assertEquals(1, digital.getIntExtra("id", 0))
        click(rows(types)[4])
        // 全部 opens the full list, whose names must match the seed in order.
        val more = launch(GenduoStypesActivity::class.java, started(main))
        val all = more.findViewById<RecyclerView>(R.id.recyclerView)
        val names = server.seed.getAsJsonArray("categories").map { it.asJsonObject["name"].asString }
        waitFor("all categories") { count(all) == names.size }
        assertEquals(names, texts(all, R.id.tvType))
        // Row 3 is 服饰, whose list holds only the T-shirt.
        click(rows(all)[3])
        val list = launch(GoodsListActivity::class.java, started(more))
        val goods = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("goods of 服饰") { count(goods) > 0 }
        assertEquals("服饰", list.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(listOf("纯棉T恤 短袖"), texts(goods, R.id.tvName))
    }

    @Test
    fun searchListsOnlyTheLatestHitsAndKeepsHistoryAcrossRestarts() {
        val (main, shop) = shop()
        click(shop.findViewById(R.id.tvSoso))
        val soso = launch(SosoActivity::class.java, started(main))
        val et = soso.findViewById<EditText>(R.id.etSoso)
        val hits = soso.findViewById<RecyclerView>(R.id.recyclerView)
        fun search(keyword: String) {
            et.setText(keyword)
            et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // The empty search adds nothing to history, since later only two tags show.
        search("")
        search("耳机")
        waitFor("first hits") { count(hits) == 1 }
        search("T恤")
        // The second search replaces the first hits rather than adding to them.
        waitFor("second hits") { texts(hits, R.id.tvName) == listOf("纯棉T恤 短袖") }
        assertEquals("￥99.00", rows(hits)[0].findViewById<TextView>(R.id.tvPrice).text)
        click(rows(hits)[0])
        val details = started(soso)!!
        assertEquals(GoodsDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(5, details.getIntExtra("id", -1))

        // A new SosoActivity reads the stored history, newest first.
        val again = launch(SosoActivity::class.java)
        val tags = again.findViewById<TagFlowLayout>(R.id.flowLayout)
        assertEquals(listOf("T恤", "耳机"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        // Tag 1 is 耳机, and tapping it runs that search again.
        click(tags.getChildAt(1))
        waitFor("history tag hits") { texts(again.findViewById(R.id.recyclerView), R.id.tvName) == listOf("蓝牙耳机 无线降噪") }
        click(again.findViewById(R.id.ivClean))
        assertEquals(0, tags.childCount)
        // Clearing also empties the stored history, so a fresh screen has no tags.
        assertEquals(0, launch(SosoActivity::class.java).findViewById<TagFlowLayout>(R.id.flowLayout).childCount)
    }
}
