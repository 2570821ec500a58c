/*
 * Supplies views to a ViewSwitcher. Each makeView call builds a new ImageView on the activity's
 * context. The view stretches its image with FIT_XY and fills its FrameLayout parent in both
 * directions.
 */
package com.obnoro.tvbrowser;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class ImageSwitcherFactory
  implements ViewSwitcher.ViewFactory
{
  final MainActivity activity;

  ImageSwitcherFactory(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public View makeView()
  {
    ImageView view = new ImageView(this.activity);
    view.setScaleType(ImageView.ScaleType.FIT_XY);
    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return view;
  }
}
