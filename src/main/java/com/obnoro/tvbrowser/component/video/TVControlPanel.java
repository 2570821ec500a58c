/*
 * Draws a playback overlay for a TV video player: a title, a clock, elapsed and total time text, a
 * seek bar with buffer progress, and a next-episode hint near the end. Callers push duration,
 * position and buffer values through the PlaybackControl setters, which store them and redraw only
 * while the panel is shown. show() makes the panel visible, starts a clock loop on PanelHandler
 * and schedules an auto-hide after 10 seconds; hide() stops the clock. onFinishInflate must run
 * before the other methods, because every view field is null until it looks them up.
 */
package com.obnoro.tvbrowser.component.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.os.handler.WeakHandler;
import com.kyokux.lib.util.TimeFormatter;
import com.kyokux.lib.util.UrlUtils;

public class TVControlPanel extends RelativeLayout implements PlaybackControl
{
	/**
	 * Static, so every panel instance shares these two views; each onFinishInflate overwrites
	 * them, and show() and updateProgressUi() use whichever views were set last.
	 */
	public static View playButton = null;
	public static SeekBar progressBar = null;
	/**
	 * Set in onFinishInflate and used only by updateEpisodeHint to read string resources.
	 */
	private static Context appContext = null;
	
	/**
	 * Messages go to PanelHandler, which fetches the panel with getReference() and drops the
	 * message when that returns null.
	 */
	private final Handler handler = new PanelHandler(this);
	/**
	 * True from show() until hide() or reset(); it gates progress redraws, play-button updates and
	 * the clock loop.
	 */
	private boolean shown = false;
	/**
	 * Kept even while hidden so that the next show() can apply it.
	 */
	private boolean playButtonVisible = false;
	
	/**
	 * Zero means no duration is known yet; hasDuration() and the hint check in show() both test
	 * for a value above 0.
	 */
	private int duration = 0;
	private int currentPosition = 0;
	/**
	 * Drawn as the seek bar's secondary progress on the same scale as duration, because the bar's
	 * max is set to duration.
	 */
	private int bufferPosition = 0;
	
	private RelativeLayout movieHintLayout = null;
	private TextView hintHead = null;
	private TextView hintEpisode = null;
	private TextView durationView = null;
	private TextView timeView = null;
	private TextView titleView = null;
	
	/**
	 * Handles the two message codes the panel posts: code 0 re-posts itself every 30 seconds while
	 * the panel is shown, and code 1 fires once, 10 seconds after the latest show().
	 */
	private static class PanelHandler extends WeakHandler<TVControlPanel>
	{
		public PanelHandler(TVControlPanel panel)
		{
			super(panel);
		}

		@Override
		public void handleMessage(Message msg)
		{
			TVControlPanel panel = getReference();
			if (panel == null)
			{
				return;
			}
			
			// 0: refresh the clock while shown, 1: hide the panel
			switch (msg.what)
			{
				case 0:
					// Ends the clock loop once hide() has cleared shown.
					if (!panel.shown)
					{
						removeMessages(0);
						return;
					}
					panel.timeView.setText(UrlUtils.getCurrentTime());
					// Re-arms itself until shown becomes false.
					sendEmptyMessageDelayed(0, 30000);
					break;
				case 1:
					panel.hide();
					break;
			}
		}
		
	}
	
