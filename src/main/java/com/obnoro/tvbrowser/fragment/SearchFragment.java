/*
 * Search screen with a text box, web and video search buttons, a help and feedback menu, and voice
 * commands. Both buttons and the two search voice commands read the trimmed box text, build a URL
 * and ask MainActivity to show it in the web page. a() describes this scene and its commands as
 * JSON, and a(Intent) dispatches incoming intents that name this scene.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvpicture.R;

public class SearchFragment extends ServiceBoundFragment {

    /**
     * Null until onCreateView; the click listeners and voice commands all read the search text
     * through this field.
     */
    EditText searchInput = null;

    @Override
    protected GridMenuDialog createDialog(Activity activity) {
        // The menu's help and feedback entries each open a web page built from this fragment's
        // page name.
        return new SearchMenuDialog(this, activity);
    }

    @Override
    public String a() {
        // The scene id and command names must match the _scene and _command extras checked in
        // a(Intent). Each list holds the phrases that trigger its command.
        return "{ \"_scene\": \"com.obnoro.tvbrowser:SearchFragment\",\"_commands\": {\"videoSearch\": [ \"搜索\", \"视频搜索\" ],\"webSearch\": [ \"百度搜索\" ],\"backSearch\": [ \"返回\", \"退出\", \"离开\" ]}}";
    }

    @Override
    public void a(Intent intent) {
        // The voice feedback sees every intent first. Only intents for this scene go on to command
        // handling.
        getVoiceFeedback().a(intent);
        // Intents without a _scene extra, or for another scene, stop after the feedback call.
        if (!intent.hasExtra("_scene") || !intent.getStringExtra("_scene")
                .equals("com.obnoro.tvbrowser:SearchFragment")) {
            return;
        }

        if (intent.hasExtra("_command")) {
            String command = intent.getStringExtra("_command");
            // videoSearch and webSearch do the same as the two buttons, after a feedback call with
            // a phrase and the value 2. backSearch only makes that feedback call and does not
            // navigate.
            if ("videoSearch".equals(command)) {
                getVoiceFeedback().a("视频搜索", 2);
                String input = searchInput.getText().toString().trim();
                Bundle data = new Bundle();
                data.putString("extra_url", UrlFactory.getVideoSearchUrl(input));
                ((MainActivity) getActivity()).switchFragment(PageType.WEB, data);

            } else if ("webSearch".equals(command)) {
                getVoiceFeedback().a("百度搜索", 2);
                String input = searchInput.getText().toString().trim();
                Bundle data = new Bundle();
                data.putString("extra_url", UrlFactory.getWebSearchUrl(input));
                ((MainActivity) getActivity()).switchFragment(PageType.WEB, data);

            } else if ("backSearch".equals(command)) {
                getVoiceFeedback().a("返回", 2);
            }
        }
    }

    @Override
    public String getPageName() {
        // The page name also feeds the help and feedback URLs built by the menu listeners.
        return PageType.SEARCH.name();
    }

    @Override
    public boolean shouldRestoreFocus() {
        return true;
    }

    @Override
    protected View getDefaultFocusView() {
        // The search box is the view handed to the base class as the default focus target.
        return searchInput;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        ImageView ivHeadImg = (ImageView) rootView.findViewById(R.id.head_image);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) ivHeadImg
                .getLayoutParams();
        // The header image is sized from the shared scale factor: a scale of 1.5 makes it 105 by
        // 105 pixels.
        llp.width = (int) (CommonUtils.scale * 70);
        llp.height = (int) (CommonUtils.scale * 70);
        ivHeadImg.setLayoutParams(llp);

        searchInput = (EditText) rootView.findViewById(R.id.et_search);
        // The keyboard's action key only closes the keyboard; searches start from the two buttons
        // below or from a voice command.
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        View btnWebSearch = rootView.findViewById(R.id.btn_search_web);
        btnWebSearch.setOnClickListener(new WebSearchClickListener(this));
        View btnVideoSearch = rootView.findViewById(R.id.btn_search_video);
        btnVideoSearch.setOnClickListener(new VideoSearchClickListener(this));

        return rootView;
    }
}
