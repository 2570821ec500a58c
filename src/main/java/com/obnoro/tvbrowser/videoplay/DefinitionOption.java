/*
 * Offers the player's available video definitions as a menu option. loadOptions reads the current
 * definition and the set of definition keys from PlayerManager. It turns keys 1 to 5 into items
 * with localized labels, in the set's iteration order, and marks the item equal to the current
 * value as selected. onOptionSelected maps a list position back to its key, stores it as the
 * preferred definition and asks the player to switch, doing nothing when that key is already
 * current.
 */
package com.obnoro.tvbrowser.videoplay;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.prefs.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefinitionOption extends MenuOption {
    public DefinitionOption(String title, int iconSelected, int iconUnselected, int iconUnfocus) {
        super(title, iconSelected, iconUnselected, iconUnfocus);
    }

    @Override
    public void loadOptions() {
        setCurrentValue(PlayerManager.INSTANCE.getDefinition());
        List<OptionItem> defs = new ArrayList<>();
        Set<Integer> set = PlayerManager.INSTANCE.getDefinitionKeys();
        // With a null or empty key set the items are left untouched, so an earlier list, or null,
        // stays in place.
        if (set != null && set.size() >= 1) {
            Iterator it;
            for (it = set.iterator(); it.hasNext(); ) {
                Integer key = (Integer) it.next();
                OptionItem e = new OptionItem();
                // Selection is marked before the key is checked, but an unknown key's item is
                // never added, so the mark is dropped with it.
                if (key.intValue() == getCurrentValue()) {
                    e.setSelected(true);
                }
                switch (key.intValue()) {
                    case 1:
                        e.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.video_definite_fast));
                        e.setIndex(key.intValue());
                        defs.add(e);
                        break;
                    case 2:
                        e.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.video_definite_normal));
                        e.setIndex(key.intValue());
                        defs.add(e);
                        break;
                    case 3:
                        e.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.video_definite_smooth));
                        e.setIndex(key.intValue());
                        defs.add(e);
                        break;
                    case 4:
                        e.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.video_definite_high));
                        e.setIndex(key.intValue());
                        defs.add(e);
                        break;
                    case 5:
                        e.setTitle(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.video_definite_super));
                        e.setIndex(key.intValue());
                        defs.add(e);
                        break;
                    // An unknown key is skipped; the other keys are still applied.
                    default:
                        break;
                }
            }
            this.setItems(defs);
        }
    }

    @Override
    public void onOptionSelected(int pos) {
        // pos is a position in items, not a key: unknown keys are dropped, so with keys {2, 4}
        // position 1 yields key 4.
        int index = this.getItems().get(pos).getIndex();
        if(this.getCurrentValue() != index){
            // The preference is written before the switch, and only when the choice changes.
            Preferences.getInstance().putInt("key_video_definite",index);
            PlayerManager.INSTANCE.switchDefinition(index);
        }
    }
    @Override
    boolean isNumbered() {
        return false;
    }
}
