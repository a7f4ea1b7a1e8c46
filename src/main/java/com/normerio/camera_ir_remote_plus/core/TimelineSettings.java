/*
 * Groups the six timeline parameters as final references to value/default pairs. TimelineValue
 * pairs a current value with its default and reports whether the two are equal.
 */
package com.normerio.camera_ir_remote_plus.core;

/**
 * Timeline values, each together with its default value.
 */
public class TimelineSettings {
    public final TimelineValue<Long> firstDelay;
    public final TimelineValue<Long> shutterDelay;
    public final TimelineValue<Long> nextDelays;
    public final TimelineValue<Float> bracketing;
    public final TimelineValue<Integer> countPhotos;
    public final TimelineValue<Long> mirrorUp;

    public TimelineSettings(TimelineValue<Long> firstDelay, TimelineValue<Long> shutterDelay, TimelineValue<Long> nextDelays, TimelineValue<Float> bracketing, TimelineValue<Integer> countPhotos, TimelineValue<Long> mirrorUp) {
        this.firstDelay = firstDelay;
        this.shutterDelay = shutterDelay;
        this.nextDelays = nextDelays;
        this.bracketing = bracketing;
        this.countPhotos = countPhotos;
        this.mirrorUp = mirrorUp;
    }

    public static class TimelineValue<T> {
        private T value;
        private T defaultValue;

        public T getValue() {
            return value;
        }

        public T getDefaultValue() {
            return defaultValue;
        }

        public TimelineValue(T value, T defaultValue) {
            this.value = value;
            this.defaultValue = defaultValue;
        }

        /**
         * Calls equals on the current value, so value must not be null; with a null default the
         * result is false.
         */
        public boolean isDefault() {
            return value.equals(defaultValue);
        }
    }
}
