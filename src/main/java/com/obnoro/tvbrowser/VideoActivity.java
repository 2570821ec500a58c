/*
 * Plays one URL taken from the current intent on a surface-backed player, and maps remote keys,
 * touches and voice-scene intents to volume, play/pause and seek actions. onResume creates the
 * player, prepares the surface and loads the intent. Playback starts once the URL is non-empty and
 * the surface is ready, through whichever of loadIntent or the surface callback comes second. Key
 * seeks collect in seekBase/seekOffset and are applied by performSeek through handler message 4.
 * PlayerHandler polls the position, saves history every 30 s and restores the position after
 * sudden backward jumps. onPause resets and releases the player and drops every queued message.
 */
package com.obnoro.tvbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.component.VideoFrameView;
import com.obnoro.tvbrowser.component.video.PlaybackControl;
import com.obnoro.tvbrowser.component.video.TVControlPanel;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.player.Player;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.LoadingIndicator;
import com.obnoro.tvbrowser.videoplay.VideoListDialog;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

public class VideoActivity extends Activity implements com.b.a.a.a_2 {
	private long lastBackPressTime = 0L;
	/**
	 * Position in ms of a seek that has been issued but not yet reached, or -1. The poller clears
	 * it once a polled position lands within 120000 ms of it, and stopPlayer also resets it.
	 */
	long seekTarget = -1L;
	/**
	 * Uptime of the last start or pause. It stays 0 until the first toggle, so the first reported
	 * gap is 0.
	 */
	private long pauseStartTime = 0L;
	boolean surfaceReady = false;
	boolean resumed = false;
	/**
	 * While true, releasing the down key seeks to 0. Handler message 1 clears it.
	 */
	boolean replayPending = false;
	boolean retrying = false;
	private boolean seeking = false;
	/**
	 * True when an absolute target in seekTargetMs is pending, rather than a relative seekOffset.
	 */
	private boolean seekToPosition = false;
	/**
	 * Position captured when a key or voice seek starts building, or -1 when none is pending.
	 * Example: base 100000 plus three right presses gives offset 90000, so the panel shows 190000.
	 */
	private int seekBase = -1;
	private int seekTargetMs = -1;
	private int seekOffset = 0;
	/**
	 * Last position the poller accepted, or -1 before the first poll. It is the base for new seeks
	 * and swipes.
	 */
	int currentPosition = -1;
	int preparedDuration = -1;
	String playUrl = null;
	Handler playerHandler = null;
	Player player = null;
	private VideoListDialog menuDialog = null;
	VideoFrameView frameView = null;
	PlaybackControl controlPanel = null;
	LoadingIndicator loadingIndicator = null;
	private SeekBar seekBar = null;
	String lastAction = "";
	private com.b.a.a.b_2 voiceScene = null;
	private com.b.a.c_2 voiceTips = null;
	private String sceneJson = "";
	private long touchDownTime = 0L;
	private long touchUpTime = 0L;
	private float touchDownX = 0.0F;
	private AudioManager audioManager = null;
	private int currentVolume = 0;
	private long lastVolumeTipTime = 0L;

