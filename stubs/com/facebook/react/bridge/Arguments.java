// Stand-in for React Native's bridge: makes the arrays that native code hands to JavaScript.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {}

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