	public TVControlPanel(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	public TVControlPanel(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so a hidden view still takes its layout space.
	 */
	public static void setViewVisibility(View view, boolean visible)
	{
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void updateProgressUi()
	{
		if (shown)
		{
			// Only while shown, the stored position is clamped into [0, duration] and written back
			// to the field; e.g. 7000 with duration 6000 becomes 6000, -5 becomes 0, and any
			// position becomes 0 while duration is 0.
			this.currentPosition = this.currentPosition < 0 ? 0 : (this.currentPosition > this.duration ? this.duration : this.currentPosition);
			durationView.setText(TimeFormatter.format(currentPosition, "%h:%m:%s") + "/" + TimeFormatter.format(duration, "%h:%m:%s"));
			
			// Max is set before progress because SeekBar clamps progress to its current max.
			progressBar.setMax(this.duration);
			progressBar.setProgress(this.currentPosition);
			progressBar.setSecondaryProgress(this.bufferPosition);
		}
	}

	@Override
	public void show()
	{
		// The hint appears only in the last 5000 units before the end: with duration 60000 it
		// needs 55000 <= position < 60000, and at exactly 60000 it is hidden.
		if (this.duration > 0 && this.duration > this.currentPosition && this.currentPosition >= this.duration - 5000 )
		{
			movieHintLayout.setVisibility(View.VISIBLE);
			// When PlayerManager has no episode list, the page size passed in is 1.
			updateEpisodeHint(PlayerManager.INSTANCE.getEpisodeNumber(), PlayerManager.INSTANCE.getEpisodeNumbers() == null ? 1 : PlayerManager.INSTANCE.getEpisodeNumbers().size());
		}
		else
			movieHintLayout.setVisibility(View.GONE);
		// Dropping any pending hide restarts the 10-second auto-hide window on every show().
		handler.removeMessages(1);
		shown = true;
		setVisibility(View.VISIBLE);
		setViewVisibility(playButton, playButtonVisible);
		
		updateProgressUi();
		
		// Starts the clock refresh at once; the handler then repeats it every 30 seconds until
		// shown is false.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(1, 10000 );
	}
	
	/**
	 * Picks between two hint texts. The first branch shows the txt_play_hint_already variant with
	 * no episode; the other branch names episode episodeNumber + 1. E.g. pageSize 30, episode 12
	 * fails 12 >= 30, so the hint reads episode 13. With pageSize 30, episode 30 and
	 * hasMorePages() false, all three clauses hold (30 >= 30, the no-more-pages test, 30 <= 30),
	 * so the first branch is taken. The modulo-30 clause only matters when episodeNumber exceeds
	 * pageSize.
	 */
	public void updateEpisodeHint(int episodeNumber, int pageSize)
	{
		if (episodeNumber >= pageSize && !(episodeNumber == pageSize && PlayerManager.INSTANCE.hasMorePages())
				&& (episodeNumber <= pageSize || episodeNumber % 30 >= ((PlayerManager.INSTANCE.getPageCount() - 1) * 30 + pageSize) % 30))
		{
			hintHead.setText(appContext.getResources().getString(R.string.txt_play_hint_info, appContext.getResources().getString(R.string.txt_play_hint_already)));
			hintEpisode.setText("");
		}
		else
		{
			hintHead.setText(appContext.getResources().getString(R.string.txt_play_hint_info, appContext.getResources().getString(R.string.txt_play_hint_play)));
			hintEpisode.setText(appContext.getResources().getString(R.string.txt_play_hint_episode, episodeNumber + 1));
		}
	}

	/**
	 * While the panel is hidden only the flag changes, and show() applies it later.
	 */
	@Override
	public void setPlayButtonVisible(boolean visible)
	{
		this.playButtonVisible = visible;
		if (shown)
			setViewVisibility(playButton, visible);
	}

	/**
	 * Clears stored state only; views and queued handler messages are left as they are, and a
	 * queued clock message then ends its loop because shown is false.
	 */
	@Override
	public void reset()
	{
		shown = false;
		playButtonVisible = false;
		duration = 0;
		currentPosition = 0;
		bufferPosition = 0;
	}

	@Override
	public boolean hasDuration()
	{
		return duration > 0;
	}
	
	/**
	 * Also run by PanelHandler 10 seconds after show(). Removing queued clock messages and
	 * clearing shown together end the clock loop.
	 */
	public void hide()
	{
		movieHintLayout.setVisibility(View.GONE);
		setVisibility(View.INVISIBLE);
		handler.removeMessages(0);
		shown = false;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		appContext = BrowserApplication.getInstance().getApplicationContext();
		
		playButton = findViewById(R.id.btn_play);
		durationView = (TextView) findViewById(R.id.txt_duration);
		progressBar = (SeekBar) findViewById(R.id.skb_progress);
		titleView = (TextView) findViewById(R.id.txt_title);
		timeView = (TextView) findViewById(R.id.txt_time);
		
		movieHintLayout = (RelativeLayout) findViewById(R.id.ll_will_movie_hint);
		hintHead = (TextView) findViewById(R.id.txt_will_hint_head);
		hintEpisode = (TextView) findViewById(R.id.txt_will_movie_episode);
	}

	@Override
	public void setBufferPosition(int position)
	{
		this.bufferPosition = position;
		updateProgressUi();
	}

	@Override
	public void setCurrentPosition(int position)
	{
		this.currentPosition = position;
		updateProgressUi();
	}

	@Override
	public void setDuration(int duration)
	{
		this.duration = duration;
		updateProgressUi();
	}

	@Override
	public void setTitle(String title)
	{
		titleView.setText(title);
	}

}
