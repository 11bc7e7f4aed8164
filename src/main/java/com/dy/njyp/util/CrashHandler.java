/*
 * Process-wide uncaught-exception handler that writes a crash's stack trace, followed by each
 * cause's trace, to a timestamped file in a crash_log folder under the app's external files
 * directory. It then hands the exception to the handler that was installed before it. newInstance
 * returns one shared instance. init must be called with a Context, because the context is needed
 * to find the log directory and the call is what installs the handler.
 */
package com.dy.njyp.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler myCrashHandler;
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultException;
    //上下文类
    private Context mContext;

    private CrashHandler() {
    }

    //单例模式
    public static synchronized CrashHandler newInstance() {
        if (myCrashHandler == null) {
            myCrashHandler = new CrashHandler();
        }
        return myCrashHandler;
    }

    //初始化
    public void init(Context mContext) {
        // The stored Context lives as long as the singleton does, so an application context fits
        // here.
        this.mContext = mContext;
        //获取系统默认的UncaughtException处理类
        mDefaultException = Thread.getDefaultUncaughtExceptionHandler();
        //设置自己这个类为默认的异常处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //自定义异常处理
        boolean handleExample = handleExample(e);
        // Forwarding lets the previous handler, such as the platform's, run after the log is
        // written. With no previous handler, nothing further happens here.
        if (mDefaultException != null) {
            //自定义处理后,交给系统默认处理机制结束进程
            mDefaultException.uncaughtException(t, e);
        }
    }

    /**
     * 自定义异常处理：将崩溃信息写入日志文件
     */
    private boolean handleExample(Throwable e) {
        if (e == null) {
            return false;
        }
        saveCrashInfoToFile(e);
        return true;
    }

    private void saveCrashInfoToFile(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the getCause chain until null, appending each cause's trace to the same buffer.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        // The name has one-second resolution. A second crash in the same second opens the same
        // path, and FileOutputStream without append overwrites it.
        String fileName = "crash_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".log";
        //创建日志文件
        String saveFilePath = mContext.getExternalFilesDir(null)+ "/crash_log/";
        File saveFile = new File(saveFilePath);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        // try-with-resources closes the stream. Write errors are only printed, so
        // uncaughtException still goes on to forward the crash.
        try (FileOutputStream fos = new FileOutputStream(saveFilePath + fileName)) {
            fos.write(writer.toString().getBytes());
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
