/*
 * Inflates layout resources through the activity's LayoutInflater, attaches them to a parent when
 * one is given, and returns the view cast to the caller's type; a failure is logged and returns
 * null.
 */
package com.normerio.camera_ir_remote_plus.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;

public class Inflater extends LogObject {

    private LayoutInflater _inflater = null;

    public Inflater(Activity activity) {
        super("Inflater");
        _inflater = activity.getLayoutInflater();
    }

    public <T extends View> T create(int id) {
        return create(id, null);
    }

    public <T extends View> T create(int id, ViewGroup root) {
        return create(id, root, null);
    }

    /**
     * Inflating with a null root means any layout params come from lp or from addView's defaults.
     * The cast is unchecked, so a wrong T fails where the caller uses the result.
     */
    public <T extends View> T create(int id, ViewGroup parent, ViewGroup.LayoutParams lp) {
        T value = null;
        try {
            View view = _inflater.inflate(id, null);
            if (parent != null) {
                if (lp != null)
                    parent.addView(view, lp);
                else
                    parent.addView(view);
            }
            value = (T) view;
        } catch (Exception e) {
            error(" onCreate ", e);
        }
        return value;
    }
}
