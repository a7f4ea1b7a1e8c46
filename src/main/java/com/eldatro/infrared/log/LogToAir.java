/*
 * Logger subclass whose log, warning and error methods have empty bodies, so every message is
 * discarded.
 */
package com.eldatro.infrared.log;

public class LogToAir extends Logger{
	
	public LogToAir(String className) {
		super(className);
	}

	@Override
	public
	void log(String message) {
	}

	@Override
	public
	void warning(String message) {
	}

	@Override
	public
	void error(String message, Exception e) {
	}
}
