/*
 * Offers two picture scale modes as a menu option: the ratio entry with index 1 first and the full
 * entry with index 0 second, built fresh on each load from the stored size type. Choosing an entry
 * whose index differs from the stored value passes that index to PlayerManager.setScaleMode; this
 * class writes no preference itself.
 */
package com.obnoro.tvbrowser.videoplay;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ResolutionOption extends MenuOption {
    public ResolutionOption(String title, int iconSelected, int iconUnselected, int iconUnfocus) {
        super(title, iconSelected, iconUnselected, iconUnfocus);
    }

    @Override
    public void loadOptions() {
        // Reads the stored size type, defaulting to 1 as the video frame does. Values other than 0
        // or 1 leave both entries unselected.
        int def = Preferences.getInstance().getInt("key_video_size_type", 1);
        setCurrentValue(def);
        List<OptionItem> defs = new ArrayList<>();
        OptionItem e1 = new OptionItem();
        e1.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_resoultion_ratio));
        e1.setIndex(1);

        OptionItem e2 = new OptionItem();
        e2.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_resoultion_full));
        e2.setIndex(0);

        switch (def){
            case 0:
                e2.setSelected(true);
                e1.setSelected(false);
                break;
            case 1:
                e2.setSelected(false);
                e1.setSelected(true);
                break;
        }
        defs.add(e1);
        defs.add(e2);
        // Unlike the other options, this one replaces its list on every load, even when nothing
        // changed.
        this.setItems(defs);
    }

    @Override
    public void onOptionSelected(int pos) {
        // Positions are fixed: pos 0 means index 1 and pos 1 means index 0.
        int index = this.getItems().get(pos).getIndex();
        if(this.getCurrentValue() != index){
            PlayerManager.INSTANCE.setScaleMode(index);
        }
    }

    @Override
    boolean isNumbered() {
        return false;
    }
}
