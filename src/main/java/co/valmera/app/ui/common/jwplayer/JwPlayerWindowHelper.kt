/*
 * Turns the window's full-screen flag on or off on each call.
 */
package co.valmera.app.ui.common.jwplayer

import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN

/** The window's part of full-screen play. With no window it does nothing. */
class JwPlayerWindowHelper(private val window: Window?) {
    fun toggleFullscreen() {
        val flags = window?.attributes?.flags ?: return
        // Only the FLAG_FULLSCREEN bit is masked, so inverting all the flags flips just that bit:
        // off becomes on, and on becomes off.
        window.setFlags(flags.inv(), FLAG_FULLSCREEN)
    }
}
