/*
 * Gathers TextWatcher base classes whose callbacks are empty.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher adapters, so a user overrides only the callback it needs.
 */
public final class TextWatchers {

    /**
     * Registered as is, it ignores every edit; a subclass may override any one callback and leave
     * the other two empty.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