	final DialogInterface.OnKeyListener tipKeyListener = new VideoTipKeyListener(this);
	private final VideoFrameView.SurfaceStateListener surfaceCallback = new VideoSurfaceCallback(this);
	private final PlayerManager.PlayerControl playerControl = new VideoControlListener(this);
	private Player.StateListener playerListener = new MediaPlayerListener(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	/**
	 * Only moves the preview on the panel, and performSeek applies it. Setting seeking stops the
	 * poller from overwriting that preview.
	 */
	private void seekBySeconds(int seconds, boolean isForward) {
		if (this.seekBase < 0) {
			this.seekBase = this.currentPosition;
		}
		this.seeking = true;
		if (isForward)
			this.seekOffset += seconds * 1000;
		else {
			this.seekOffset -= seconds * 1000;
		}
		this.controlPanel.setCurrentPosition(this.seekBase + this.seekOffset);
	}

	// Each left/right key press moves the pending seek by 30 seconds
	private void seekRecord(boolean forward, int count) {
		// Each key-down event, auto-repeats included, adds one 30000 ms step, so holding the key
		// keeps extending the same pending offset.
		if ((this.player.isPlaying()) && (this.player.getDuration() != 0)) {
			if (this.seekBase < 0) {
				this.seekBase = this.currentPosition;
			}
			this.seeking = true;
			int step = 30000;
			if (forward)
				this.seekOffset += step;
			else {
				this.seekOffset -= step;
			}
			this.controlPanel.setCurrentPosition(this.seekBase + this.seekOffset);
			Logger.log("VideoActivity", "record seek: " + this.seekOffset + " current position: " + this.currentPosition + " duration: " + this.player.getDuration());
		}
	}

	/**
	 * Applies the pending seek. Absolute mode does nothing while seekTargetMs is -1. Relative mode
	 * with a zero offset just clears the state. The target is clamped to [0, duration]: base 20000
	 * with offset -60000 gives -40000, which becomes 0.
	 */
	private void performSeek() {
		int seekToTarget = -1;
		if (this.seekToPosition) {
			if (this.seekTargetMs == -1) {
				return;
			}
			seekToTarget = this.seekTargetMs;
			this.seeking = false;
		} else {
			if (this.seekOffset == 0) {
				this.seeking = false;
				this.seekBase = -1;
				return;
			}
			seekToTarget = this.seekBase + this.seekOffset;
		}
		this.seeking = false;
		if (seekToTarget < 0) {
			seekToTarget = 0;
		}
		if (seekToTarget > this.player.getDuration()) {
			seekToTarget = this.player.getDuration();
		}
		LogManager.sendSeekEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), this.currentPosition, seekToTarget);

