/*
 * Process-wide uncaught exception handler created once through getInstance. On a crash it prints
 * the stack trace, writes the time, the trace and the public static Build fields to a file, then
 * starts ToastThread, which shows a toast using the stored context, and CrashThread. Any exception
 * raised while doing this is printed and swallowed, and the crash is not passed on to another
 * handler.
 */
package com.obdevan.live.crash;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 利用这个CrashHandler收集错误日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	// 整个应用程序只有一个 CrashHandler
	private static CrashHandler instance;
	/**
	 * Set only by the first getInstance call; ToastThread reads it directly.
	 */
	static Context context;
	
	private CrashHandler() {
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized CrashHandler getInstance(Context context) {
		if(null == instance) {
			instance = new CrashHandler();
			CrashHandler.context = context;
		}
		return instance;
	}

	/**
	 * 当程序中有未被捕获的异常时 ， 系统会调用这个函数
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {

	           // 首先把异常信息打印到控制台  
            StringWriter sw = new StringWriter();  
            PrintWriter pw = new PrintWriter(sw);  
            ex.printStackTrace(pw);  
            String msg = sw.toString();  
            System.out.println("错误信息"+msg);  
            
            //接下来打印到文件
			File file = new File("/sdcard/error.txt");

			// Opened without append, so each crash replaces the previous file content.
			FileOutputStream fos = new FileOutputStream(file);

			// 1. 获取时间
			fos.write(("time:" + System.currentTimeMillis() + "\n").getBytes());
			fos.flush();
			// 2. 获取堆栈信息
			fos.write(msg.getBytes());
			fos.flush();
			// 3. 获取手机环境
			Class<Build> clazz = Build.class;
			Field[] fields = clazz.getFields(); // 获取public的属性。
			for (Field field : fields) {
				// Instance fields are skipped because field.get(null) works only for static
				// fields.
				if (!Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				String name = field.getName();
				// A null field value throws here, jumping to the catch and skipping the remaining
				// fields and both threads.
				String value = field.get(null).toString();
				fos.write((name + "=" + value + "\n").getBytes());
				fos.flush();
			}
			new ToastThread(this).start();
            
			new CrashThread(this).start();
			fos.close();

			System.out.println("程序发生了异常,但是被哥捕获了");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
