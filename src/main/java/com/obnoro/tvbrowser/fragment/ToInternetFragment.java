/*
 * Page with an address field and a button that both open the typed address, plus a two-item menu.
 * a() returns a scene description that lists a backSearch command with three phrases. a(Intent)
 * reacts to that command through the feedback object from ServiceBoundFragment.
 */
package com.obnoro.tvbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

public class ToInternetFragment extends ServiceBoundFragment {

    /**
     * Package-private so the listeners can read its text; set in onCreateView and returned as the
     * default focus view.
     */
    EditText urlInput = null;

    @Override
    protected GridMenuDialog createDialog(Activity activity) {
        return new ToInternetMenu(this, activity);
    }

    @Override
    public String a() {
        // The "_scene" value here must stay equal to the one compared in a(Intent), or the
        // backSearch command is never matched.
        return "{\"_scene\": \"com.obnoro.tvbrowser:ToInternetFragment\"," +
                "\"_commands\": {\"backSearch\": [ \"返回\", \"退出\", \"离开\" ]}}";
    }

    @Override
    public void a(Intent intent) {
        // getVoiceFeedback() is null before onStart, so this relies on the fragment having
        // started. Every intent goes to feedback.a first; only a matching scene with the
        // backSearch command also calls feedback.a with the first phrase and 2.
        com.b.a.c_2 feedback = getVoiceFeedback();
        feedback.a(intent);
        // hasExtra is checked before equals, so an intent without "_scene" stops here.
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("com.obnoro.tvbrowser:ToInternetFragment")) {
            if (intent.hasExtra("_command") && "backSearch".equals(intent.getStringExtra("_command"))) {
                feedback.a("返回", 2);
            }
        }
    }

    @Override
    public String getPageName() {
        return PageType.TOINTERNET.name();
    }

    @Override
    public boolean shouldRestoreFocus() {
        return false;
    }

    @Override
    protected View getDefaultFocusView() {
        return urlInput;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_to_internet, container, false);
        urlInput = (EditText) view.findViewById(R.id.et_to_internet);
        urlInput.setOnEditorActionListener(new ToInternetEditorActionListener(this));
        view.findViewById(R.id.btn_to_internet).setOnClickListener(new ToInternetSearchClickListener(this));
        return view;
    }
}
