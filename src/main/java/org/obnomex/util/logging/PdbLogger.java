package org.obnomex.util.logging;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;

/**
 * Logs everything under the "org.obnomex" logger to smap.log in the working directory; the level
 * starts at "warn" and can be changed at runtime.
 */
public class PdbLogger {

	private static boolean debugging=false;

	private static Appender stdAppender=null;

	private static Logger myLogger = Logger
	.getLogger("org.obnomex");

//	 map names of log levels to Log4j Levels
	public static final Map LOG_LEVELS_MAP;
	static {
		Map levels =
			new LinkedHashMap(); // keeps the insertion ordering.
		levels.put("all", Level.ALL);
		levels.put("debug", Level.DEBUG);
		levels.put("info", Level.INFO);
		levels.put("warn", Level.WARN);
		levels.put("error", Level.ERROR);
		levels.put("fatal", Level.FATAL);
		levels.put("off", Level.OFF);
		LOG_LEVELS_MAP = Collections.unmodifiableMap(levels);
	}
	
	static {
		String ospath=null;
		try{
			ospath=new File(".").getCanonicalPath();
		}catch(IOException e){
			e.printStackTrace();
		}
		// If getCanonicalPath failed, ospath is still null here and this line throws, failing
		// class initialization.
		if(!ospath.endsWith(File.separator)) ospath+=File.separator;

		// Removing appenders and turning off additivity keeps output in this file only, not
		// duplicated through the root logger.
		myLogger.removeAllAppenders(); // cleanout any defaults....
		myLogger.setAdditivity(false); // don't use root logger, just this one.

		// setup our default log location....
		// this is where output goes first..
		try{
			// The final false truncates smap.log each time the class is loaded rather than
			// appending to it.
			stdAppender = new FileAppender(new TTCCLayout(), ospath+"smap.log", false);
			myLogger.addAppender(stdAppender);
		}catch(IOException ioe){
			System.err.println("unable to set up logging!!!");
		}

		// sets initial logging service level to "warn"
		setLogLevel("warn");
	}

	// static methods ....
	public static void setLogLevel(String newLevel){
		final String changeMsg = "PdbLogger setting log level to: " + newLevel;
		// write to stderr first, then to the logger.
		System.err.println(changeMsg);
		// Level.ALL is the lowest level, so this message is written only when the current level is
		// "all".
		myLogger.log(Level.ALL, changeMsg);
		
		// iterate through map, find the value,
		for (Iterator i = LOG_LEVELS_MAP.entrySet().iterator(); i.hasNext();) {
			Map.Entry levelEntry = (Map.Entry) i.next();

			// Keys are lowercase and compared case-sensitively; an unknown name leaves the level
			// unchanged but is still reported on stderr.
			if(levelEntry.getKey().equals(newLevel)){
				myLogger.
				setLevel((Level)levelEntry.getValue());
				break;
			}
		}
		// Once set, debugging is never cleared, so raising the level again later does not turn
		// isDebugOn off.
		if("debug".equals(newLevel) || "all".equals(newLevel)){
			synchronized(PdbLogger.class){
				debugging = true;
			}
		}
	}
	public static boolean isDebugOn(){
		boolean ans = true;
		synchronized(PdbLogger.class){
			ans = debugging;
		}
		return ans;
	}
	public static String getLogLevel(){
		Level lev = myLogger.getLevel();
		// Throws NullPointerException if no level was ever set on this logger.
		return lev.toString();
	}

	/**
	 * Appends the printed stack trace of e below msg, separated by a banner line.
	 */
	public static String getStackTrace(String msg,Exception e){
		StringWriter myStackTrace = new StringWriter();
		e.printStackTrace(new PrintWriter(myStackTrace));
		String st = myStackTrace.toString();
		return msg + "\n=============== STACK TRACE ====================\n" + st;
	}

	private final static String ignoringMsg = "\n=============== IGNORING EXCEPTION ====================\n";

	public static void ignoringError(Exception e){
		myLogger.error(getStackTrace(ignoringMsg,e));
	}
	
	public static void error(String s,Exception e){
		myLogger.error(getStackTrace(s,e));
	}
	public static void fatal(String s,Exception e){
		myLogger.fatal(getStackTrace(s,e));
	}
	public static void info(String s,Exception e){
		myLogger.info(getStackTrace(s,e));
	}
	public static void debug(String s,Exception e){
		myLogger.debug(getStackTrace(s,e));
	}
	public static void warn(String s,Exception e){
		myLogger.warn(getStackTrace(s,e));
	}

	public static void error(String s){
		myLogger.error(s);
	}
	public static void fatal(String s){
		myLogger.fatal(s);
	}
	public static void info(String s){
		myLogger.info(s);
	}
	public static void debug(String s){
		myLogger.debug(s);
	}
	public static void warn(String s){
		myLogger.warn(s);
	}
}
