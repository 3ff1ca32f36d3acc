package co.valmera.app.data.model.dynamiccards.webview

/** height: the page's height in pixels, 0 until it has loaded. */
class WebViewModel(val url: String, var height: Int = 0)
