package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.BrowserApplication;

public abstract class ServiceBoundFragment extends BaseFragment implements com.b.a.a.a_2 {

    private com.b.a.a.b_2 eventBus = null;
    private com.b.a.c_2 requestQueue = null;

    protected final com.b.a.c_2 getRequestQueue() {
        return this.requestQueue;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus = new com.b.a.a.b_2(BrowserApplication.getAppContext());
        requestQueue = new com.b.a.c_2(BrowserApplication.getAppContext());
        eventBus.a(this);
    }

    @Override
    public void onStop() {
        eventBus.a();
        super.onStop();
    }
}
