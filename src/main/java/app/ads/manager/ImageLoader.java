package app.ads.manager;

import android.widget.ImageView;

public interface ImageLoader {

  /**
   * AdAdapter.loadImage calls this with the url unchanged.
   */
  void load(ImageView target, String url);
}
