package com.crashlytics.android.answers;

/** Stand-in for the Answers custom event (not the real library). */
public class CustomEvent extends AnswersEvent {

    public CustomEvent(String name) {
        super(name);
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        put(key, value);
        return this;
    }
}
