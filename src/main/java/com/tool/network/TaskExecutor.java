/*
 * Runs tasks on one shared worker thread, so submitted Runnables execute one at a time, in the
 * order they were submitted.
 */
package com.tool.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor {
	private static int poolSize = 1;

	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(poolSize);

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
