/*
 * Stand-in for SafeWebViewBridge's InjectedChromeClient (a small WebView JS-bridge library that is
 * not served). Written from this project's callers only: the app subclasses it (CustomChromeClient
 * in AdDetailFragment / NewsDetailFragment) but never installs it on a WebView.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebChromeClient;

/**
 * A WebChromeClient made with the JS object name and the Java class meant to back it; it keeps
 * WebChromeClient's default behaviour.
 */
public class InjectedChromeClient extends WebChromeClient {

	/**
	 * Both arguments are ignored; the library injects them into the page as a JS bridge.
	 */
	public InjectedChromeClient(String injectedName, Class injectedCls) {
	}
}
