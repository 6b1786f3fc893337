package com.calrodor.FocalApp.AppBlocking;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * The start that React Native calls: registers the "AppBlocker" and "NfcReader" modules for one
 * React context, so NfcReaderModule finds AppBlockerModule through that context.
 */
public class AppBlockerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.asList(new AppBlockerModule(reactContext), new NfcReaderModule(reactContext));
    }
}
