// Stand-in for the IR emitter library's console logger (com.eldatro.infrared.log.LogToConsole),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.log;

/**
 * Writes each message to the process console (System.out, errors to System.err).
 */
public class LogToConsole extends Logger {

    public LogToConsole(String className) {
        super(className);
    }

    @Override
    public void log(String message) {
        System.out.println(className + ": " + message);
    }

    @Override
    public void warning(String message) {
        System.out.println(className + " WARNING: " + message);
    }

    @Override
    public void error(String message, Exception e) {
        System.err.println(className + " ERROR: " + message);
        if (e != null) e.printStackTrace();
    }
}
