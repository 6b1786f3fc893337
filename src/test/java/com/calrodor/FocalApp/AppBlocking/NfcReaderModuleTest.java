/*
 * Checks NfcReaderModule against Robolectric's NFC shadow: turning reader mode on, handing it mock
 * tags, and the events and "AppBlocker" preferences that result. A text record equal to LISTED
 * toggles blocking through AppBlockerModule in the same context, so whether it succeeds depends on
 * the accessibility setting; any other text only reports INVALID. Each tag emits onNfcTagRead and
 * then onNfcAction, and any blocking-state event comes before both. Reader mode needs a current
 * activity, which the @Before supplies.
 */
package com.calrodor.FocalApp.AppBlocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NfcReaderModuleTest {
    /**
     * The text the tests treat as a listed tag. The upper-case form in
     * anUnlistedTextIsInvalidAndChangesNothing shows that the match is case-sensitive.
     */
    private static final String LISTED = "3806dba5abef1a3e76c61351d9e54219";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("AppBlocker", Context.MODE_PRIVATE);
    private final ReactHost host = new ReactHost();

    @Before
    public void resumeHostActivity() {
        // Gives the context a current activity, which reader mode needs.
        host.context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private ShadowNfcAdapter nfcHardware() {
        // Reports NFC hardware to the package manager so that an adapter exists.
        // withoutNfcHardwareNothingIsSupported leaves this out.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        return shadowOf(NfcAdapter.getDefaultAdapter(app));
    }

    /** Reader mode on, then the tag is held to the phone. */
    private void scan(Tag tag) {
        ShadowNfcAdapter adapter = nfcHardware();
        // Reader mode is turned on again before every scan, and each call must resolve true.
        assertEquals(true, ReactHost.call(host.nfcReader::enableReaderMode));
        // The assertions that follow read host.events right after this returns, so the tag has to
        // be handled on this thread.
        adapter.dispatchTagDiscovered(tag);
    }

    private static Tag ndefTag(NdefRecord... records) {
        Bundle ndef = new Bundle();
        // The NDEF technology's bundle carries the message, maximum size, card state and tag type.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, new NdefMessage(records));
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 144);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The technology list and the extras bundles pair up by index: NFC_A gets an empty bundle
        // and NDEF gets the ndef bundle.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4},
            new int[] {TagTechnology.NFC_A, TagTechnology.NDEF}, new Bundle[] {new Bundle(), ndef}, 0L);
    }

    private static Tag textTag(String text) {
        // A text record with language "en" and the given text.
        return ndefTag(NdefRecord.createTextRecord("en", text));
    }

    @Test
    public void aListedTagScannedTwiceLocksThenUnlocks() {
        ReactHost.setEnabledServices(ReactHost.SERVICE);

        // The first scan of the listed tag locks: blocking_active becomes true and the events
        // arrive in the asserted order.
        scan(textTag(LISTED));
        assertTrue(prefs.getBoolean("blocking_active", false));
        assertEquals(Arrays.asList("onBlockingStateChanged=true", "onNfcTagRead=" + LISTED, "onNfcAction=LOCK"),
            host.events);

        host.events.clear();
        // The same tag with blocking already on unlocks.
        scan(textTag(LISTED));
        assertFalse(prefs.getBoolean("blocking_active", true));
        assertEquals(Arrays.asList("onBlockingStateChanged=false", "onNfcTagRead=" + LISTED, "onNfcAction=UNLOCK"),
            host.events);
    }

    @Test
    public void aListedTagLeavesTheStateWhenAppBlockerRefuses() {
        // The service is not enabled, so AppBlockerModule refuses. The NFC events still report
        // LOCK, but no state event is sent and nothing is stored.
        scan(textTag(LISTED));
        assertFalse(prefs.contains("blocking_active"));
        assertEquals(Arrays.asList("onNfcTagRead=" + LISTED, "onNfcAction=LOCK"), host.events);
    }

    @Test
    public void anUnlistedTextIsInvalidAndChangesNothing() {
        ReactHost.setEnabledServices(ReactHost.SERVICE);
        // Differs from LISTED only in letter case, yet it is INVALID and stores nothing.
        scan(textTag("3806DBA5ABEF1A3E76C61351D9E54219"));
        assertFalse(prefs.contains("blocking_active"));
        assertEquals(Arrays.asList("onNfcTagRead=3806DBA5ABEF1A3E76C61351D9E54219", "onNfcAction=INVALID"),
            host.events);
    }

    @Test
    public void unreadableTagsReportAnError() {
        // A tag with no NDEF technology gives a different error from an NDEF tag with no usable
        // text.
        scan(Tag.createMockTag(new byte[] {1}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 0L));
        // A URI-only message and a text record too short for its own language length both give "No
        // text record found", so a malformed record is treated as absent.
        scan(ndefTag(NdefRecord.createUri("https://example.com")));
        // The status byte gives a language code of 5 bytes, but only 2 follow.
        scan(ndefTag(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
            new byte[] {0x05, 'e', 'n'})));
        assertEquals(Arrays.asList("onNfcTagError=Tag is not NDEF formatted",
            "onNfcTagError=No text record found", "onNfcTagError=No text record found"), host.events);
    }

    @Test
    public void readerModeIsOnUntilDisabledOrTheHostPauses() {
        ShadowNfcAdapter adapter = nfcHardware();
        ReactHost.call(host.nfcReader::enableReaderMode);
        assertTrue(adapter.isInReaderMode());
        assertEquals(true, ReactHost.call(host.nfcReader::disableReaderMode));
        assertFalse(adapter.isInReaderMode());

        ReactHost.call(host.nfcReader::enableReaderMode);
        // Pausing the host also ends reader mode, which means the module receives the context's
        // lifecycle calls.
        host.context.onHostPause();
        assertFalse(adapter.isInReaderMode());
    }

    @Test
    public void supportAndEnabledFollowTheAdapter() {
        ShadowNfcAdapter adapter = nfcHardware();
        // Support is checked while the adapter exists; isNfcEnabled then follows each change to
        // the adapter's enabled flag.
        assertEquals(true, ReactHost.call(host.nfcReader::isNfcSupported));
        adapter.setEnabled(false);
        assertEquals(false, ReactHost.call(host.nfcReader::isNfcEnabled));
        adapter.setEnabled(true);
        assertEquals(true, ReactHost.call(host.nfcReader::isNfcEnabled));
    }

    @Test
    public void withoutNfcHardwareNothingIsSupported() {
        // With no adapter, the two queries resolve false, while enableReaderMode rejects.
        assertEquals(false, ReactHost.call(host.nfcReader::isNfcSupported));
        assertEquals(false, ReactHost.call(host.nfcReader::isNfcEnabled));
        assertEquals("reject:NFC_NOT_SUPPORTED", ReactHost.call(host.nfcReader::enableReaderMode));
    }

    @Test
    public void readerModeNeedsACurrentActivity() {
        // This host was never resumed, so it has no current activity. NO_ACTIVITY rather than
        // NFC_NOT_SUPPORTED, on a test that declares no NFC hardware, shows the activity is
        // checked first.
        ReactHost noActivity = new ReactHost();
        assertEquals("reject:NO_ACTIVITY", ReactHost.call(noActivity.nfcReader::enableReaderMode));
        assertEquals("reject:NO_ACTIVITY", ReactHost.call(noActivity.nfcReader::disableReaderMode));
    }

    @Test
    public void openNfcSettingsStartsThem() {
        // Resolves true and starts the NFC settings screen.
        assertEquals(true, ReactHost.call(host.nfcReader::openNfcSettings));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_NFC_SETTINGS, started.getAction());
    }
}
