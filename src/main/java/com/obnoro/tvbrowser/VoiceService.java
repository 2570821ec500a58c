/*
 * Passes each of its two listener fields to a(...) before super.onCreate() runs. The no-argument
 * a() override is empty, and onDestroy only defers to the superclass.
 */
package com.obnoro.tvbrowser;

public class VoiceService extends com.b.a.a_2
{
  private com.b.a.a_2.f videoIntentListener = new VoiceVideoHandler(this);
  private com.b.a.a_2.a_3 appCommandListener = new VoiceSearchHandler(this);

  @Override
  protected void a()
  {
  }

  @Override
  public void onCreate()
  {
    a(this.videoIntentListener);
    a(this.appCommandListener);
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
}
