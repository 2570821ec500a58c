/*
 * Shows a translucent full-height panel at the right edge with two lists: the option list of
 * MenuOption entries (definition, episode, resolution) and a play list with the items of the
 * option at selectedIndex. Each show rebuilds the options from PlayerManager's current definition
 * keys and episode numbers. The first show also creates the options list and wires the views, so
 * initViews must run after the update methods. The listener classes read and change the
 * package-visible fields and the static selectedIndex directly, and refreshPlayList is the common
 * step that brings the play list in line with the chosen option.
 */
package com.obnoro.tvbrowser.videoplay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvpicture.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoListDialog extends Dialog {
    View optionPanel;
    View playPanel;
    private final int mode = 1;
    ListView optionList;
    ListView playList;
    VideoSetAdapter optionAdapter;
    EpisodeAdapter playAdapter;
    private DefinitionOption definitionOption;
    private EpisodeOption episodeOption;
    private ResolutionOption resolutionOption;
    List<MenuOption> options;
    /**
     * Static, so every instance shares it and it survives dismissal; show clamps it to the last
     * entry when options has shrunk, so index 2 becomes 1 when only two options remain.
     */
    public static int selectedIndex = -1;
    int previousIndex = -1;
    boolean fetchingNextPage = false;
    /**
     * Cleared at the start of every show.
     */
    boolean lastPageTipShown = false;
    boolean canFetchPage = true;
    /**
     * Static; while true, regaining window focus moves focus to the option list.
     */
    public static boolean optionListFocused = true;

    /**
     * Each listener holds this dialog and works on its fields; initViews attaches them to the
     * lists.
     */
    private View.OnFocusChangeListener listFocusListener = new ListFocusListener(this);

    private AdapterView.OnItemSelectedListener listSelectListener = new ListItemSelectedListener(this);

    private AdapterView.OnItemSelectedListener playSelectListener = new MenuItemSelectedListener(this);
    private AdapterView.OnItemClickListener playClickListener = new MenuItemClickListener(this);

    View.OnKeyListener playKeyListener = new EpisodeKeyListener(this);

    View.OnKeyListener listKeyListener = new OptionListKeyListener(this);

    private void initViews() {
        optionAdapter = new VideoSetAdapter(options);
        optionList = (ListView) findViewById(R.id.videoset_list);
        optionList.setAdapter(optionAdapter);
        // When the episode option is present, the entry with the episode title is preselected,
        // otherwise the one with the definition title; a later match overwrites an earlier one.
        for (int i = 0; i < options.size(); i++) {
            if(options.contains(episodeOption)){
                if(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_ep).equals(options.get(i).getTitle())){
                    optionList.setSelection(i);
                    selectedIndex = i;
                }
            }else{
                if(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_definite).equals(options.get(i).getTitle())){
                    optionList.setSelection(i);
                    selectedIndex = i;
                }
            }
        }
        optionList.setOnItemSelectedListener(listSelectListener);
        optionList.setOnFocusChangeListener(listFocusListener);
        optionList.setOnKeyListener(listKeyListener);
        optionPanel = findViewById(R.id.videoset_linear);
        optionPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_75));
        playPanel = findViewById(R.id.videoplay_linear);
        playPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_90));
        playAdapter = new EpisodeAdapter();
        playList = (ListView) findViewById(R.id.videoplay_list);
        playList.setAdapter(playAdapter);
        playList.setOnItemSelectedListener(playSelectListener);
        playList.setOnItemClickListener(playClickListener);
        playList.setOnKeyListener(playKeyListener);
        // Enables the preselected entry, or the first one when no title matched and selectedIndex,
        // maybe an earlier dialog's, lies outside options. The resolution option is always added,
        // so options is not empty here.
        selectedIndex = selectedIndex < 0 || selectedIndex >= options.size() ? 0 : selectedIndex;
        options.get(selectedIndex).setEnabled(true);
        optionAdapter.notifyDataSetChanged();
    }

    public void updateDefinitionOption() {
        Set<Integer> set = PlayerManager.INSTANCE.getDefinitionKeys();
        // With no definitions the option is dropped; selectedIndex is not adjusted here, only
        // clamped later in show when it lies past the end.
        if (set == null || set.size() < 1) {
            if (options.contains(definitionOption)) {
                options.remove(definitionOption);
            }
            return;
        }
        if (!options.contains(definitionOption)){
            definitionOption = new DefinitionOption(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_definite), R.drawable.ic_de_selected, R.drawable.ic_de_unselected, R.drawable.ic_de_unfocus);
            // A definition option that returns after being removed is appended, so [episode,
            // resolution] becomes [episode, resolution, definition].
            options.add(definitionOption);
        }
        if (definitionOption != null) {
            definitionOption.loadOptions();
        }
    }

    public void updateEpisodeOption() {
        Set<Integer> set = PlayerManager.INSTANCE.getEpisodeNumbers();
        if (set == null || set.size() < 1) {
            if (options != null && options.contains(episodeOption)) {
                options.remove(episodeOption);
            }
            return;
        }
        if (!options.contains(episodeOption)){
            episodeOption = new EpisodeOption(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_ep), R.drawable.ic_ep_selected, R.drawable.ic_ep_unselected, R.drawable.ic_ep_unfocus);
            // The episode option goes at position 1 once two or more options exist. That insertion
            // shifts later options, so selectedIndex and the option list's cursor move with them.
            if(options.size() <= 1){
                options.add(episodeOption);
            }else{
                options.add(1,episodeOption);
                if (selectedIndex >= 1) {
                    selectedIndex++;
                    // optionList is reached here only when two or more options already exist,
                    // which cannot happen on the first show, since only the definition option can
                    // precede this call then.
                    optionList.setSelection(selectedIndex);
                }
            }
        }
        if (episodeOption != null) {
            episodeOption.loadOptions();
        }
    }

    public void updateResolutionOption() {
        // Added once and never removed, so options is not empty after this call.
        if(!options.contains(resolutionOption)){
            resolutionOption = new ResolutionOption(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_resoultion), R.drawable.ic_re_selected, R.drawable.ic_re_unselected, R.drawable.ic_re_unfocus);
            options.add(resolutionOption);
        }
        if(resolutionOption != null){
            resolutionOption.loadOptions();
        }
    }

    /**
     * Returns the position, within the active option's items, of the item whose index equals the
     * option's current value. It returns 0 when the index, option or items are missing or nothing
     * matches; for example, items for keys 1, 3, 5 in that order with current value 3 give 1.
     */
    public int findCurrentOptionIndex() {
        int index = 0;
        if (options == null || selectedIndex >= options.size() || selectedIndex < 0) {
            return index;
        }
        MenuOption option = options.get(selectedIndex);
        if (option == null) {
            return index;
        }
        int currentValue = option.getCurrentValue();
        List<OptionItem> items = option.getItems();
        if (items == null) {
            return index;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                continue;
            } else if (items.get(i).getIndex() == currentValue) {
                return i;
            }
        }
        return index;
    }

    public void refreshPlayList() {
        // The adapter switches to the active option only when selectedIndex is in range. The
        // highlight and list position are always moved to findCurrentOptionIndex, which gives 0
        // when the index is out of range.
        if (selectedIndex < options.size() && selectedIndex >= 0 && playAdapter != null) {
            playAdapter.setVideoSet(options.get(selectedIndex));
        }
        if (playAdapter != null) {
            playAdapter.setSelectedIndex(findCurrentOptionIndex());
        }
        if (playList != null) {
            playList.setSelection(findCurrentOptionIndex());
        }
        if (optionAdapter != null) {
            // Redrawing the option list lets it show flags the listeners have changed.
            optionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // BACK and MENU both dismiss the dialog on key-up and are consumed even when it is
        // hidden.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (isShowing()) {
                    dismiss();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus here gives the option list focus, which triggers ListFocusListener's gain
        // branch.
        if (hasFocus && optionListFocused) {
            optionList.requestFocus();
            optionListFocused = true;
        }
    }

    public VideoListDialog(Context context) {
        // Width comes from menu_size and height fills the screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.video_list);
        getWindow().setLayout((int) BrowserApplication.getInstance().getApplicationContext().getResources().getDimension(R.dimen.menu_size), ViewGroup.LayoutParams.MATCH_PARENT);
        // Right gravity together with the fixed width places the panel along the right edge.
        getWindow().setGravity(Gravity.RIGHT);
        getWindow().getAttributes().format = PixelFormat.TRANSLUCENT;
    }

    @Override
    public void show() {
        // This branch runs on every show after the first, since options is created only in the
        // else branch and a list size is never negative.
        if(options != null && options.size() >= 0){
            lastPageTipShown = false;
            updateDefinitionOption();
            updateEpisodeOption();
            updateResolutionOption();
            // Catches options that shrank since the last show, as when definitions or episodes
            // disappeared.
            if (selectedIndex >= options.size()) {
                selectedIndex = options.size() - 1;
            }
            refreshPlayList();
            super.show();
        }else{
            lastPageTipShown = false;
            options = new ArrayList<>();
            updateDefinitionOption();
            updateEpisodeOption();
            updateResolutionOption();
            // initViews comes after the updates because it searches the filled options for the
            // preselected entry and enables it.
            initViews();
            super.show();
        }

    }

    com.obnoro.tvbrowser.album.VideoItem.PageCallback pageCallback = new FetchResultCallback(this);
}
