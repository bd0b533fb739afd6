package com.ixvira.desktop.util

import com.sun.jna.Pointer
import com.sun.jna.platform.win32.COM.Unknown
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.Shell32
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.PointerByReference

import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Windows touchscreen detection and on-screen keyboard invocation, done through JNA.
 *
 * The keyboard is shown by creating the touch keyboard host's COM object and calling
 * `ITipInvocation::Toggle`; if that fails, the legacy `TabTip.exe` is launched instead.
 * All COM work runs on a single dedicated daemon thread.
 */
object WindowsTouch {

    // GetSystemMetrics indices
    private const val SM_DIGITIZER = 94          // flag word, NID_* below
    private const val SM_MAXIMUMTOUCHES = 95

    // Digitizer capability bits reported by SM_DIGITIZER
    private const val NID_INTEGRATED_TOUCH = 0x01
    private const val NID_EXTERNAL_TOUCH = 0x02
    private const val NID_READY = 0x80

    /**
     * A missing os.name property counts as not Windows.
     */
    private val isWindows: Boolean =
        System.getProperty("os.name")?.lowercase(Locale.ROOT)?.contains("win") ?: false

    /**
     * One thread keeps CoInitializeEx to a single thread and stops shows from overlapping; as a
     * daemon it doesn't keep the JVM alive.
     */
    private val kbdExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ixvira-touch-keyboard").apply { isDaemon = true }
    }

    /**
     * Used only on the kbdExecutor thread, so one CoInitializeEx covers every later call.
     */
    @Volatile private var comInitialized = false

    /** Set by [noteFocusLost]; used by [requestShowKeyboard]. `0` = never. */
    @Volatile private var lastFocusLostAt: Long = 0L

    /** Timestamp of the last time the keyboard was invoked. */
    @Volatile private var lastShowAt: Long = 0L

    // COM class and interface of the touch keyboard host
    private const val CLSID_UIHostNoLaunch = "{4ce576fa-83dc-4F88-951c-9d0782b4e376}"
    private const val IID_ITipInvocation = "{37c994e7-432b-4834-a2f7-dce1f13b834b}"
    private const val CLSCTX_SERVER = 0x15 // CLSCTX_INPROC_SERVER | CLSCTX_LOCAL_SERVER | CLSCTX_REMOTE_SERVER

    // Legacy fallback
    private const val TABTIP_PATH = "C:\\Program Files\\Common Files\\microsoft shared\\ink\\TabTip.exe"

    // Window style bit of a disabled window
    private const val WS_DISABLED = 0x08000000

    /** Raw `(GetSystemMetrics(SM_MAXIMUMTOUCHES), GetSystemMetrics(SM_DIGITIZER))`. */
    fun probe(): Pair<Int, Int>? {
        if (!isWindows) return null
        return try {
            val u = User32.INSTANCE
            u.GetSystemMetrics(SM_MAXIMUMTOUCHES) to u.GetSystemMetrics(SM_DIGITIZER)
        } catch (_: Throwable) {
            null
        }
    }

    /** "Is this machine physically touch-capable?" Cached; never throws; false off-Windows. */
    val hasTouchscreen: Boolean by lazy {
        // probe gives null off Windows or when the call fails, which yields false here.
        val pair = probe() ?: return@lazy false
        val (maxTouches, digitizer) = pair
        // Either a positive touch count, or a ready integrated/external touch digitizer.
        (maxTouches > 0) ||
            ((digitizer and (NID_INTEGRATED_TOUCH or NID_EXTERNAL_TOUCH)) != 0 &&
                (digitizer and NID_READY) != 0)
    }

    /**
     * Minimal binding of ITipInvocation: `Toggle` is called by its vtable slot, right after
     * the three IUnknown methods.
     */
    private class TipInvocation(p: Pointer) : Unknown(p) {
        /**
         * Slot 3 follows QueryInterface, AddRef and Release; the interface pointer goes first as
         * the this argument.
         */
        fun toggle(hwnd: WinDef.HWND?): Int = _invokeNativeInt(3, arrayOf(pointer, hwnd))
    }

    /** Records that this app just lost focus; see [requestShowKeyboard]. */
    fun noteFocusLost() {
        lastFocusLostAt = System.currentTimeMillis()
    }

    /**
     * Asynchronously shows the on-screen keyboard, unless focus was lost within the last
     * 500 ms and the keyboard was already shown within the last minute.
     */
    fun requestShowKeyboard() {
        if (!isWindows) return
        val now = System.currentTimeMillis()
        // Skips only when both hold: focus left under 500 ms ago and a show happened under 60 s
        // ago. Both stamps start at 0, so early calls never skip.
        if (now - lastFocusLostAt < 500 && now - lastShowAt < 60_000) return
        try {
            // If the task is rejected, the request is dropped and no keyboard is shown.
            kbdExecutor.execute { showKeyboardBlocking() }
        } catch (_: Throwable) {
        }
    }

    /**
     * Approximates "is the on-screen keyboard currently visible?": its top-level window of
     * class "IPTip_Main_Window" exists, is visible and is not disabled.
     */
    private fun keyboardLooksVisible(): Boolean {
        try {
            val u = User32.INSTANCE
            val hwnd = u.FindWindow("IPTip_Main_Window", null)
            if (hwnd == null) return false
            val style = u.GetWindowLong(hwnd, WinUser.GWL_STYLE)
            return u.IsWindowVisible(hwnd) && (style and WS_DISABLED) == 0
        } catch (_: Throwable) {
            return false
        }
    }

    private fun showKeyboardBlocking() {
        // Toggle would hide a keyboard that is already showing, so it's called only when none
        // looks visible.
        if (keyboardLooksVisible()) return

        // --- Primary: ask the touch keyboard host to show its keyboard via ITipInvocation::Toggle.
        try {
            val ole = Ole32.INSTANCE
            if (!comInitialized) {
                // COINIT_MULTITHREADED (0x0)
                ole.CoInitializeEx(null, 0)
                comInitialized = true
            }
            val ppv = PointerByReference()
            val cls = Guid.CLSID(CLSID_UIHostNoLaunch)
            val iid = Guid.IID(IID_ITipInvocation)
            val hr: WinNT.HRESULT = ole.CoCreateInstance(cls, null, CLSCTX_SERVER, iid, ppv)
            // A negative HRESULT or a null pointer skips to the TabTip fallback.
            if (hr.toInt() >= 0 && ppv.value != null) { // SUCCEEDED(hr) == (hr >= 0)
                val tip = TipInvocation(ppv.value)
                try {
                    tip.toggle(User32.INSTANCE.GetDesktopWindow())
                    // Recorded once Toggle returns, whatever HRESULT it gives.
                    lastShowAt = System.currentTimeMillis()
                } finally {
                    try {
                        // Releases the reference CoCreateInstance returned, even when Toggle
                        // threw.
                        tip.Release()
                    } catch (_: Throwable) {
                    }
                }
                // Reached only if Toggle didn't throw; a throw passes through the finally to the
                // outer catch, and TabTip is tried.
                return
            }
        } catch (_: Throwable) {
            // Fall through to the legacy fallback below.
        }

        // --- Fallback: legacy TabTip.exe, if present.
        try {
            // lastShowAt changes only when TabTip was launched.
            if (File(TABTIP_PATH).exists()) {
                Shell32.INSTANCE.ShellExecute(
                    null,
                    "open",
                    TABTIP_PATH,
                    null,
                    null,
                    WinUser.SW_SHOWNORMAL,
                )
                lastShowAt = System.currentTimeMillis()
            }
        } catch (_: Throwable) {
            // Best-effort only -- nothing further to try if COM and TabTip both failed.
        }
    }
}
