// Stand-in for React Native's bridge: a promise that hands its result to JavaScript callbacks.
// A null callback drops that outcome.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private final Callback resolve;
    private final Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) resolve.invoke(value);
    }

    @Override
    public void reject(String code, String message) {
        if (reject != null) reject.invoke(code, message);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message);
    }
}
