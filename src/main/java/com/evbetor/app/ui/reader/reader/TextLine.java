package com.evbetor.app.ui.reader.reader;

/**
 * One laid-out line of a chapter: its range in the text and where it stands in its paragraph.
 */
class TextLine {
  int start;
  int length;
  boolean paragraphStart;
  boolean endOfParagraph;
}
