/*
 * Runs submitted Runnables on one shared background thread from a fixed pool of size one, so tasks
 * execute one at a time in submission order.
 */
package com.brabetix.baseview.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskExecutor
{

    private static ThreadPoolExecutor exec;   
    
    private static int poolSize=1;   

    static
    { 
    	exec = (ThreadPoolExecutor) Executors
        .newFixedThreadPool(poolSize); 
    }

    public static void execute(Runnable runnable)
    { 
    	exec.execute(runnable);
    }
}