		// The indicator is requested with a 1000 ms delay before the seek is issued.
		this.loadingIndicator.showDelayed(1000L);
		this.player.seekTo(seekToTarget);
		this.lastAction = "seekTo";
		Logger.log("VideoActivity", "SeekTo");
		// Recording the target here keeps the poller's backward-jump check quiet until the player
		// gets close to it.
		this.seekTarget = seekToTarget;
		this.seekBase = -1;
		this.seekTargetMs = -1;
		this.seekOffset = 0;
		this.seekToPosition = false;
	}

	/**
	 * With an empty URL, state 3 is reported and nothing plays. When the surface is not ready yet,
	 * the surface callback starts playback later.
	 */
	private void loadIntent(Intent intent) {
		if (intent != null) {
			this.controlPanel.setTitle(intent.getStringExtra("extra_title"));
			this.playUrl = intent.getStringExtra("extra_url");
			Logger.log("VideoActivity", "new play url: " + this.playUrl);
			LogManager.sendPlayEvent(intent.getStringExtra("extra_source_url"), this.playUrl, intent.getStringExtra("extra_play_id"));
			if (TextUtils.isEmpty(this.playUrl))
				PlayerManager.INSTANCE.onPlaybackState(3);
			else if (this.surfaceReady)
				startPlay();
		}
	}

	/**
	 * Acts only when playing or paused and not mid-seek. It always returns true, so the confirm
	 * key or tap counts as consumed.
	 */
	private boolean handleConfirm() {
		if (((this.player.isPlaying()) || (this.player.isPaused())) && (!this.player.isSeeking())) {
			if (this.controlPanel != null) {
				this.controlPanel.show();
			}
			togglePlayback();
		}
		return true;
	}

	/**
	 * The dialog is created once, then reused on every later call.
	 */
	final void showMenuDialog() {
		if (this.menuDialog == null) {
			this.menuDialog = new VideoListDialog(this);
		}

		if (!this.menuDialog.isShowing())
			this.menuDialog.show();
	}

	/**
	 * A non-idle player is reset first, so the data source is always set on an idle player. When
	 * the header map extra is present, open() receives it instead of setDataSource. Any exception
	 * reports state 4.
	 */
	final void startPlay() {
		this.loadingIndicator.show();
		try {
			if (!this.player.isIdle()) {
				stopPlayer();
			}
			Map<String, String> header = null;
			if (getIntent() != null) {
				header = (Map<String, String>) getIntent().getSerializableExtra("extra_player_header");
			}
			if (header == null) {
				Logger.log("VideoActivity", "data source: " + this.playUrl);
				this.player.setDataSource(this.playUrl);
			} else {
				Logger.log("VideoActivity", "data source: " + this.playUrl + " with header: " + UrlUtils.mapToString(header));
				this.player.open(Uri.parse(this.playUrl), header);
			}
			this.player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("VideoActivity", "start play exception: " + e.getMessage());
			PlayerManager.INSTANCE.onPlaybackState(4);
		}
	}

	/**
	 * Clearing seekTarget and preparedDuration as well means the next playback starts with no seek
	 * in flight.
	 */
	final void stopPlayer() {
		this.player.reset();
		this.seekTarget = -1L;
		this.preparedDuration = -1;
		this.controlPanel.reset();
	}

	/**
	 * Runs on every onResume, because onPause releases the player.
	 */
	private void initPlayer() {
		this.player = com.obnoro.tvbrowser.player.PlayerManager.INSTANCE.getDefaultPlayer();
		this.player.setScreenOnWhilePlaying(true);
		this.player.setStateListener(this.playerListener);
	}

	final void updatePlayIcon() {
		if (this.player.isPlaying())
			this.controlPanel.setPlayButtonVisible(false);
		else
			this.controlPanel.setPlayButtonVisible(true);
	}

	/**
	 * Both branches log the time since the previous toggle. Pausing cancels the 30 s history-save
	 * loop (message 3). Starting restarts it at once.
	 */
	private void togglePlayback() {
		if (this.player.isPlaying()) {
			long gap = 0L;
			if (this.pauseStartTime != 0L)
				gap = SystemClock.uptimeMillis() - this.pauseStartTime;
			LogManager.sendStartPauseEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), "pause", gap, this.currentPosition);

			this.pauseStartTime = SystemClock.uptimeMillis();
			this.player.pause();
			this.playerHandler.removeMessages(3);
			this.loadingIndicator.hide();
		} else {
			long gap = 0L;
			if (this.pauseStartTime != 0L)
				gap = SystemClock.uptimeMillis() - this.pauseStartTime;
			LogManager.sendStartPauseEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), "start", gap, this.currentPosition);

			this.pauseStartTime = SystemClock.uptimeMillis();
			this.player.start();
			this.playerHandler.sendEmptyMessage(3);
		}
		updatePlayIcon();
	}

	/**
	 * Uses the same playing-or-paused, not-seeking condition as handleConfirm.
	 */
	private void showControlPanel() {
		if (((this.player.isPlaying()) || (this.player.isPaused())) && (!this.player.isSeeking())) {
			if (this.controlPanel != null) {
				this.controlPanel.show();
			}
			if (this.player.getDuration() == 0)
				return;
		}
	}

	/**
	 * Builds a fixed JSON string naming this activity's scene and a single "player" command, keeps
	 * it in sceneJson and returns it.
	 */
	@Override
	public String a() {
		try {
			this.sceneJson = "{\"_scene\": \"com.obnoro.tvbrowser:VideoActivity\",\"_commands\": {\"player\": [ \"$P(_PLAY)\" ]}}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.sceneJson;
	}

	/**
	 * The resolution event logs the frame view's current type and the new mode, each mapped from 0
	 * to 2. The mode and the video's pixel size then go to the frame view.
	 */
	public void setScaleMode(int currentMode) {
		Point point = new Point(this.player.getVideoWidth(), this.player.getVideoHeight());

		LogManager.sendResolutionEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), this.frameView.getCurrentType() == 0 ? 2 : this.frameView.getCurrentType(), currentMode == 0 ? 2 : currentMode);

		this.frameView.applyScaleMode(currentMode, point);
	}

	/**
	 * The intent goes to voiceTips first. It acts only when _scene names this activity and
	 * _command is "player", and then _action picks the branch. PLAY/RESUME and PAUSE repeat
	 * togglePlayback's logging and history-loop handling, but only when the player is not already
	 * in the requested state.
	 */
	@Override
	public void a(Intent intent) {
		this.voiceTips.a(intent);
		if ((intent.hasExtra("_scene")) && (intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:VideoActivity")) && (intent.hasExtra("_command")) && ("player".equals(intent.getStringExtra("_command"))))
			if (("PLAY".equals(intent.getStringExtra("_action"))) || ("RESUME".equals(intent.getStringExtra("_action")))) {
				this.voiceTips.a("PLAY".equals(intent.getStringExtra("_action")) ? "播放" : "继续播放", 2);
				showControlPanel();
				if (!this.player.isPlaying()) {
					long gap = 0L;
					if (this.pauseStartTime != 0L)
						gap = SystemClock.uptimeMillis() - this.pauseStartTime;
					LogManager.sendStartPauseEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), "start", gap, this.currentPosition);

					this.pauseStartTime = SystemClock.uptimeMillis();
					this.player.start();
					this.playerHandler.sendEmptyMessage(3);
				}
				updatePlayIcon();
			} else if ("PAUSE".equals(intent.getStringExtra("_action"))) {
				this.voiceTips.a("暂停", 2);
				showControlPanel();
				if (this.player.isPlaying()) {
					long gap = 0L;
					if (this.pauseStartTime != 0L)
						gap = SystemClock.uptimeMillis() - this.pauseStartTime;
					LogManager.sendStartPauseEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), "pause", gap, this.currentPosition);

					this.pauseStartTime = SystemClock.uptimeMillis();
					this.player.pause();
					this.playerHandler.removeMessages(3);
					this.loadingIndicator.hide();
				}
				updatePlayIcon();
			} else if ("RESTART".equals(intent.getStringExtra("_action"))) {
				this.voiceTips.a("重新播放", 2);
				showControlPanel();
				// Restart seeks straight to 0 without going through performSeek, and marks
				// seekTarget as 0.
				LogManager.sendSeekEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), this.currentPosition, 0);

				this.controlPanel.setCurrentPosition(0);
				this.player.seekTo(0);
				this.seekTarget = 0L;
			} else if ("SEEK".equals(intent.getStringExtra("_action"))) {
				// The position extra is in seconds. The label uses whole minutes from integer
				// division, so 150 becomes 2 minutes, and seekTargetMs becomes 150000.
				int position = intent.getIntExtra("position", this.seekBase);
				if (position / 60 > 0)
					this.voiceTips.a("跳到第" + position / 60 + "分钟", 2);
				else {
					this.voiceTips.a("跳到第" + position + "秒", 2);
				}
				showControlPanel();
				this.seeking = true;
				this.seekToPosition = true;
				this.seekTargetMs = (position * 1000);
				this.controlPanel.setCurrentPosition(this.seekTargetMs);
				performSeek();
			} else if ("FORWARD".equals(intent.getStringExtra("_action"))) {
				// The offset extra is in seconds, 30 by default. It is added to any pending offset
				// and applied at once, so 90 moves the position by 90000 ms.
				int interval = intent.getIntExtra("offset", 30);
				if (interval / 60 > 0)
					this.voiceTips.a("快进" + interval / 60 + "分钟", 2);
				else {
					this.voiceTips.a("快进" + interval + "秒", 2);
				}
				showControlPanel();
				seekBySeconds(interval, true);
				performSeek();
			} else if ("BACKWARD".equals(intent.getStringExtra("_action"))) {
				int interval = intent.getIntExtra("offset", 30);
				if (interval / 60 > 0)
					this.voiceTips.a("快退" + interval / 60 + "分钟", 2);
				else {
					this.voiceTips.a("快退" + interval + "秒", 2);
				}
				showControlPanel();
				seekBySeconds(interval, false);
				performSeek();
			} else if ("EXIT".equals(intent.getStringExtra("_action"))) {
				this.voiceTips.a("退出", 2);
				// Reports state 5, the same report a second back press makes.
				PlayerManager.INSTANCE.onPlaybackState(5);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("VideoActivity", "onCreate");
		setContentView(R.layout.activity_video);
		this.voiceScene = new com.b.a.a.b_2(this);
		this.voiceTips = new com.b.a.c_2(this);

		// WRAP_CONTENT, centred in the parent.
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The indicator lives inside video_parent with the centred parameters above.
		this.loadingIndicator = new LoadingIndicator(this, (ViewGroup) findViewById(R.id.video_parent), parentParams);
		this.frameView = ((VideoFrameView) findViewById(R.id.frame_video));
		this.frameView.setOnSurfaceListener(this.surfaceCallback);
		this.controlPanel = ((TVControlPanel) findViewById(R.id.frame_control_panel));
		// The seek bar is read from a static field on TVControlPanel, not looked up in this
		// layout.
		this.seekBar = TVControlPanel.progressBar;
		this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
		// The handler holds the activity only weakly, so messages still queued do not keep a
		// finished activity alive.
		this.playerHandler = new PlayerHandler(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		// Hardware volume keys then adjust the music stream, which is the same stream the up/down
		// keys change.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		Logger.log("VideoActivity", "onDestroy");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Volume changes one step per press, with FLAG_PLAY_SOUND. At the limit, the
			// toast appears at most once every 5 seconds.
			if (this.currentVolume < this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
				this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentVolume + 1, AudioManager.FLAG_PLAY_SOUND);
			} else if (SystemClock.uptimeMillis() - this.lastVolumeTipTime > 5000L) {
				CommonUtils.showTextToast(R.string.toast_already_biggest_voice);
				this.lastVolumeTipTime = SystemClock.uptimeMillis();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (this.currentVolume > 0)
				this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.currentVolume - 1, AudioManager.FLAG_PLAY_SOUND);
			else if (SystemClock.uptimeMillis() - this.lastVolumeTipTime > 5000L) {
				CommonUtils.showTextToast(R.string.toast_already_smallest_voice);
				this.lastVolumeTipTime = SystemClock.uptimeMillis();
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left/right only build a pending seek. Removing message 4 cancels a commit still
			// queued by an earlier key release, so quick presses in a row add to one seek.
			if (((this.player.isPlaying()) || (this.player.isPaused())) && (!this.player.isSeeking())) {
				this.loadingIndicator.hide();
				this.playerHandler.removeMessages(4);
				if (this.controlPanel != null) {
					this.controlPanel.show();
				}
				// Streams shorter than 1000 ms pass the key on to default handling instead of
				// seeking.
				if (this.player.getDuration() < 1000)
					return super.onKeyDown(keyCode, event);
				seekRecord(false, event.getRepeatCount());
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (((this.player.isPlaying()) || (this.player.isPaused())) && (!this.player.isSeeking())) {
				this.loadingIndicator.hide();
				this.playerHandler.removeMessages(4);
				if (this.controlPanel != null) {
					this.controlPanel.show();
				}
				if (this.player.getDuration() < 1000)
					return super.onKeyDown(keyCode, event);
				seekRecord(true, event.getRepeatCount());
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return handleConfirm();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Logger.log("VideoActivity", "back key up");
			// A second back press within 5 seconds exits playback
			if (SystemClock.uptimeMillis() - this.lastBackPressTime > 5000L) {
				CommonUtils.showTextToast(R.string.toast_exit_tip);
				this.lastBackPressTime = SystemClock.uptimeMillis();
				return true;
			}
			PlayerManager.INSTANCE.onPlaybackState(5);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// With replayPending set, releasing down restarts from 0. Otherwise down falls through
			// to default handling.
			if (this.replayPending) {
				this.replayPending = false;
				LogManager.sendSeekEvent(getIntent().getStringExtra("extra_source_url"), this.playUrl, getIntent().getStringExtra("extra_play_id"), this.currentPosition, 0);

				this.player.seekTo(0);
				this.seekTarget = 0L;
				return true;
			}
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Apply the accumulated seek once the key is released
			if (event.getRepeatCount() > 0) {
				// After a held key the seek is applied at once. A single press waits 150 ms, so a
				// fast next press, whose key-down removes message 4, extends the same seek: three
				// quick taps give one 90 s seek.
				this.playerHandler.sendEmptyMessage(4);
				return true;
			}
			this.playerHandler.sendEmptyMessageDelayed(4, 150L);
			return true;
		case KeyEvent.KEYCODE_MENU:
			// The menu opens only while playing or paused.
			if ((this.player.isPlaying()) || (this.player.isPaused()))
				showMenuDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.log("VideoActivity", "onNewIntent");
		setIntent(intent);
	}

	/**
	 * Resetting and releasing the player, and clearing every handler message, stops the position
	 * poll and history saves. The shared control is cleared so it no longer points at this
	 * activity.
	 */
	@Override
	protected void onPause() {
		Logger.log("VideoActivity", "onPause");
		this.resumed = false;
		stopPlayer();
		this.player.release();
		this.playerHandler.removeCallbacksAndMessages(null);
		LogManager.sendSceneEvent("VIDEO", false);

		MobclickAgent.onPause(this);
		PlayerManager.INSTANCE.setControl(null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The player is created before the surface is prepared, so the surface callback can attach
		// it. The intent is loaded after both are set up.
		super.onResume();
		Logger.log("VideoActivity", "onResume");
		initPlayer();
		this.frameView.prepareSurface();
		PlayerManager.INSTANCE.setControl(this.playerControl);
		LogManager.sendSceneEvent("VIDEO", true);

		MobclickAgent.onResume(this);
		loadIntent(getIntent());
		this.resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		this.voiceScene.a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		this.voiceScene.a();
	}

	/**
	 * A horizontal move of more than 20 px seeks 30 s from currentPosition and starts playback. A
	 * shorter move released within 500 ms acts as confirm. A longer hold returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchDownX = event.getX();
			this.touchDownTime = SystemClock.uptimeMillis();
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			ret = true;
			break;
		case MotionEvent.ACTION_UP:
			float downUpDiff = event.getX() - this.touchDownX;
			// A horizontal swipe seeks 30 seconds, a short tap toggles playback
			if (Math.abs(downUpDiff) > 20.0F) {
				if (downUpDiff > 0.0F) {
					if (this.controlPanel != null)
						this.controlPanel.show();
					if (this.player.getDuration() == 0)
						return false;
					CommonUtils.showTextToast(R.string.toast_fast_seconds);

					this.lastAction = "seekTo";
					this.loadingIndicator.showDelayed(1000L);
					// Example: currentPosition 100000 seeks to 130000 and records 130000 as
					// seekTarget.
					this.controlPanel.setCurrentPosition(this.currentPosition + 30000);
					this.player.seekTo(this.currentPosition + 30000);
					this.player.start();
					updatePlayIcon();
					this.seekTarget = (this.currentPosition + 30000);
				} else {
					if (this.controlPanel != null)
						this.controlPanel.show();
					if (this.player.getDuration() == 0)
						return false;
					CommonUtils.showTextToast(R.string.toast_back_seconds);

					this.lastAction = "seekTo";
					this.loadingIndicator.showDelayed(1000L);
					this.controlPanel.setCurrentPosition(this.currentPosition - 30000);
					this.player.seekTo(this.currentPosition - 30000);
					this.player.start();
					updatePlayIcon();
					// Only seekTarget is clamped at 0 here, so from 10000 it records 0.
					this.seekTarget = Math.max(0, this.currentPosition - 30000);
				}
			} else {
				this.touchUpTime = SystemClock.uptimeMillis();
				if (this.touchUpTime - this.touchDownTime <= 500L)
					handleConfirm();
				else
					ret = false;
			}
			break;
		default:
			return super.onTouchEvent(event);
		}

		return ret;
	}

	/**
	 * Message codes: 0 polls the position every 1000 ms, 3 saves history every 30000 ms, 4 applies
	 * a pending seek, 1 clears replayPending, and 2 reports a loading timeout as state 7.
	 */
	private static class PlayerHandler extends Handler {
		private WeakReference<VideoActivity> activityRef = null;

		private PlayerHandler(VideoActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.activityRef != null) {
				VideoActivity activity = this.activityRef.get();
				if (activity != null) {
					int pos;
					switch (msg.what) {
					case 0:
						if (activity.player.isPlaying()) {
							int duration = activity.player.getDuration();

							// A completed player reports its full duration. Any other position is
							// clamped into [0, duration].
							if (activity.player.isCompleted())
								pos = duration;
							else {
								pos = activity.player.getCurrentPosition();
							}
							if (pos < 0)
								pos = 0;
							else if (pos > duration) {
								pos = duration;
							}
							Logger.log("VideoActivity", "current position: " + pos);
							// While a seek is being built, the panel keeps its preview position
							// instead of the polled one.
							if (!activity.seeking) {
								if ((!activity.controlPanel.hasDuration()) && (duration > 0))
									activity.controlPanel.setDuration(duration);
								activity.controlPanel.setCurrentPosition(pos);
								// Show the panel during the last 5 seconds
								if ((duration > 0) && (duration > pos) && (pos >= duration - 5000) && (activity.controlPanel != null))
									activity.controlPanel.show();
							}

							PlayerManager.INSTANCE.onProgress(pos, duration);

							// Position jumped back over 6 minutes without a seek: treat as decode error and restore
							if ((activity.seekTarget == -1L) && (activity.currentPosition > -1) && (activity.currentPosition - pos > 360000L)) {
								CommonUtils.showTextToast(R.string.toast_decode_error);
								LogManager.sendSeekEvent(activity.getIntent().getStringExtra("extra_source_url"), activity.playUrl, activity.getIntent().getStringExtra("extra_play_id"), pos, activity.currentPosition);

								activity.player.seekTo(activity.currentPosition);
							}

							if ((activity.seekTarget > -1L) && (Math.abs(activity.seekTarget - pos) < 120000L)) {
								activity.seekTarget = -1L;
							}
							activity.currentPosition = pos;
						}
						// The poll reschedules itself even when not playing, so it keeps running
						// until onPause removes it.
						sendEmptyMessageDelayed(0, 1000L);
						break;
					case 3:
						int duration = activity.player.getDuration();
						if (activity.player.isCompleted())
							pos = duration;
						else {
							pos = activity.player.getCurrentPosition();
						}
						// The save runs every 30000 ms until a pause or onPause removes message 3.
						PlayerManager.INSTANCE.saveHistory(pos, duration);
						sendEmptyMessageDelayed(3, 30000L);
						break;
					case 4:
						activity.performSeek();
						break;
					case 1:
						activity.replayPending = false;
						break;
					case 2:
						CommonUtils.showIconToast(R.drawable.ic_sad_face, R.string.toast_loading_timeout);
						PlayerManager.INSTANCE.onPlaybackState(7);
					}
				}
			}
		}
		
	}
	/**
	 * Looks up the play record for the source URL off the UI thread and starts the history loop.
	 * When a start position qualifies, it posts AutoSeekTask to the UI thread. Example: duration
	 * 3600000 and position 3570000 leaves 30000 ms, so it starts from 0. A duration of 0 uses the
	 * saved position as it is.
	 */
	class SeekRestoreThread extends Thread {
	    private WeakReference<VideoActivity> activityRef = null;

	    SeekRestoreThread(WeakReference<VideoActivity> wr) {
	      this.activityRef = wr;
	    }

	    @Override
	    public void run() {
	      VideoActivity activity = this.activityRef.get();
	      if (activity != null) {
	        PlayRecordHistoryItem record = PlayHistoryDao.getPlayRecord(activity.getIntent().getStringExtra("extra_source_url"));
	        activity.playerHandler.sendEmptyMessage(3);
	        if (record != null) {
	          int startPosition = 0;
	          // Resume from the saved position unless it is within the last minute
	          if (record.getPosition() > 0) {
	            if (record.getDuration() > 0) {
	              if (record.getDuration() - record.getPosition() > 60000)
	                startPosition = record.getPosition();
	            }
	            else {
	              startPosition = record.getPosition();
	            }
	          }
	          if (startPosition > 0) {
	            Logger.log("VideoActivity", "start position: " + startPosition + " is retry: " + activity.retrying + " source url: " + activity.getIntent().getStringExtra("extra_source_url"));

	            activity.runOnUiThread(new AutoSeekTask(this, startPosition, activity));

	            VideoActivity.this.retrying = false;
	          }
	        }
	      }
	    }
	  }
	}
