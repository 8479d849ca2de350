package com.example.laidianapp

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Test

/**
 * The README's start command: launches StartActivity under Robolectric against the backend
 * stand-in, follows it to the screen it opens and prints that screen's title, texts and buttons.
 * Its name keeps it out of the test run.
 */
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val start = launch(StartActivity::class.java)
        val intent = started(start)!!
        val screen = launch(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent)
        println("Backend stand-in: " + server.url())
        println("Screen: " + screen.javaClass.simpleName)
        print(screen.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view is EditText)) {
            val kind = if (view is EditText) "input" else if (view is Button || view.hasOnClickListeners()) "button" else "text"
            val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
            println("$indent$kind $name: ${if (view is EditText) "[" + view.hint + "] " else ""}${view.text}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
