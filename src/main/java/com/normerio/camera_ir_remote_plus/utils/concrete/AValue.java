/*
 * Wraps one float and derives scaled values from it; the Int variants truncate toward zero.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

public class AValue {
    private float value = 0;
    protected void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public AValue(float value) {
        this.value = value;
    }

    /**
     * percent is a fraction, not 0 to 100: 0.25 of 200 gives 50.
     */
    public float percentOfThis(float percent) {
        return value * percent;
    }

    public int percentOfThisInt(float percent) {
        return (int)percentOfThis(percent);
    }

    /**
     * Divides by part, so part 4 of 200 gives 50; part 0 yields an infinite or NaN float, not an
     * exception.
     */
    public float partOfThis(float part) {
        return value / part;
    }

    public int partOfThisInt(float part) {
        return (int)partOfThis(part);
    }

    public float halfOfThis() {
        return value / 2;
    }
}
