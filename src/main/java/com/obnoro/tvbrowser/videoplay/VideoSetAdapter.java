/*
 * Supplies the rows of the category list, one per MenuOption given to the constructor. getView
 * reuses rows through a holder kept in the view tag and sizes the icon once per inflated row from
 * CommonUtils.scale. It picks the icon and text color from the option's isEnabled and isSelected
 * flags and from VideoListDialog.optionListFocused.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

import java.util.List;

/**
 * 视频菜单的adapter；
 */
public class VideoSetAdapter extends BaseAdapter {

    /**
     * The constructor keeps the caller's list reference, so changes to that list show after
     * notifyDataSetChanged.
     */
    private List<MenuOption> videoSets = null;

    public VideoSetAdapter(List<MenuOption> videoSets) {
        super();
        this.videoSets = videoSets;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so getItem and getView are not asked for any
        // position.
        int count = 0;
        if (null != videoSets && videoSets.size() >= 1) {
            count = videoSets.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return videoSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSetViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(BrowserApplication.getInstance().getApplicationContext(), R.layout.videoset_listview, null);
            holder = new VideoSetViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.layout_videoset_image);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
            // The icon size scales from a base of 87 by 50. Example: a scale of 1.5 gives 130.5,
            // truncated to 130, by 75.
            layout.width = (int) (87 * CommonUtils.scale);
            layout.height = (int) (50 * CommonUtils.scale);
            holder.imageView.setLayoutParams(layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.layout_videoset_name);
            convertView.setTag(holder);
        } else {
            holder = (VideoSetViewHolder) convertView.getTag();
        }

        // The local names swap the flags: selected holds isEnabled and focused holds isSelected.
        boolean selected = videoSets.get(position).isEnabled();
        boolean focused = videoSets.get(position).isSelected();
        holder.nameView.setText(videoSets.get(position).getTitle());

        if (false == selected && false == focused) {
            // optionListFocused true means the option list has focus, so rows use the unselected icon.
            // Otherwise they use the unfocus icon with the other gray.
            if (VideoListDialog.optionListFocused) {
                holder.imageView.setImageResource(videoSets.get(position).getIconUnselected());
                holder.nameView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.gray_menu_has_focus_default));
            } else {
                holder.imageView.setImageResource(videoSets.get(position).getIconUnfocus());
                holder.nameView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.gray_menu_no_focus_default));
            }
        } else if (true == selected) {
            // An enabled option gets the selected icon and white text whatever optionListFocused
            // says.
            holder.imageView.setImageResource(videoSets.get(position).getIconSelected());
            holder.nameView.setTextColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Cached in each row's tag so getView can reach the icon and name views without searching
     * again.
     */
    class VideoSetViewHolder {
        public ImageView imageView;
        public TextView nameView;
    }

}
