/*
 * Offers the player's episode numbers as a menu option. Each number becomes an item whose index is
 * the number and whose title is its decimal text, and the current episode is marked selected.
 * Choosing a different number asks PlayerManager to switch episode.
 */
package com.obnoro.tvbrowser.videoplay;

import com.obnoro.tvbrowser.album.PlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EpisodeOption extends MenuOption {
    public EpisodeOption(String title, int iconSelected, int iconUnselected, int iconUnfocus) {
        super(title, iconSelected, iconUnselected, iconUnfocus);
    }

    @Override
    public void loadOptions() {
        setCurrentValue(PlayerManager.INSTANCE.getEpisodeNumber());
        List<OptionItem> eps = new ArrayList<>();
        Set<Integer> set = PlayerManager.INSTANCE.getEpisodeNumbers();
        // A null or empty set leaves the previous items unchanged.
        if (set != null && set.size() >= 1) {
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                OptionItem episode = new OptionItem();
                Integer num = (Integer) it.next();
                episode.setIndex(num.intValue());
                episode.setTitle("" + num);
                if (num.intValue() == getCurrentValue()) {
                    episode.setSelected(true);
                }
                eps.add(episode);
            }
            this.setItems(eps);
        }
    }

    @Override
    public void onOptionSelected(int pos) {
        // Every episode is added, so pos follows the set's iteration order; if the set iterates 3
        // then 5, pos 1 switches to episode 5 unless 5 is already current.
        int index = this.getItems().get(pos).getIndex();
        if(this.getCurrentValue() != index){
            PlayerManager.INSTANCE.switchEpisode(index);
        }
    }

    @Override
    boolean isNumbered() {
        return true;
    }
}
