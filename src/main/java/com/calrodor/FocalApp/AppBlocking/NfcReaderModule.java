/*
 * Exposes NFC checks and reader mode to JavaScript as the "NfcReader" module and acts on scanned
 * tags. enableReaderMode registers this object as the reader callback. onTagDiscovered then reads
 * the first NDEF text record, classifies it as LOCK, UNLOCK or INVALID using ValidHashes and the
 * blocking_active preference, calls AppBlockerModule for LOCK or UNLOCK, and emits events to
 * JavaScript. Only enableReaderMode sets nfcAdapter, so disableReaderMode and onHostPause touch no
 * adapter until it has run. Reader mode is turned off on pause and is not turned back on on
 * resume, so JavaScript must call enableReaderMode again.
 */
package com.calrodor.FocalApp.AppBlocking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NfcReaderModule extends ReactContextBaseJavaModule implements NfcAdapter.ReaderCallback, LifecycleEventListener {
  private static final String TAG = "NfcReaderModule";
  private final ReactApplicationContext reactContext;
  private NfcAdapter nfcAdapter;

  public NfcReaderModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Registering here is what lets onHostPause turn reader mode off when the host activity
    // pauses.
    this.reactContext.addLifecycleEventListener(this);
  }

  @Override
  public String getName() {
    return "NfcReader";
  }

  /**
   * Check if NFC is supported on this device
   */
  @ReactMethod
  public void isNfcSupported(Promise promise) {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(reactContext);
    // Resolves false only when the device has no adapter; whether NFC is switched on is checked by
    // isNfcEnabled.
    promise.resolve(adapter != null);
  }

  /**
   * Check if NFC is enabled
   */
  @ReactMethod
  public void isNfcEnabled(Promise promise) {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(reactContext);
    promise.resolve(adapter != null && adapter.isEnabled());
  }

  /**
   * Open NFC settings
   */
  @ReactMethod
  public void openNfcSettings(Promise promise) {
    try {
      Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
      // NEW_TASK is needed because the activity is started from the application context, not from
      // an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      reactContext.startActivity(intent);
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("NFC_SETTINGS_ERROR", e.getMessage(), e);
    }
  }

  /**
   * Enable NFC reader mode
   */
  @ReactMethod
  public void enableReaderMode(Promise promise) {
    final Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "No current activity");
      return;
    }

    try {
      nfcAdapter = NfcAdapter.getDefaultAdapter(reactContext);
      if (nfcAdapter == null) {
        promise.reject("NFC_NOT_SUPPORTED", "NFC not supported on this device");
        return;
      }

      Bundle options = new Bundle();
      // The presence check runs every 250 milliseconds while a tag is in the field.
      options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250);

      // Only NFC-A tags are polled, so other tag types are never delivered to onTagDiscovered.
      nfcAdapter.enableReaderMode(
        activity,
        this,
        NfcAdapter.FLAG_READER_NFC_A,
        options
      );

      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("NFC_ENABLE_ERROR", e.getMessage(), e);
    }
  }

  /**
   * Disable NFC reader mode
   */
  @ReactMethod
  public void disableReaderMode(Promise promise) {
    final Activity activity = getCurrentActivity();
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "No current activity");
      return;
    }

    try {
      // If no adapter was ever obtained, the promise still resolves true without doing anything.
      if (nfcAdapter != null) {
        nfcAdapter.disableReaderMode(activity);
      }
      promise.resolve(true);
    } catch (Exception e) {
      promise.reject("NFC_DISABLE_ERROR", e.getMessage(), e);
    }
  }

  /**
   * NFC Tag Detection Callback
   */
  @Override
  public void onTagDiscovered(Tag tag) {
    // Ndef.get is null for tags without NDEF support; this returns before the try, so the finally
    // never calls close on null.
    Ndef ndef = Ndef.get(tag);
    if (ndef == null) {
      sendEvent("onNfcTagError", "Tag is not NDEF formatted");
      return;
    }

    try {
      ndef.connect();
      // Uses the message cached when the tag was found, and reads the tag again only if none was
      // cached.
      NdefMessage ndefMessage = ndef.getCachedNdefMessage();
      if (ndefMessage == null) {
        ndefMessage = ndef.getNdefMessage();
      }

      if (ndefMessage == null) {
        sendEvent("onNfcTagError", "No NDEF message found");
        return;
      }

      // Parse first text record
      for (NdefRecord record : ndefMessage.getRecords()) {
        String text = extractText(record);
        if (text != null) {

          // Validate hash and determine action
          String action = validateTagHash(text);

          // Call appropriate service methods based on action
          if ("LOCK".equals(action)) {
            startLockingService();
          } else if ("UNLOCK".equals(action)) {
            unlockDevice();
          }

          // Both events are sent for INVALID text too, so JavaScript receives the raw text and the
          // action "INVALID".
          sendEvent("onNfcTagRead", text);
          sendEvent("onNfcAction", action);
          return;
        }
      }
      sendEvent("onNfcTagError", "No text record found");

    } catch (IOException | FormatException e) {
      sendEvent("onNfcTagError", "Read error: " + e.getMessage());
      Log.e(TAG, "NDEF error", e);
    } finally {
      // Runs after every path inside the try, including early returns, so the tag connection is
      // always released.
      try {
        ndef.close();
      } catch (IOException e) {
        Log.e(TAG, "Close error", e);
      }
    }
  }

  @Override
  public void onHostResume() {}

  @Override
  public void onHostPause() {
    Activity activity = getCurrentActivity();
    if (activity != null && nfcAdapter != null) {
      nfcAdapter.disableReaderMode(activity);
    }
  }

  @Override
  public void onHostDestroy() {}

  /**
   * Extract text from NDEF record
   */
  private String extractText(NdefRecord record) {
    if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) return null;
    if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) return null;

    byte[] payload = record.getPayload();
    if (payload.length == 0) return null;

    byte statusByte = payload[0];
    int langCodeLength = statusByte & 0x3F;
    // Needs the language code to fit inside the payload. Example: 0x02 'e' 'n' 'a' 'b' 'c' has a
    // language length of 2, so decoding starts at offset 3 with length 3 and gives "abc".
    if (langCodeLength + 1 > payload.length) return null;
    // Bit 7 of the status byte selects UTF-16 and the low six bits give the language code length;
    // Java's UTF_16 honours a byte-order mark and assumes big-endian without one.
    boolean utf16 = (statusByte & 0x80) != 0;
    Charset charset = utf16 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8;

    return new String(
      payload,
      langCodeLength + 1,
      payload.length - langCodeLength - 1,
      charset
    );
  }

  /**
   * Validate if scanned hash is in the lock/unlock lists
   */
  private String validateTagHash(String hash) {
    boolean inLockList = ValidHashes.LOCK_HASHES.contains(hash);
    boolean inUnlockList = ValidHashes.UNLOCK_HASHES.contains(hash);

    if (!inLockList && !inUnlockList) {
      return "INVALID";
    }

    // If hash in both lists, check current state
    if (inLockList && inUnlockList) {
      android.content.SharedPreferences prefs = reactContext.getSharedPreferences(
        "AppBlocker",
        Context.MODE_PRIVATE
      );
      boolean isCurrentlyBlocked = prefs.getBoolean("blocking_active", false);
      return isCurrentlyBlocked ? "UNLOCK" : "LOCK";
    }

    // Only reached when the hash is in exactly one list.
    return inLockList ? "LOCK" : "UNLOCK";
  }

  /**
   * Start locking service via AppBlockerModule
   */
  private void startLockingService() {
    AppBlockerModule blockerModule = reactContext.getNativeModule(AppBlockerModule.class);
    // If AppBlockerModule is not registered, nothing happens, but the caller still emits the LOCK
    // event.
    if (blockerModule != null) {
      // PromiseImpl with null callbacks throws away the outcome, so a failure is not reported
      // here.
      blockerModule.blockAllExceptEssential(new PromiseImpl(null, null));
    }
  }

  /**
   * Unlock device via AppBlockerModule
   */
  private void unlockDevice() {
    AppBlockerModule blockerModule = reactContext.getNativeModule(AppBlockerModule.class);
    if (blockerModule != null) {
      // As in startLockingService, the result of unlocking is discarded.
      blockerModule.unlockDevice(new PromiseImpl(null, null));
    }
  }

  /**
   * Send event to JavaScript
   */
  private void sendEvent(String eventName, String data) {
    // Events are dropped, not queued, while no React instance is active.
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, data);
    }
  }

  /**
   * JavaScript event emitters call these bookkeeping methods; there is nothing to track here.
   */
  @ReactMethod
  public void addListener(String eventName) {
    // Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  public void removeListeners(int count) {
    // Required for RN built in Event Emitter Calls.
  }
}
