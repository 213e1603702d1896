// Stands in for WebViewLocalServer (com.google.webviewlocalserver, not served by any registry): the
// app only declares a field of this type and calls nothing on it.
package com.google.webviewlocalserver;

public class WebViewLocalServer {
}
