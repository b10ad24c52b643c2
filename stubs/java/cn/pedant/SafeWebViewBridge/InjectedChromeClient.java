/*
 * Stand-in for SafeWebViewBridge's InjectedChromeClient (a small WebView JS-bridge library that is
 * not served). Written from this project's callers only: the app subclasses it (CustomChromeClient
 * in AdDetailFragment / NewsDetailFragment) but never installs it on a WebView.
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient named with the JS object name and the Java class meant to back it. The three
 * overridden hooks keep WebChromeClient's default behaviour.
 */
public class InjectedChromeClient extends WebChromeClient {
	protected final String injectedName;
	protected final Class injectedCls;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		this.injectedName = injectedName;
		this.injectedCls = injectedCls;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
