// Stand-in for the IR emitter library's EditText logger (com.eldatro.infrared.log.LogToEditText),
// because the IR emitter library is a device library that can't be had here. Written from its
// callers only.
package com.eldatro.infrared.log;

import android.widget.EditText;

/**
 * Appends each message as a line to an EditText. Call it on the thread that owns the view.
 */
public class LogToEditText extends Logger {
    private final EditText editText;

    public LogToEditText(EditText editText, String className) {
        super(className);
        this.editText = editText;
    }

    @Override
    public void log(String message) {
        editText.append(className + ": " + message + "\n");
    }

    @Override
    public void warning(String message) {
        editText.append(className + " WARNING: " + message + "\n");
    }

    @Override
    public void error(String message, Exception e) {
        editText.append(className + " ERROR: " + message + (e != null ? " " + e : "") + "\n");
    }
}
