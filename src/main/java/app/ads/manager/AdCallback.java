/*
 * Receives playback and lifecycle calls for a shown ad; onAttached and setMuted default to no-ops.
 */
package app.ads.manager;

public abstract class AdCallback {

  public abstract void pause();

  public abstract void start();

  public abstract void release();

  public void onAttached() {
  }
  
  public void setMuted(boolean mute) {
  }
}
