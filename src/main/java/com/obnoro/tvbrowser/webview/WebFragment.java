/*
 * Hosts the app's shared WebView inside a fragment and connects it to the TV remote. onCreateView
 * builds the layout, the mouse controller and the scroll steps. It then takes the WebView from
 * WebViewFactory, attaching listeners and the "wpa" JavaScript bridge only if the factory made it
 * new, and loads the "extra_url" argument. Key events become JavaScript key calls and, while the
 * mouse pointer shows, pointer signals. Back walks WebView history. Helper classes such as
 * WebChromeHandler and RemoteScrollRunnable read and write its package-private fields directly,
 * and onResume/onPause add and remove the download and favorite listeners.
 */
package com.obnoro.tvbrowser.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.RequestParam;
import com.obnoro.tvbrowser.content.ActionDispatcher;
import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.KeyHandler;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.remote.EdgeListener;
import com.obnoro.tvbrowser.remote.KeySignal;
import com.obnoro.tvbrowser.remote.MouseController;
import com.obnoro.tvbrowser.remote.RemoteController;
import com.obnoro.tvbrowser.tvpluginframework.UIRunner;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.MyProgressbar;
import com.obnoro.tvbrowser.util.StatisticsManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kyokux.lib.android.prefs.Preferences;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WebFragment extends BaseFragment implements com.b.a.a.a_2, KeyHandler {

	private static final String TAG = "WebFragment";

	/**
	 * The MouseController is built on this view group, and its size gates the first mouse-state
	 * update.
	 */
	ViewGroup container;
	WebViewWrapper webView;
	RemoteController mouseController;

	private TextView titleView;

	/**
	 * The number of history entries handleBack pops in one go; handleBack sets it back to 0 after
	 * use.
	 */
	int redirectCount = 0;
	boolean isReady = false;
	/**
	 * Per-page flags that WebChromeHandler and notifyPageFinished check so each script injection
	 * and the mouse-state update run once.
	 */
	boolean injectedAt14 = false;
	boolean injectedAt50 = false;
	boolean mouseStateSet = false;

	/**
	 * Remote scroll steps in pixels. A value of 0 means not yet computed.
	 */
	int scrollStepY = 0;
	int scrollStepX = 0;

	UrlPointHolder savedScroll;

	MyProgressbar progressBar;

	/**
	 * The per-URL script, the mouse mode and the page-fit request all use this URL, and the bridge
	 * checks it for the trusted-site test.
	 */
	volatile String currentUrl = null;
	String lastUrl = null;

	private com.b.a.a.b_2 scene;
	private com.b.a.c_2 feedback;
	/**
	 * Holds the JSON that a() last returned; starts empty.
	 */
	private String sceneJson = "";
	/**
	 * The listener objects are kept as fields so onPause removes the same instances that onResume
	 * added.
	 */
	private final DownloadToastListener downloadListener = new DownloadToastListener(this);
	private final EdgeListener remoteListener = new RemoteEventListener(this);
	/**
	 * Attached only when initWebView finds the WebView newly made.
	 */
	private WebChromeListener chromeListener = new WebChromeHandler(this);
	private WebViewClientListener webViewListener = new WebFragmentClient(this);
	/**
	 * Created in onAttach because it needs the activity; the MENU key shows it.
	 */
	private GridMenuDialog menuDialog = null;

	/**
	 * titleView is null before onCreateView, and when the title bar is hidden the text is still
	 * set on the hidden view.
	 */
	void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView.");

		View view = inflater.inflate(R.layout.fragment_web, container, false);

		scene = new com.b.a.a.b_2(
				BrowserApplication.getInstance());

		feedback = new com.b.a.c_2(BrowserApplication.getInstance());
		progressBar = (MyProgressbar) view
				.findViewById(R.id.layout_loading);
		this.container = (ViewGroup) view
				.findViewById(R.id.layout_container);
		// Computed only while still 0, so an earlier value is kept. A 1080-pixel-high screen gives
		// a 360-pixel step.
		if (scrollStepY == 0) {
			scrollStepY = getResources().getDisplayMetrics().heightPixels / 3;
		}
		if (scrollStepX == 0) {
			scrollStepX = getResources().getDisplayMetrics().widthPixels / 3;
		}

		this.mouseController = new MouseController(this.container);
		// Edge events from the pointer scroll the page through RemoteEventListener.
		this.mouseController.setListener(this.remoteListener);

		this.titleView = (TextView) view.findViewById(R.id.txt_title);

		if (!WebConfigManager.INSTANCE.hasWebViewTitle()) {
			view.findViewById(R.id.layout_webviewtop).setVisibility(
					View.GONE);
		}

		// Must come after container is found, because initWebView adds the WebView to it.
		initWebView();

		return view;
	}

	/**
	 * Mode 1 acts only when the pointer is hidden, and mode 2 only when it is shown, so a repeated
	 * mode changes nothing. The toast appears only while the page is resumed. Mode 2 also stores
	 * true under "key_pre_mouse_visiable".
	 */
	void updateMouseState(String url) {
		int mode = WebConfigManager.INSTANCE.getMouseMode(url);
		Logger.debug(TAG, "resetMouseState url: " + url + " switch: " + mode);
		// 1: keep the mouse shown, 2: keep it hidden, otherwise restore it
		switch (mode) {
		case 1:
			if (!this.mouseController.isShowing()) {
				if (this.isPageResumed()) {
					CommonUtils
							.showTextToastOnce(getResources().getString(
									R.string.toast_mouse_operate,
									getResources().getString(
											R.string.txt_open)));
				}
				this.mouseController.show();
			}
			break;
		case 2:
			if (mouseController.isShowing()) {
				if (this.isPageResumed()) {
					CommonUtils.showTextToastOnce(getResources().getString(
							R.string.toast_mouse_operate,
							getResources().getString(R.string.txt_close)));
				}
				this.mouseController.hide();
				Preferences.getInstance().putBoolean(
						"key_pre_mouse_visiable", true);
			}
			break;
		default:
			this.mouseController.restoreVisibility();
			break;
		}
	}

	/**
	 * A "qiguo_blank" parameter equal to "inside" gives a black background; any other value, or no
	 * parameter, gives white. For example "?qiguo_blank=inside" is black and "?qiguo_blank=1" is
	 * white.
	 */
	final void updateBackground(String url) {
		if (UrlUtils.getQueryParameter(url, "qiguo_blank") != null) {
			if ("inside"
					.equals(UrlUtils.getQueryParameter(url, "qiguo_blank"))) {
				this.webView.setBackgroundColor(getResources().getColor(
						android.R.color.black));
			} else {
				this.webView.setBackgroundColor(getResources().getColor(
						android.R.color.white));
			}
		} else {
			this.webView.setBackgroundColor(getResources().getColor(
					android.R.color.white));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Logger.debug(TAG, "onAttach.");
		menuDialog = new BrowserMenu(this, activity);
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestory.");
		releaseWebResources();
		// Destroys the WebView held by WebViewFactory and then resets the factory. The next
		// initWebView decides whether to attach listeners by reading WebViewFactory.isCreated.
		WebViewFactory.getInstance().removeAllViews();
		WebViewFactory.getInstance().destroy();
		WebViewFactory.reset();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "onPause.");
		// Paired with the addListener calls in onResume, so the download toasts stop while the
		// fragment is paused.
		DownloadManager.INSTANCE.removeListener(this.downloadListener);
		WebItemObservable.getInstance().removeListener(TAG);
		MobclickAgent.onPause(getActivity());
		endPageStatistics();
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume.");
		MobclickAgent.onResume(getActivity());
		this.webView.asView().requestFocus();
		if (getResources().getBoolean(R.bool.need_show_menu)) {
			CommonUtils.showToastOnce(R.string.toast_menu_tip);
		}
		DownloadManager.INSTANCE.addListener(this.downloadListener);
		WebItemObservable.getInstance().addListener(TAG, new FavoriteResultListener(this));
		beginPageStatistics();
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart.");
		this.scene.a(this);
	}

	@Override
	public void onStop() {
		Logger.debug(TAG, "onStop.");
		this.scene.a();
		super.onStop();
	}

	private void endPageStatistics() {
		StatisticsManager.getInstance().onPageEnd(TAG);
	}

	private void beginPageStatistics() {
		StatisticsManager.getInstance().onPageStart(TAG,
				new PageStatisticsCallback(this));
	}

	private void releaseWebResources() {
	}

	/**
	 * 初始化WebView，并添加相应的listener
	 */
	private void initWebView() {
		// Read before getInstance so it is known whether that call made the WebView. Only a new
		// WebView gets the listeners and the "wpa" bridge; a reused one is left as it is.
		boolean isNew = !WebViewFactory.isCreated();
		Logger.debug(TAG, "init web view: " + isNew);
		this.webView = WebViewFactory.getInstance();
		if (isNew) {
			this.webView.setWebChromeListener(this.chromeListener);
			this.webView.setWebViewClientListener(this.webViewListener);
			this.webView.addJavascriptInterface(new JsBridge(), "wpa");
		}
		// A view can have only one parent, and the shared WebView may still sit in an earlier
		// container; addView would throw IllegalStateException otherwise.
		if (webView.asView().getParent() != null) {
			((ViewGroup) webView.asView().getParent())
					.removeView(webView.asView());
		}
		this.container.addView(this.webView.asView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// With no arguments, url stays null and is passed on as it is.
		String url = null;
		if (getArguments() != null) {
			url = getArguments().getString("extra_url");
		}

		updateBackground(url);
		this.webView.loadUrl(url);
		Logger.debug(TAG, "load init url: " + url);
	}

	@Override
	public String getPageName() {
		return PageType.WEB.name();
	}

	@Override
	public boolean isFocusAtBoundary(int keyCode) {
		return false;
	}

	/**
	 * BACK defers to handleBack. MENU opens menuDialog and always counts as handled. Any other key
	 * returns false.
	 */
	@Override
	public boolean handleBackKey(int keyCode) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = handleBack();
			break;
		case KeyEvent.KEYCODE_MENU:
			menuDialog.show();
			handled = true;
			break;

		default:
			break;
		}
		return handled;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();

		Logger.debug(TAG, "dispatch key: " + keyCode);
		// Only ACTION_DOWN events are acted on; every up event returns false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (this.webView != null) {
					// Arrow keys always go to the page as a JavaScript key call first. While the
					// pointer shows, the key also moves it and is consumed; otherwise false is
					// returned.
					this.webView.loadUrl(JsCalls.keyDownScript(keyCode));
				}

				if (this.mouseController.isShowing()) {
					this.mouseController
							.handleSignal(new KeySignal(event));
					return true;
				}
				break;
			}
			// Center, Enter and Forward go only to the pointer, and only while it shows.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_FORWARD: {
				if (this.mouseController.isShowing()) {
					this.mouseController
							.handleSignal(new KeySignal(event));
					return true;
				}
				break;
			}
			default:
				break;
			}
		}

		return false;
	}

	public void loadForegroundUrl(String url) {
		if (this.webView != null) {
			Logger.debug(TAG, "load url foreground.");
			this.webView.loadUrl(url);
		}
	}

	/**
	 * With WebView history, goBack runs redirectCount times when that count is positive (3 pops
	 * three entries) and once otherwise. With no history, the activity closes only if its partner
	 * is non-empty: it finishes now if resumed, or is asked to finish on resume. Otherwise false
	 * lets the caller handle back.
	 */
	final boolean handleBack() {
		Logger.debug(TAG, "url before goback: " + this.webView.getUrl());
		boolean handled = false;
		if (this.webView.canGoBack()) {
			if (redirectCount > 0) {
				while (redirectCount > 0) {
					Logger.debug(TAG, "webview redirected goback.");
					this.webView.goBack();
					redirectCount--;
				}
				redirectCount = 0;
			} else {
				Logger.debug(TAG, "webview normal goback.");
				this.webView.goBack();
			}

			Logger.debug(TAG, "url after goback: " + this.webView.getUrl());
			handled = true;
		} else {
			Logger.debug(TAG, "web fragment goback.");
			MainActivity activity = (MainActivity) getActivity();
			// getActivity is null once the fragment is detached; back is then left unhandled.
			if (activity != null) {
				if (!TextUtils.isEmpty(activity.getPartner())) {
					if (activity.isResumed()) {
						activity.finish();
					} else {
						activity.requestFinishOnResume();
					}
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public void a(Intent intent) {
		this.feedback.a(intent);

		if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:WebFragment")) {
			if (intent.hasExtra("_command")) {
				String command = intent.getStringExtra("_command");
				if ("player".equals(command)) {
					String action = intent.getStringExtra("_action");
					if((this.currentUrl.contains(UrlFactory.getFormalVideoUrl())||this.currentUrl.contains(UrlFactory.getTestVideoUrl()))&&"PLAY".equals(action)){
						this.feedback.a("播放", 2);
						UIRunner.post(new VoicePlayRunnable(this));
					}
					if("EXIT".equals(action)){
						this.feedback.a("返回", 2);
						((MainActivity)getActivity()).handleBackPress();
					}
				}
			}
		}
	}

	@Override
	public String a() {

		try {
			String json = "{\"_scene\": \"com.obnoro.tvbrowser:WebFragment\",\"_commands\": {\"player\": [ \"$P(_PLAY)\" ]}}";
			sceneJson = json;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sceneJson;
	}

	/**
	 * A page whose progress went straight to 100 (e.g. from cache) got no mouse state from
	 * onProgressChanged; it gets it here, on the same condition.
	 */
	void notifyPageFinished(String url) {
		if (!this.mouseStateSet && this.container.getWidth() > 0 && this.container.getHeight() > 0) {
			updateMouseState(url);
			this.mouseStateSet = true;
		}
	}

	/**
	 * Passes the play state to the page's script; it does nothing without a WebView.
	 */
	public void notifyPlayOver(int state) {
		if (this.webView != null) {
			this.webView.loadUrl(JsCalls.playOverScript(state));
		}
	}

	/**
	 * The page's "wpa" object, called on the WebView's bridge thread (so currentUrl is volatile). It
	 * serves only pages that WebConfigManager.isTrustedSite names; calls from any other page are
	 * ignored, and fetch answers them null.
	 */
	class JsBridge {

		final WebFragment fragment = WebFragment.this;

		/**
		 * Parses the JSON into an ActionItem. Bad JSON sends "parse_error" and then "item_null",
		 * because the item stays null. A valid item may post GoBackRunnable for skip-page, and
		 * gets a 32-character dashless UUID if it has no id. It is then logged and dispatched to
		 * the activity.
		 */
		public void execute(String json) {
			Logger.debug(TAG, "call execute :" + json);
			if (webView != null && WebConfigManager.INSTANCE.isTrustedSite(currentUrl)) {
				ActionItem item = null;
				try {
					item = new Gson().fromJson(json, ActionItem.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					LogManager.sendStartPlayEvent(null, null, null, 0,
							"parse_error");
					Logger.debug(TAG, "execute json exception: " + e.getMessage());
				}
				if (item == null) {
					LogManager.sendStartPlayEvent(null, null, null, 0,
							"item_null");
				} else {
					if (item.isSkipPage()) {
						Logger.debug(TAG, "auto skip page.");
						UIRunner.post(new GoBackRunnable(this));
					}
					if (TextUtils.isEmpty(item.getId())) {
						item.setId(UUID.randomUUID().toString()
								.replaceAll("-", ""));
					}
					LogManager.sendExecuteEvent(item.getWebUrl(), item.getId());
					// Dispatch happens even for skip-page items; the posted go-back runs
					// separately through UIRunner.
					ActionDispatcher.dispatch((MainActivity) getActivity(),
							item);
				}
			}
		}

		/**
		 * Blocks the calling thread on an HTTP request (GET by default) to the URL in a
		 * RequestParam and returns the body as text. Empty input, a parse failure, a null object
		 * or an empty URL each return a short message instead. The page must tell these apart from
		 * a real body. Connection failures and error statuses, which make getInputStream throw,
		 * return null.
		 */
		public String fetch(String json) {
			Logger.debug(TAG, "js fetch call: " + json);

			if (!WebConfigManager.INSTANCE.isTrustedSite(currentUrl)) {
				return null;
			}

			if (TextUtils.isEmpty(json)) {
				Logger.debug(TAG, "js fetch param content null");
				return "param content null";
			}

			RequestParam param = null;

			try {
				param = new Gson().fromJson(json, RequestParam.class);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(TAG, "js fetch Gson parse error");
				return "Gson parse error";
			}

			if (param == null) {
				Logger.debug(TAG, "js fetch param object null");
				return "param object null";
			}

			String urlStr = param.getUrl();
			if (TextUtils.isEmpty(urlStr)) {
				Logger.debug(TAG, "js fetch url null");
				return "url null";
			}

			HttpURLConnection conn = null;
			InputStream is = null;
			String result = null;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				// The 5 s connect and 15 s read limits bound how long the page's call can block.
				conn.setConnectTimeout(5000);
				conn.setInstanceFollowRedirects(true);
				conn.setReadTimeout(15000);

				Map<String, String> headers = param.getHeaders();
				if (headers != null) {
					for (String key : headers.keySet()) {
						conn.setRequestProperty(key, headers.get(key));
					}
				}

				conn.connect();
				is = conn.getInputStream();

				StringWriter writer = new StringWriter();
				// IOUtils.copy from a stream to a Writer decodes with the platform default
				// charset.
				org.apache.commons.io.IOUtils.copy(is, writer);
				Logger.debug(TAG, "js fetch : " + writer.toString());
				result = writer.toString();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug(TAG,
						"js fetch exception : " + e.getLocalizedMessage());
				Logger.debug(TAG, "js fetch null");
				return null;
			} finally {
				// In finally, so the connection is released on success and on every failure path.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		/**
		 * Encrypts content with AES in ECB mode without padding and returns Base64 text, or null
		 * on any error, including null arguments. The key's default-charset bytes are used as
		 * given, so they must be 16, 24 or 32 bytes or init fails. Base64.DEFAULT adds line breaks
		 * to the output.
		 */
		public String getEp(String content, String key) {

			Logger.debug(TAG, "js getEp called.");

			String result = null;

			try {
				int len = content.getBytes().length;
				byte[] data = content.getBytes();
				// Pads with spaces to the next multiple of 16 and always adds at least one byte. 5
				// bytes become 16, and 16 bytes become 32, of which 16 are spaces.
				byte[] input = new byte[(len / 16 + 1) * 16];
				int i = 0;
				for (; i < len; i++) {
					input[i] = data[i];
				}
				for (; i < input.length; i++) {
					input[i] = ' ';
				}

				try {

					SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(),
							"AES");

					Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
					cipher.init(Cipher.ENCRYPT_MODE, keyspec);
					byte[] enContent = cipher.doFinal(input);

					result = Base64.encodeToString(enContent, Base64.DEFAULT);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			return result;
		}

	}

}
