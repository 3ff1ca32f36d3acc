/*
 * A web card's page address and its height in pixels; 0 keeps the view's own height.
 */
package co.valmera.app.data.model.dynamiccards.webview

class WebViewModel(val url: String, var height: Int = 0)
