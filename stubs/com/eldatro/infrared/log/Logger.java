// Stand-in for the IR emitter library's logger (com.eldatro.infrared.log.Logger), because the IR
// emitter library is a device library that can't be had here. Written from its callers only.
package com.eldatro.infrared.log;

/**
 * Base of the library's loggers: each one is named after the class it logs for.
 */
public abstract class Logger {
    protected final String className;

    public Logger(String className) {
        this.className = className;
    }

    public abstract void log(String message);

    public abstract void warning(String message);

    public abstract void error(String message, Exception e);
}
