/*
 * Tracks open activities in a last-in stack so callers can finish one or all of them. push adds an
 * activity, finishActivity takes it out of the stack and finishes it, and finishAll keeps
 * finishing the most recently pushed one until the stack is empty.
 */
package com.brabetix.baseview.core;

import android.app.Activity;

import java.util.Stack;

/**
 *<功能描述> activity管理类
 */
public final class ActivityStack
{
	private volatile static ActivityStack instance;
	
	/**
	 * activity堆栈
	 */
	private volatile Stack<Activity> activityStack;
	
	private ActivityStack()
	{
		activityStack = new Stack<Activity>();
	}
	
	/**
	 * 获取单例对象
	 * @return ActivityStack
	 */
	public static ActivityStack getInstance()
	{
		if (instance == null)
		{
			instance = new ActivityStack();
		}
		return instance;
	}
	
	/**
	  *<功能描述> activity推入堆栈
	  *
	  * @param activity void
	  */
	public final void push(Activity activity)
	{
		activityStack.add(activity);
	}
	
	/**
	  *<功能描述> 结束指定的Activity
	  *
	  * @param activity void
	  */
	public final void finishActivity(Activity activity)
	{
		
		if (activity != null)
		{
			// Removing before finish() shrinks the stack by one each call, which is what lets
			// finishAll's loop end.
			activityStack.remove(activity);
			activity.finish();
		}
		
	}
	
	/**
	  *<功能描述> 结束所有的Activity
	  * 
	   */
	public final void finishAll()
	{
		
		while (true)
		{
			Activity activity = !activityStack.empty() ? activityStack
			        .lastElement() : null;
			if (activity == null)
			{
				break;
			}
			
			// An activity pushed twice is finished once per copy, because remove drops only one
			// occurrence per call.
			finishActivity(activity);
		}
	}
}
