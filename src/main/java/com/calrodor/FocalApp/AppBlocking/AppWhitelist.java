/*
 * Holds two fixed package-name sets that AccessibilityServiceBlocker checks for each foreground
 * package before it decides to redirect. ESSENTIAL_APPS exempts a package from blocking.
 * BLOCKED_SYSTEM_APPS overrides both that exemption and the service's skip for packages flagged as
 * system apps. Lookups are exact string matches through HashSet.contains, so a listed name does
 * not cover its sub-packages or similarly named variants. Both sets are built once when the class
 * loads, and repeated entries collapse into one element.
 */
package com.calrodor.FocalApp.AppBlocking;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AppWhitelist {

    /**
     * Packages the service does not redirect away from, unless the same name is also in
     * BLOCKED_SYSTEM_APPS; in that case the entry here has no effect in the service. Names must
     * match exactly, which is why com.android.bluetooth and com.android.bluetooth.map are listed
     * separately. Repeats such as com.android.documentsui, which appears in two groups, are
     * harmless because the HashSet keeps one copy. The com.calrodor.FocalApp entry exempts windows
     * of that package, so when the app runs under that name, the block screen the service starts
     * is not itself redirected.
     */
    public static final Set<String> ESSENTIAL_APPS = new HashSet<>(Arrays.asList(

        // ═══════════════════════════════════════════════════════
        // 1. AOSP CORE
        // ═══════════════════════════════════════════════════════
        "android",
        "com.android.systemui",
        "com.android.settings",
        "com.android.shell",
        "com.android.providers.settings",
        "com.android.providers.media",
        "com.android.providers.media.module",
        "com.android.providers.downloads",
        "com.android.providers.contacts",
        "com.android.providers.calendar",
        "com.android.providers.telephony",

        // ═══════════════════════════════════════════════════════
        // 2. TELECOM / EMERGENCY / NFC
        // ═══════════════════════════════════════════════════════
        "com.android.server.telecom",
        "com.android.packageinstaller",
        "com.google.android.packageinstaller",
        "com.android.permissioncontroller",
        "com.google.android.permissioncontroller",
        "com.android.companiondevicemanager",
        "com.android.managedprovisioning",
        "com.android.nfc",
        "com.android.bluetooth",
        "com.android.bluetooth.map",
        "com.android.se",
        "com.android.location.fused",
        "com.android.cellbroadcastreceiver",
        "com.android.cellbroadcastservice",
        "com.google.android.cellbroadcastreceiver",
        "com.samsung.android.cellbroadcastreceiver",
        "com.android.carrierconfig",
        "com.google.android.carriersetup",
        "com.android.stk",
        "com.android.simappdialog",

        // ═══════════════════════════════════════════════════════
        // 3. SYSTEM PROCESSES
        // ═══════════════════════════════════════════════════════
        "android.process.acore",
        "android.process.media",
        "com.android.defcontainer",
        "com.android.smoketest",
        "com.android.externalstorage",
        "com.android.documentsui",
        "com.android.sdksetup",
        "com.android.dialog",
        "com.android.popup",

        // ═══════════════════════════════════════════════════════
        // 4. LAUNCHERS
        // ═══════════════════════════════════════════════════════
        "com.android.launcher",
        "com.android.launcher2",
        "com.android.launcher3",
        "com.google.android.apps.nexuslauncher",
        "com.google.android.launcher",
        "com.sec.android.app.launcher",
        "com.samsung.android.app.appsedge",
        "com.samsung.android.app.cocktailbarservice",
        "com.microsoft.launcher",
        "com.teslacoilsw.launcher",
        "com.action.launcher",
        "com.lawnchair.launcher",
        "org.zimmob.zimlx",
        "com.htc.launcher",
        "com.lge.launcher3",
        "com.motorola.launcher3",
        "com.oppo.launcher",
        "com.coloros.launcher",
        "com.realme.launcher",
        "com.asus.launcher",
        "com.mi.android.globallauncher",
        "com.miui.home",
        "com.oneplus.launcher",
        "net.oneplus.launcher",
        "com.huawei.android.launcher",
        "com.honor.launcher",
        "com.vivo.launcher",
        "com.zte.mifavor.launcher",
        "com.bbk.launcher2",
        "com.tcl.launcher",

        // ═══════════════════════════════════════════════════════
        // 5. PHONE & MESSAGING
        // ═══════════════════════════════════════════════════════
        "com.android.phone",
        "com.android.incallui",
        "com.android.mms",
        "com.android.messaging",
        "com.google.android.dialer",
        "com.google.android.apps.messaging",
        "com.samsung.android.dialer",
        "com.samsung.android.messaging",
        "com.htc.sense.mms",
        "com.lge.phone",
        "com.motorola.mms",
        "com.huawei.android.totemweather",
        "com.miui.phone",
        "com.miui.messaging",
        "com.oneplus.dialer",
        "com.oneplus.mms",

        // ═══════════════════════════════════════════════════════
        // 6. INPUT METHODS / KEYBOARDS
        // ═══════════════════════════════════════════════════════
        "com.android.inputmethod.latin",
        "com.google.android.inputmethod.latin",
        "com.google.android.tts",
        "com.samsung.android.honeyboard",
        "com.swiftkey.swiftkeyapp",
        "com.touchtype.swiftkey",
        "com.google.android.inputmethod.korean",
        "com.nuance.swype.trial",
        "com.baidu.input",
        "com.iflytek.inputmethod",
        "com.miui.inputmethod",
        "com.huawei.inputmethod",

        // ═══════════════════════════════════════════════════════
        // 7. GOOGLE PLAY SERVICES / FRAMEWORK
        // ═══════════════════════════════════════════════════════
        "com.google.android.gms",
        "com.google.android.gsf",
        "com.google.android.gsf.login",
        "com.google.android.syncadapters.contacts",
        "com.google.android.syncadapters.calendar",
        "com.google.android.backuptransport",
        "com.google.android.feedback",
        "com.google.android.onetimeinitializer",
        "com.google.android.partnersetup",
        "com.google.android.setupwizard",
        "com.google.android.webview",
        "com.android.webview",
        "com.google.android.googlequicksearchbox",
        "com.google.android.ext.services",
        "com.google.android.ext.shared",
        "com.google.android.configupdater",
        "com.google.android.gmscore",
        "com.google.android.overlay.gmsconfig",
        "com.google.android.apps.turbo",
        "com.google.android.apps.wellbeing",
        "com.google.android.tag",

        // ═══════════════════════════════════════════════════════
        // 8. ACCESSIBILITY SERVICES
        // ═══════════════════════════════════════════════════════
        "com.google.android.marvin.talkback",
        "com.samsung.accessibility",
        "com.android.accessibility.mediaprojection",
        "com.google.android.accessibility.soundamplifier",
        "com.google.android.apps.accessibility.magnification",
        "com.samsung.android.app.accessibilityscanner",

        // ═══════════════════════════════════════════════════════
        // 9. TRUE SYSTEM UI / OVERLAYS / PERMISSIONS
        // ═══════════════════════════════════════════════════════
        "com.android.statementservice",
        "com.android.notificationshade",
        "com.android.systemui.plugin.globalactions",
            "com.android.vending",
        "com.google.android.finsky",
        "com.google.android.instantapps",
        "com.google.android.instantapps.supervisor",
        "com.google.android.play.games",

        // ═══════════════════════════════════════════════════════
        // 10. SYSTEM CREDENTIALS / KEYGUARD / AUTHENTICATION
        // ═══════════════════════════════════════════════════════
        "com.android.keychain",
        "com.android.keyguard",
        "com.google.android.apps.restore",
        "com.samsung.android.biometrics.app",
        "com.samsung.android.biometrics.seedvault",
        "com.android.credentialmanager",
        "com.android.safetycenter",
        "com.android.devicelockcontroller",

        // ═══════════════════════════════════════════════════════
        // 11. CARRIER / TELECOM SYSTEM APPS
        // ═══════════════════════════════════════════════════════
        "com.android.captiveportallogin",
        "com.android.networkstack.tethering",
        "com.android.networkstack",
        "com.google.android.connectivitymonitor",
        "com.android.wifi",
        "com.android.wifi.resources",
        "com.google.android.wifi.resources",
        "com.android.hotspot2.osulogin",
        "com.android.networkstack.permissionconfig",
        "com.android.imsserviceentitlement",

        // ═══════════════════════════════════════════════════════
        // 12. BASIC UTILITIES
        // ═══════════════════════════════════════════════════════
        "com.android.gallery3d",
        "com.google.android.apps.photos",
        "com.samsung.android.gallery3d",
        "com.miui.gallery",
        "com.android.music",
        "com.google.android.music",
        "com.android.soundrecorder",
        "com.android.dreams.basic",

        // ═══════════════════════════════════════════════════════
        // 13. CAMERA
        // ═══════════════════════════════════════════════════════
        "com.android.camera",
        "com.android.camera2",
        "com.google.android.GoogleCamera",
        "com.samsung.android.app.camera",
        "com.huawei.camera",
        "com.miui.camera",
        "com.oneplus.camera",
        "com.motorola.camera2",
        "com.lge.camera",
        "com.asus.camera",
        "com.htc.camera",
        "com.oppo.camera",
        "com.vivo.camera",

        // ═══════════════════════════════════════════════════════
        // 14. CLOCK / CALENDAR / FILES
        // ═══════════════════════════════════════════════════════
        "com.android.alarmclock",
        "com.android.deskclock",
        "com.google.android.deskclock",
        "com.samsung.android.app.clockpackage",
        "com.google.android.calendar",
        "com.android.calendar",
        "com.android.documentsui",
        "com.google.android.apps.nbu.files",
        "com.samsung.android.app.myfiles",
        "com.miui.fileexplorer",
        "com.asus.filemanager",

        // ═══════════════════════════════════════════════════════
        // 15. DEVICE POLICY / DMS / INTEGRATIONS
        // ═══════════════════════════════════════════════════════
        "com.android.deviceadmin",
        "com.google.android.apps.enterprise.clouddpc",
        "com.samsung.android.knox.containeragent",
        "com.samsung.android.mdm",
        "com.samsung.android.app.omcagent",
        "com.samsung.android.sm.policy",
        "com.samsung.android.deviceidservice",
        "com.samsung.android.securitylogagent",
        "com.samsung.android.providers.unified",
        "com.samsung.android.app.smartcapture",
        "com.samsung.android.aware.service",
        "com.miui.securitycenter",
        "com.miui.daemon",
        "com.xiaomi.mipush.sdk.server",
        "com.miui.systemAdSolution",

        "com.calrodor.FocalApp",
        
        // ═══════════════════════════════════════════════════════
        // 16. SAFE UTILITIES
        // ═══════════════════════════════════════════════════════
        "com.google.android.apps.maps",          // Google Maps
        "com.google.android.gm",                 // Gmail
        "com.google.android.GoogleCamera"        // Google Camera
    ));

    /**
     * Packages that are blocked even when they would otherwise be exempt. In
     * AccessibilityServiceBlocker, membership here skips both the ESSENTIAL_APPS check and the
     * FLAG_SYSTEM check. For example, com.android.calculator2 installed as a system package is
     * still redirected while blocking is active, subject to the cooldown. Listing a user-installed
     * package that is not whitelisted changes nothing there, because such packages are blocked
     * anyway. Several names here also appear in ESSENTIAL_APPS, and for those this set wins.
     * Entries marked duplicate-safe repeat earlier lines and collapse into one HashSet element.
     */
    public static final Set<String> BLOCKED_SYSTEM_APPS = new HashSet<>(Arrays.asList(

        // ═══════════════════════════════════════════════════════
        // 1. GOOGLE MEDIA / UTILITY APPS
        // ═══════════════════════════════════════════════════════
        "com.google.android.youtube",            // YouTube
        "com.google.android.apps.youtube.kids",  // YouTube Kids
        "com.google.android.apps.youtube.music", // YouTube Music
        "com.google.android.apps.magazines",     // Google Play Newsstand
        "com.google.android.apps.nbu.files",     // Files by Google (Utility/Storage)
        "com.google.android.apps.shopping.express", // Shopping
        "com.google.android.apps.fitness",       // Fitness/Health
        
        // ═══════════════════════════════════════════════════════
        // 2. FITNESS & CALCULATOR APPS
        // ═══════════════════════════════════════════════════════
        "com.fitbit.FitbitMobile",               // Fitbit
        "com.google.android.calculator",         // Calculator
        "com.android.calculator2",               // Calculator
        "com.samsung.android.calculator",        // Samsung Calculator

        // ═══════════════════════════════════════════════════════
        // 3. SAMSUNG / MANUFACTURER BLOATWARE
        // ═══════════════════════════════════════════════════════
        "com.samsung.android.app.social",
        "com.samsung.android.game.gametools",
        "com.samsung.android.game.gos",

        // ═══════════════════════════════════════════════════════
        // 4. OTHER DISTRACTIONS
        // ═══════════════════════════════════════════════════════
        "com.amazon.mShop.android.shopping",
        "com.netflix.mediaclient",
        "com.spotify.music",
        "com.android.chrome",

        // ═══════════════════════════════════════════════════════
        // 5. GOOGLE APPS
        // ═══════════════════════════════════════════════════════
        "com.google.android.youtube",                    // Google YouTube
        "com.google.android.apps.youtube.music",         // Google YouTube Music
        "com.google.android.apps.magazines",             // Google Play Newsstand
        "com.google.android.videos",                     // Google Play Movies & TV
        "com.google.android.music",                      // Google Play Music
        "com.google.android.apps.subscriptions.red",     // Google One
        "com.google.android.apps.maps",                  // Google Maps
        "com.google.android.talk",                       // Google Hangouts
        "com.google.android.apps.tachyon",               // Google Meet
        "com.google.android.gm",                         // Gmail
        "com.google.android.keep",                       // Google Keep
        "com.google.android.apps.docs",                  // Google Docs
        "com.google.android.apps.sheets",                // Google Sheets
        "com.google.android.apps.slides",                // Google Slides
        "com.google.android.apps.drive",                 // Google Drive
        "com.google.android.calculator",                 // Google Calculator
        "com.google.android.calendar",                   // Google Calendar
        "com.google.android.contacts",                   // Google Contacts
        "com.google.android.apps.photos",                // Google Photos
        "com.google.android.apps.nbu.files",             // Files by Google
        "com.google.android.deskclock",                  // Google Clock
        "com.google.android.GoogleCamera",               // Google Camera
        "com.google.android.apps.recorder",              // Recorder
        "com.google.android.apps.wallpaper",             // Google Wallpapers
        "com.google.android.apps.weather",               // Google Weather
        "com.google.android.apps.fitness",               // Google Fit
        "com.google.android.apps.maps",                  // Google Maps (duplicate-safe)
        "com.google.android.apps.translate",             // Google Translate
        "com.google.android.apps.tasks",                 // Google Tasks
        "com.google.android.apps.podcasts",              // Google Podcasts
        "com.google.android.apps.chromecast.app",        // Google Home (Chromecast)
        "com.google.android.projection.gearhead",        // Android Auto
        "com.google.android.play.games",                 // Google Play Games
        "com.google.android.apps.classroom",             // Google Classroom
        "com.google.android.apps.safetyhub",             // Personal Safety
        "com.google.android.nearby",                     // Nearby Share
        "com.google.android.apps.restore",               // Restore tool
        "com.google.android.aicore",                     // Gemini / AICore
        "com.google.android.apps.bard",                  // Gemini (Bard alias)

        // ═══════════════════════════════════════════════════════
        // 6. SAMSUNG BLOATWARE & SYSTEM EXTRAS — permanently blocked
        // ═══════════════════════════════════════════════════════
        "com.samsung.android.app.social",                // Samsung Social (duplicate-safe)
        "com.samsung.android.app.spage",                 // Samsung Free / Daily
        "com.samsung.android.bixby.agent",               // Bixby Voice Agent
        "com.samsung.android.bixby.wakeup",              // Bixby Wakeup
        "com.samsung.android.app.tips",                  // Samsung Tips
        "com.samsung.android.game.gamehome",             // Samsung Game Launcher
        "com.samsung.android.game.gametools",            // Samsung Game Tools (duplicate-safe)
        "com.samsung.android.video",                     // Samsung Video player
        "com.samsung.android.app.music",                 // Samsung Music
        "com.samsung.android.email.provider",            // Samsung Email
        "com.samsung.android.app.notes",                 // Samsung Notes
        "com.samsung.android.app.reminder",              // Samsung Reminders
        "com.samsung.android.app.calendar",              // Samsung Calendar (OEM)
        "com.samsung.android.weather",                   // Samsung Weather
        "com.samsung.android.app.watchmanager",          // Galaxy Wearable / Watch Manager
        "com.samsung.android.health",                    // Samsung Health
        "com.samsung.android.app.galaxyfinder",          // Samsung Finder
        "com.samsung.android.mobileservice",             // Samsung Account service
        "com.sec.android.app.sbrowser",                  // Samsung Internet Browser
        "com.samsung.android.app.store",                 // Galaxy Store

        // ═══════════════════════════════════════════════════════
        // 7. XIAOMI / MIUI / OTHER OEM BLOATWARE
        // ═══════════════════════════════════════════════════════
        "com.miui.player",                               // Mi Music
        "com.miui.video",                                // Mi Video
        "com.miui.gallery",                              // Mi Gallery
        "com.miui.notes",                                // Mi Notes
        "com.miui.weather2",                             // Mi Weather
        "com.miui.calculator",                           // Mi Calculator
        "com.xiaomi.midrop",                             // Mi Drop (file share utility)
        "com.miui.cleanmaster",                          // MIUI Cleaner
        "com.miui.yellowpage",                           // MIUI Yellow Pages
        "com.miui.browser",                              // Mi Browser
        "com.miui.gaming",                               // Game center
        "com.oneplus.gallery",                           // OnePlus Gallery
        "com.oneplus.music",                             // OnePlus Music
        "com.oneplus.weather",                           // OnePlus Weather
        "com.coloros.gallery3d",                         // Oppo/ColorOS gallery
        "com.coloros.music",                             // Oppo/ColorOS music
        "com.coloros.weather2",                          // Oppo/ColorOS weather
        "com.realme.weather",                            // Realme Weather

        // ═══════════════════════════════════════════════════════
        // 8. INFRASTRUCTURE & OTHER APPS — permanently blocked
        // ═══════════════════════════════════════════════════════
        "com.amazon.appmanager",                         // Amazon App Manager (3rd-party store runner)
        "com.amazon.mShop.android.shopping",             // Amazon Shopping (duplicate-safe)
        "com.facebook.appmanager",                       // Facebook App Manager
        "com.facebook.services",                         // Facebook Services
        "com.facebook.system",                           // Facebook System
        "com.netflix.mediaclient",                       // Netflix
        "com.spotify.music",                             // Spotify
        "com.microsoft.teams",                           // Microsoft Teams
        "com.linkedin.android",                          // LinkedIn
        "com.twitter.android"                            // X (Twitter)
    ));
}
