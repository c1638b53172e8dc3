/*
 * Host side of the reader menu. Chapter steps, style, flip and auto-subscribe changes must be
 * handled. Brightness and seek events do nothing unless overridden.
 */
package com.evbetor.app.ui.reader.reader;

/**
 * What PageControllerView reports to its host.
 */
public abstract class ReaderPageCallback {

  public abstract void onNextChapter();

  public abstract void onPreviousChapter();

  public void onBrightnessChanged(int brightness) {
  }

  public void onSeekChanged(int position, int pageSize) {
  }

  public void onSeekFinished(int position, int pageSize) {
  }

  /**
   * The controller closes before the contents open.
   */
  public void onIndexClick(PageControllerView controllerView) {
    controllerView.hide();
  }

  public abstract void onStyleChanged(ReaderSettings style, boolean relayout);

  public abstract void onAutoSubscribeChanged(boolean auto);

  public abstract void onFlipAnimationChanged(int index);
}
