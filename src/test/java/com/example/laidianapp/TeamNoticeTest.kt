/*
 * Checks the message notice screen and the keep-alive job. Two goods orders placed over HTTP as
 * the logged-in user should appear as two rows on the notice screen, reached from the me tab.
 * Starting the job scheduler twice must leave exactly one persisted pending job for
 * AliveJobService, and stopping it must leave none.
 */
package com.example.laidianapp

import android.app.job.JobScheduler
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.MsgNoticeActivity
import com.example.laidianapp.service.AliveJobService
import com.example.laidianapp.service.JobSchedulerManager
import com.zm.basejava.utils.SpUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TeamNoticeTest : AppTestBase() {
    @Test
    fun messagesListTheUsersMessages() {
        loggedIn()
        // Each order is for goods 1 with attribute key 1-1 under the current token; only the
        // quantity differs. The response is closed without being read.
        for (num in listOf("1", "2")) {
            val body = FormBody.Builder().add("goods_id", "1").add("attribute_key", "1-1").add("num", num).build()
            OkHttpClient().newCall(Request.Builder().url(server.url() + "api/goods/order")
                .header("Authorization", "bearer " + SpUtil.getString("token")).post(body).build()).execute().close()
        }
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.ivMsgNotice))
        val notice = launch(MsgNoticeActivity::class.java, started(main)!!)
        assertEquals("消息通知", notice.findViewById<TextView>(R.id.tvTitle).text.toString())
        val list = notice.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("two messages") { list.childCount == 2 }
    }

    @Test
    fun keepAliveJobIsScheduledOnceAndCancelled() {
        val app = RuntimeEnvironment.getApplication()
        val manager = JobSchedulerManager.getJobSchedulerInstance(app)
        manager.startJobScheduler()
        // The second start must not add a second job, which single() enforces.
        manager.startJobScheduler()
        val scheduler = app.getSystemService(JobScheduler::class.java)
        val job = scheduler.allPendingJobs.single()
        assertEquals(AliveJobService::class.java.name, job.service.className)
        // The job must wait at least 3000 ms and have a deadline of 15000 ms.
        assertEquals(listOf(3000L, 15000L), listOf(job.minLatencyMillis, job.maxExecutionDelayMillis))
        assertTrue(job.isPersisted)
        manager.stopJobScheduler()
        assertTrue(scheduler.allPendingJobs.isEmpty())
    }
}
