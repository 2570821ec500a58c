package com.obnoro.tvbrowser;

public class VoiceService extends com.b.a.a_2
{
  private com.b.a.a_2.f commandListener = new VoiceVideoHandler(this);
  private com.b.a.a_2.a_3 stateListener = new VoiceSearchHandler(this);

  @Override
  protected void a()
  {
  }

  /**
   * Both listeners are registered before super.onCreate() runs.
   */
  @Override
  public void onCreate()
  {
    a(this.commandListener);
    a(this.stateListener);
    super.onCreate();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
}
