/*
 * Checks where the launch screen sends the user. With no saved login it starts the login screen
 * and finishes itself. After loggedIn() it starts the main screen, whose shop tab becomes selected
 * and shows its fragment when tapped.
 */
package com.example.laidianapp

import android.widget.TextView
import com.example.laidianapp.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {
    @Test
    fun withoutTokenOpensLogin() {
        val start = launch(StartActivity::class.java)
        assertEquals(LoginActivity::class.java.name, started(start)!!.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun withTokenOpensMainWhoseTabsSwitch() {
        loggedIn()
        val start = launch(StartActivity::class.java)
        assertEquals(MainActivity::class.java.name, started(start)!!.component!!.className)
        val main = launch(MainActivity::class.java)
        val shop = main.findViewById<TextView>(R.id.tvShop)
        click(shop)
        assertTrue(shop.isSelected)
        // The match is on the simple class name, so the shop fragment only has to be added and
        // visible, not of a type imported here.
        assertTrue(main.supportFragmentManager.fragments.any { it.isVisible && it.javaClass.simpleName == "ShopFragment" })
    }
}
