/*
 * Sends every log level to a LogToConsole logger created with the same tag, instead of the Android
 * log and shared log used by LogObject, and hides the EditText it is given.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.view.View;
import android.widget.EditText;

import com.eldatro.infrared.log.LogToConsole;
import com.eldatro.infrared.log.Logger;

public class EditLogObject extends LogObject {
    private final Logger logger;

    public EditLogObject(String tag, EditText logView) {
        super(tag);
        logger = new LogToConsole(tag);
        logView.setVisibility(View.GONE);
    }

    @Override
    public void log(final String message) {
        logger.log(message);
    }

    /**
     * Returns false like the base class, so callers see the same result.
     */
    @Override
    public boolean error(final String message, Exception exception) {
        logger.error(message, exception);
        return false;
    }

    @Override
    public void info(final String message) {
        logger.log(message);
    }

    @Override
    public void warn(final String message) {
        logger.warning(message);
    }
}
