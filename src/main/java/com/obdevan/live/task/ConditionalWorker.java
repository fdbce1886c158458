/*
 * Thread base whose run calls doWork and then onFinish, but only when canRun returns true. If
 * doWork throws, onFinish is skipped.
 */
package com.obdevan.live.task;

/**
 * 
 * 需要条件检测的线程。执行前会检测canRun方法的返回结果，
 * 只有在canRun返回值为true时才会真正执行任务工作。
 *
 */
abstract public class ConditionalWorker extends Thread {
	
	/**
	 * 确定任务是否可以执行
	 * @return 如果返回true任务会执行，否则不执行。
	 */
	abstract public boolean canRun();

	/**
	 * 任务执行完成时调用
	 */
	abstract public void onFinish();
	
	/**
	 * 任务执行等内容
	 */
	abstract public void doWork();

	@Override
	public void run() {
		
		super.run();
		if(canRun()) {
			
			doWork();
			onFinish();
		}
	}
	
}
