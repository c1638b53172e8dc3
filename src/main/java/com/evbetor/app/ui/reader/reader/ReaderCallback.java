package com.evbetor.app.ui.reader.reader;

/**
 * What BookPageView asks of its host at a chapter's edge.
 */
public interface ReaderCallback {

  void requestNextChapter(int chapterId);

  void requestPreviousChapter(int chapterId);

  void preloadAdjacentChapters(int chapterId);

  boolean isFirstChapter(int chapterId);

  boolean isLastChapter(int chapterId);
}
