/*
 * Appends formatted log entries to a per-day file under the logs folder of the external storage
 * directory. Each public write call starts its own thread. That thread enters the synchronized
 * write method, which reopens today's file through init before printing, so entries from
 * concurrent callers do not interleave. The stream and file handle are static and shared by every
 * caller.
 */
package com.dralero.ctsm.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriterLoggerToSdCard {
	
	/**
	 * Evaluated once when the class loads, so later changes to external storage are not reflected
	 * in the path.
	 */
	public static final String DIR_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CTStation/";
	public static final String DIR_LOG =DIR_MAIN + "logs/";
	static final String TAG= WriterLoggerToSdCard.class.getSimpleName();
	public static final String LOG_ENTRY_NET_REQ_FORMAT = "[%tF %tT]请求类型[%s]请求参数数据[%s]";
	public static final String LOG_ENTRY_NET_RES_FORMAT = "[%tF %tT]响应类型[%s]响应成功否[%s]";
	public static final String LOG_ENTRY_DB_FORMAT = "[%tF %tT]操作表名[%s]操作类型[%s]操作数据[%s]";
	public static String CURRENTDYA = "current_day";

	static PrintStream logStream;
	static FileOutputStream outputStream;
	static boolean initialized = false;


	/**
	 * The parameter shadows the constant of the same name, so whatever format the caller passes is
	 * the one used.
	 */
	public static void writeRequeseLog(final String LOG_ENTRY_NET_REQ_FORMAT, final String... args) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				write(null, LOG_ENTRY_NET_REQ_FORMAT, args);
			}
		}).start();

	}

	public static void writeRequeseLogException(final Throwable throwable, final String LOG_ENTRY_NET_REQ_FORMAT, final String... args) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				write(throwable,LOG_ENTRY_NET_REQ_FORMAT, args);
			}
		}).start();
	}

	/**
	 * The format must begin with two date conversions, as in the constants, because the same Date
	 * is passed twice ahead of the args.
	 */
	private synchronized static  void write(Throwable throwable,String format,String...args){
		// Runs on every write, closing and reopening the stream, so a write made after the day
		// changes goes into the new day's file.
		init();

		// Returns without writing when the storage or file could not be opened, or the stream has
		// reported an error.
		if (logStream==null || logStream.checkError()) {
			initialized=false;
			return;
		}
		Date date=new Date();

		// Handles one to six arguments only; with none or more than six, no formatted text is
		// written, but the line breaks and any stack trace still are.
		switch (args.length) {
			case 1:
				logStream.printf(format, date,date,args[0]);
				break;
			case 2:
				logStream.printf(format,date, date,args[0],args[1]);
				break;
			case 3:
				logStream.printf(format,date, date,args[0],args[1],args[2]);
				break;
			case 4:
				logStream.printf(format,date, date,args[0],args[1],args[2],args[3]);
				break;
			case 5:
				logStream.printf(format, date,date,args[0],args[1],args[2],args[3],args[4]);
				break;
			case 6:
				logStream.printf(format,date, date,args[0],args[1],args[2],args[3],args[4],args[5]);
				break;
			default:
				break;
		}
		logStream.println();
		if (throwable!=null) {
			logStream.println("Execption");
			throwable.printStackTrace(logStream);
			logStream.println();
		}
		// Passing "\n" to println leaves blank lines between entries.
		logStream.println("\n");
	}

	private static boolean isNextDay(){
		long currentTimeMillis = System.currentTimeMillis();
		new SimpleDateFormat("dd").format(currentTimeMillis);
		return false;
	}
	/**
	 * Exceptions are swallowed, so a failed open shows up only through the null and error checks
	 * in write.
	 */
	public static void init(){
		String logDir = DIR_LOG;
		try {
			File root = getSDRootFile();
			if (root != null) {
				// The day's file name has the form logs/yyyy-MM-dd.log, so each calendar day gets
				// its own file.
				logDir+= getCurrentDay()+".log";
				FileUtil.isExistFolderFromFile(logDir);
				File logFile = new File(logDir);
				logFile.createNewFile();
				if (logStream !=null) {
					logStream.close();
				}
				if (outputStream !=null) {
					outputStream.close();
				}
				// Opened in append mode, so reopening on each write keeps earlier entries; the
				// PrintStream flushes on every println.
				outputStream=new FileOutputStream(logFile, true);
				logStream=new PrintStream(outputStream, true);
			}
		} catch (Exception e) {
			
		}
	}

	private static String getCurrentDay(){
		return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
	}
	
	public static boolean isSdCardAvailable() {  
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
	}
	
	public static File getSDRootFile(){
		if (isSdCardAvailable()) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (logStream!=null) {
			logStream.close();
		}

	}
}
