/*
 * Schedules and cancels one background job that runs AliveJobService, through a single shared
 * instance. getJobSchedulerInstance builds that instance from the first context it receives, and
 * later contexts are ignored. startJobScheduler schedules the job under the fixed id, and
 * stopJobScheduler cancels every job of the app.
 */
package com.example.laidianapp.service;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * JobScheduler管理器
 */
public class JobSchedulerManager {
	private static Context mContext;

	private JobScheduler mJobScheduler;

	/**
	 * A fixed id means scheduling again replaces the pending job rather than adding a second one.
	 */
	private static final int JOB_ID = 1;
	private static JobSchedulerManager mJobManager;

	private JobSchedulerManager(Context context) {
		mContext = context;
		mJobScheduler = (JobScheduler) mContext
				.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	/**
	 * 单例模式获得JobSchedulerManager实例
	 */
	public final static JobSchedulerManager getJobSchedulerInstance(
			Context context) {
		if (mJobManager == null) {
			mJobManager = new JobSchedulerManager(context);
		}
		return mJobManager;
	}

	/**
	 * 开启JobService
	 */
	@SuppressLint("NewApi")
	public void startJobScheduler() {
		JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
				new ComponentName(mContext, AliveJobService.class));

		// The job waits at least 3 s and is forced to run by 15 s, even if the unmetered-network
		// constraint is still unmet.
		builder.setMinimumLatency(3000L); // 执行的最小延迟时间
		builder.setOverrideDeadline(15000L); // 执行的最长延时时间
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);// 不计流量的网络
		// On failure, retries back off linearly from 10 minutes: 10, 20, 30 minutes and so on.
		builder.setBackoffCriteria(
				TimeUnit.MINUTES.toMillis(10L), JobInfo.BACKOFF_POLICY_LINEAR);
		builder.setPersisted(true); // 设备重启后是否继续执行
		builder.setRequiresCharging(false); // 是否需要充电
		builder.setRequiresDeviceIdle(false);

		JobInfo info = builder.build();

		int reultCode = mJobScheduler.schedule(info);
		// Logs true only when schedule returns RESULT_SUCCESS.
		Log.e("AliveJobService", (reultCode == JobScheduler.RESULT_SUCCESS) + "");
	}

	/**
	 * 设备在API>=21时取消所有任务
	 */
	@SuppressLint("NewApi")
	public void stopJobScheduler() {
		// Below API 21 the JobScheduler service does not exist, so there is nothing to cancel.
		if (isBelowLOLLIPOP()) {
			return;
		}
		mJobScheduler.cancelAll();
	}


	private boolean isBelowLOLLIPOP() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}
}
