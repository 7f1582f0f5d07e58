/*
 * Plain mutable holder for two strings, with getters and setters and no other logic.
 */
package com.galnelin.hce.sdk.cardflow;

public class StringPair {
    private String first;
    private String second;

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String first) {
        this.first = first;
    }

    public final String getSecond() {
        return second;
    }

    public final void setSecond(String second) {
        this.second = second;
    }
}
