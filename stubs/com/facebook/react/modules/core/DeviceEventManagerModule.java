// Stand-in for React Native's bridge: the event emitter that the JavaScript side receives events by.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {}

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
