// Stand-in for React Native's bridge: an array handed to JavaScript, filled by native code.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableArray {
    private final List<String> values = new ArrayList<>();

    public void pushString(String value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String getString(int index) {
        return values.get(index);
    }
}
