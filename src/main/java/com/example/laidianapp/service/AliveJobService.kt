/*
 * The job only logs that it started; returning false from both callbacks tells JobScheduler the
 * work is finished and should not be rescheduled.
 */
package com.example.laidianapp.service

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log

/**
 * JobSchedulerManager 调度的保活任务
 */
class AliveJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.e("AliveJobService", "onStartJob")
        // 没有后台工作，任务立即结束
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
