package com.bradenia.jiting.jwzt.request.config;

/**
 * Declaration order sets ordinal(), from LOW = 0 to IMMEDIATE = 3, so reordering changes any
 * comparison based on it.
 */
public enum Priority {
    /**
     * When this request Should be scheduled.Requests with higher priorities are run before requests with lower priorities.
     */
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE,
}
