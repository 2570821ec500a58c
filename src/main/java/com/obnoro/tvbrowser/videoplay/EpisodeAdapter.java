/*
 * Supplies the rows of the episode list, one per OptionItem of the category passed to setVideoSet.
 * getView reuses inflated rows through a holder kept in the view tag. It formats each title and
 * picks a text color from the adapter's selectedIndex, the item's selected flag, whether the list
 * view has focus, and the shared VideoListDialog.optionListFocused flag. setVideoSet has to run
 * before the list draws, because getItem and getView read episodes and categoryName without null
 * checks.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvpicture.R;

import java.util.List;

/**
 * 多剧集播放菜单的adapter；
 */
public class EpisodeAdapter extends BaseAdapter {

    /**
     * Null until setVideoSet runs; getCount returns 0 while it is null or empty, so no rows are
     * drawn then.
     */
    private List<OptionItem> episodes = null;
    /**
     * Position drawn in the highlight colors; -1 matches no position, so every row is gray until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    //分类名称
    private String categoryName = null;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * 设置当前分类的剧集；
     *
     * @param category 分类
     */
    public void setVideoSet(MenuOption category) {
        // The items and the title are replaced together before the redraw, so every row is
        // formatted against the new category name.
        this.episodes = category.getItems();
        categoryName = category.getTitle();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != episodes && episodes.size() >= 1) {
            count = episodes.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder holder;
        // A recycled row already carries its holder in the tag, so the lookup by id runs once per
        // inflated row.
        if (null == convertView) {
            convertView = View.inflate(BrowserApplication.getInstance().getApplicationContext(), R.layout.videoplay_listview, null);
            holder = new EpisodeViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.layout_videoplay_content);
            convertView.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
        }
        //第？集
        if(categoryName.equals(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoset_ep))) {
            // For the episode category, the item title is passed into the videoplay_the_episode
            // format string; any other category shows the raw title.
            holder.titleView.setText(BrowserApplication.getInstance().getApplicationContext().getResources().getString(R.string.videoplay_the_episode,episodes.get(position).getTitle()));
        }
        //其他分类
        else {
            holder.titleView.setText(episodes.get(position).getTitle());
        }

        // On the selectedIndex row, white means its item is selected and the list has focus, and
        // blue covers every other case. Other rows are gray, and the shade depends on optionListFocused:
        // false means the episode list has focus.
        if (position == selectedIndex && (!episodes.get(position).isSelected() || !parent.hasFocus())) {
            holder.titleView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.blue_menu_left_select));
        } else if (position == selectedIndex && parent.hasFocus() && episodes.get(position).isSelected()) {
            holder.titleView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.white));
        } else {
            if(!VideoListDialog.optionListFocused) {
                holder.titleView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.gray_menu_has_focus_default));
            }else {
                holder.titleView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.gray_menu_no_focus_default));
            }
        }
        return convertView;
    }

    /**
     * Cached in each row's tag so getView can reach the title view without searching again.
     */
    class EpisodeViewHolder {
        public TextView titleView;
    }

}
