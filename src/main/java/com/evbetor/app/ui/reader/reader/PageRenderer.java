/*
 * Paginates one chapter and paints its pages into bitmaps. setChapter stores the text and
 * setHasTitle decides whether a cover page leads. layout then converts the script, breaks the text
 * with a StaticLayout into TextLine records, and fills pageEnds by stacking line heights. It
 * finally restores currentPage to the page holding the offset read before the reset. drawPage
 * reads lines, pageEnds, charWidth, the view size and the titleLayout built during layout, so it
 * needs layout to have run; it hands the cover page to CoverDrawer. The next/prev methods move
 * currentPage within pageEnds, while the draw variants paint the neighbouring page without moving
 * it.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;

import com.evbetor.app.drawable.ShadowDrawable;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.util.ContentDecoder;
import com.evbetor.app.util.DateUtil;
import com.evbetor.app.util.DimenUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one chapter's text into pages and draws a page into a bitmap. pageEnds holds the index
 * of each page's last line, so page p draws lines pageEnds[p-1]+1 through pageEnds[p]. With a
 * title, entry 0 is the cover and text pages start at 1.
 */
public class PageRenderer {
  /**
   * 文字画布
   **/
  private Canvas canvas = new Canvas();

  /**
   * Chapter text; layout replaces it with a script-converted copy that carries a paragraph indent
   * span.
   */
  private SpannableStringBuilder content;
  /**
   * One entry per laid-out line, rebuilt by layout; drawing takes its character ranges out of
   * content through these.
   */
  private TextLine[] lines;

  private List<Integer> pageEnds = new ArrayList<>();
  /**
   * Index into pageEnds of the page being shown; layout recomputes it from a text offset, so a
   * re-layout keeps the reading position.
   */
  int currentPage = 0;

  private boolean laidOut;

  private ShadowDrawable pageShadow = new ShadowDrawable();

  private float getLineHeight(ReaderSettings settings, TextPaint paint) {
    // Uses the same 1.25 multiplier plus lineSpacing as the StaticLayout in layout; for example,
    // ascent -40, descent 10 and spacing 6 give 68.5.
    return (Math.abs(paint.ascent() - paint.descent()) * 1.25f + settings.getLineSpacing());
  }

  private int getFontHeight(Paint paint) {
    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    return Math.abs(fm.descent - fm.ascent);
  }

  private int getAlignedWidth(ReaderSettings settings, int width) {
    int contentWidth = width - settings.getPaddingLeft() - settings.getPaddingRight();
    // Trims the width to a whole number of full-width characters; for example, 984 with charWidth
    // 54 leaves 972. charWidth must be non-zero first, or the modulo throws.
    return contentWidth - contentWidth % charWidth;
  }

  private int getContentHeight(ReaderSettings settings, int height, boolean withTitle) {
    int containerHeight = height - settings.getPaddingTop() - settings.getPaddingBottom();

    // Padding is taken off twice, once for the container and again below, along with one
    // header-font row for the chapter header and one for the footer.
    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(settings.getHeaderTextSize());

    // 去掉章节显示和页码显示
    int contentHeight = containerHeight
        - getFontHeight(paint) * 2
        - settings.getPaddingTop()
        - settings.getPaddingBottom();

    // This branch also builds titleLayout, which drawPage later draws, and reserves its height
    // plus four top paddings and one title font height.
    if (withTitle) {
      paint.setTextSize(settings.getTitleTextSize());
      titleLayout = new StaticLayout(title, paint, getAlignedWidth(settings, viewWidth),
          Layout.Alignment.ALIGN_NORMAL, 1.25f, 0, false);

      contentHeight -=
          titleLayout.getHeight() + settings.getPaddingTop() * 4 + getFontHeight(paint);
    }
    return contentHeight;
  }

  // 根据 offset 查找所在行
  private int findLineIndex(int targetOffset) {
    // Binary search on line start; a line matches when the offset lies in [start, start+length],
    // so an offset at one line's end and the next line's start can match either. It returns 0 when
    // nothing matches, such as an offset inside trailing whitespace that the lines leave out.
    int low = 0;
    int high = lines.length - 1;
    int result = 0;

    while (low <= high) {
      int mid = (low + high) / 2;
      TextLine midVal = lines[mid];

      if (midVal.start > targetOffset) {
        high = mid - 1;
      } else if (midVal.start + midVal.length < targetOffset) {
        low = mid + 1;
      } else if (midVal.start <= targetOffset && midVal.start + midVal.length >= targetOffset) {
        result = mid;
        break;
      }
    }
    return result;
  }

  /**
   * 默认封面页为第一页
   */
  private void addFirstPageStart() {
    if (hasTitle) {
      pageEnds.add(0, 0);
    }
  }

  private void resetLayout() {
    lines = null;
    pageEnds.clear();
  }

  int chapterId;
  CharSequence title;

  public int getChapterId() {
    return chapterId;
  }

  public int getPageStartOffset(int page) {
    if (page <= 0) return 0;
    // The last page, and any index beyond it, maps to the final character; other pages return the
    // start of the line stored at pageEnds[page].
    if (page >= pageEnds.size() - 1) return content.length() - 1;

    int lineIndex = pageEnds.get(page);
    return lines[lineIndex].start;
  }

  public int getPageIndexOf(long offset) {
    int lineIndex = findLineIndex((int) offset);
    for (int i = pageEnds.size() - 1; i >= 0; i--) {
      if (pageEnds.get(i) < lineIndex) return i + 1;
    }
    return 0;
  }

  private boolean hasTitle;

  private int charWidth;
  private int viewWidth;
  private int viewHeight;

  public void setChapter(Book book, Chapter chapter) {
    this.title = chapter.title;
    this.chapterId = chapter.chapterId;

    content = new SpannableStringBuilder(chapter.content);
    // The note is appended after a separator only when it has non-blank text; lines and pageEnds
    // still describe the old text until layout runs again.
    if (chapter.note != null && !TextUtils.isEmpty(chapter.note.trim())) {
      content.append("\n------- 作者的话 -------\n").append(chapter.note);
    }
  }

  private PaintFlagsDrawFilter drawFilter =
      new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

  /**
   * Renders page pageIndex into the bitmap. Requires layout() first, because with an empty
   * pageEnds the clamp below yields -1.
   */
  public void drawPage(CoverDrawer coverDrawer, Bitmap bitmap, int pageIndex, ReaderSettings settings,
      float battery) {
    canvas.setBitmap(bitmap);
    canvas.setDrawFilter(drawFilter);
    canvas.drawColor(Color.WHITE);

    // Pages are drawn in view coordinates and scaled to the bitmap; a 540-wide bitmap for a
    // 1080-wide view gives 0.5.
    float scale = (float) bitmap.getScaledWidth(canvas) / viewWidth;
    Matrix mat = new Matrix();
    mat.postScale(scale, scale);
    canvas.setMatrix(mat);

    if (pageIndex < 0) pageIndex = 0;
    if (pageIndex > pageEnds.size() - 1) pageIndex = pageEnds.size() - 1;

    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // With a title, page 0 is the cover and nothing else is drawn on it.
    if (pageIndex == 0 && hasTitle) {
      coverDrawer.draw(canvas, viewWidth, viewHeight, paint);
      return;
    }


    Drawable bgDrawable = settings.getTheme().generatorDrawable();
    bgDrawable.setBounds(0, 0, viewWidth, viewHeight);
    bgDrawable.draw(canvas);

    // 进行正文行的范围修正
    int lineEnd = pageEnds.get(pageIndex);
    int lineStart;

    if (!hasTitle && pageIndex == 0 || hasTitle && pageIndex == 1) {
      // 正文首页从第一行开始
      lineStart = 0;
    } else {
      lineStart = pageEnds.get(pageIndex - 1) + 1;
    }

    float top = settings.getPaddingTop();

    // 绘制章节标题
    paint.setTextSize(settings.getHeaderTextSize());
    paint.setColor(settings.getHeaderTextColor());

    float x = settings.getPaddingLeft();

    // The running chapter header is skipped on the first text page, where the full title block is
    // drawn instead.
    if (!hasTitle && pageIndex != 0 || hasTitle && pageIndex != 1) {
      // 绘制章节头
      int maxChar = (int) (getAlignedWidth(settings, viewWidth) / paint.measureText("永"));//带测量文本的显示宽度
      canvas.drawText(title, 0, Math.min(maxChar, title.length()), x, top + Math.abs(paint.ascent()), paint);
    }

    // 行交错，当前行底部
    float lineBottom = top + getFontHeight(paint) + settings.getPaddingTop();

    // 绘制页码底部信息
    canvas.drawText(String.format("第%s页", pageIndex + 1),
        x, viewHeight - settings.getPaddingBottom() - paint.descent(), paint);

    // 画电池
    canvas.save();
    // The battery box sits at the bottom-right, sharing the footer baseline. battery 1 gives
    // shadow alpha 100.
    int batteryWidth = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 20);
    int batteryHeight = DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 8);
    pageShadow.setBounds(viewWidth
            - settings.getPaddingRight()
            - batteryWidth,
        viewHeight
            - settings.getPaddingBottom()
            - batteryHeight
            - (int) paint.descent(),
        viewWidth
            - settings.getPaddingRight(),
        viewHeight
            - settings.getPaddingBottom()
            - (int) paint.descent());

    pageShadow.setShadowColor(settings.getHeaderTextColor());
    pageShadow.setShadowAlpha((int) (100 * battery));
    pageShadow.draw(canvas);
    canvas.restore();

    // 画日期
    String nowTime = DateUtil.now();
    // The time is right-aligned to end half a battery width to the left of the battery box.
    float timeWidth = paint.measureText(nowTime);
    canvas.drawText(nowTime, viewWidth
            - settings.getPaddingRight()
            - batteryWidth * 1.5f
            - timeWidth,
        viewHeight - settings.getPaddingBottom() - paint.descent(), paint);

    // With a title this is reached only for page 1, since page 0 returned above; titleLayout comes
    // from layout, which always builds it.
    if (pageIndex == 0 || pageIndex == 1 && hasTitle) {
      paint.setTextSize(settings.getTitleTextSize());
      paint.setColor(settings.getTextColor());
      paint.setStrokeWidth(DimenUtil.dimen(TypedValue.COMPLEX_UNIT_DIP, 1));
      float y = lineBottom + (getFontHeight(paint) - settings.getPaddingTop() / 2);
      canvas.save();
      canvas.translate(x, y);
      titleLayout.getPaint().setColor(settings.getTextColor());
      titleLayout.draw(canvas);
      canvas.restore();
      float lineY = y + titleLayout.getHeight() + settings.getPaddingTop();
      canvas.drawLine(x, lineY, viewWidth - settings.getPaddingRight(), lineY, paint);
      // Body text starts one top padding below the divider line.
      lineBottom = lineY + settings.getPaddingTop();
    }
    paint.setTextSize(settings.getTextSize());
    paint.setColor(settings.getTextColor());

    float lineHeight = getLineHeight(settings, paint);
    // y is a baseline, so the first line is moved down by the ascent below lineBottom.
    float y = lineBottom + (-paint.ascent());

    int contentWidth = getAlignedWidth(settings, viewWidth);
    float innerX;
    int innerWidth;

    float lineWidth, spareWidth;
    for (; lineStart <= lineEnd; lineStart++) {// 开始绘制内容
      innerX = x;
      innerWidth = contentWidth;
      if (lines[lineStart].paragraphStart) {

        y += settings.getParagraphSpacing();
        // Matches the two-character leading margin span set in layout, since these draw calls
        // place text from x themselves.
        innerX += charWidth * 2; // 首行多留两格
        innerWidth -= charWidth * 2;
      }

      lineWidth = paint.measureText(content, lines[lineStart].start,
          lines[lineStart].start + lines[lineStart].length);

      spareWidth = innerWidth - lineWidth;

      // Lines that end a paragraph or already fill the width are drawn as one run; the other lines
      // are justified.
      if (!lines[lineStart].endOfParagraph
          && lineWidth < innerWidth) {
        // 绘制两端对齐文字
        float[] charWidths = new float[lines[lineStart].length];
        int count = paint.getTextWidths(content,
            lines[lineStart].start,
            lines[lineStart].start + lines[lineStart].length,
            charWidths);

        // Spreads the spare width over the gaps between characters; for example, 22 px spare
        // across 18 characters adds about 1.29 px after each one.
        float inc = (spareWidth / (count - 1));
        for (int i = 0; i < count; i++) {
          canvas.drawText(content, lines[lineStart].start + i,
              lines[lineStart].start + i + 1,
              innerX, y, paint);
          innerX += charWidths[i] + inc;
        }
      } else {
        canvas.drawText(content,
            lines[lineStart].start,
            lines[lineStart].start + lines[lineStart].length,
            innerX, y, paint);
      }
      y += lineHeight;
    }
  }

  private StaticLayout titleLayout;

  public boolean drawPrevPage(CoverDrawer coverDrawer, Bitmap bitmap, ReaderSettings settings,
      float battery) {
    if (hasPrevPage()) {
      int prevIndex = currentPage - 1;
      // Draws the previous page without changing currentPage; the caller makes the move with
      // prevPage.
      drawPage(coverDrawer, bitmap, prevIndex, settings, battery);
      return true;
    }
    return false;
  }

  public void layout(ReaderSettings settings, int viewWidth, int viewHeight) {
    // Empty content returns early and leaves the previous layout and the laidOut flag as they
    // were.
    if (TextUtils.isEmpty(content)) return;

    long start = System.nanoTime();
    // Read before resetLayout clears pageEnds, so the position survives the re-layout.
    int pageStartOffset = getPageStartOffset(currentPage);
    resetLayout();

    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    // Converts whatever content holds now, including text that an earlier layout already
    // converted.
    this.content = new SpannableStringBuilder(settings.isTraditional()
        ? com.luhuiguo.chinese.ChineseUtils.toTraditional(content.toString())
        : com.luhuiguo.chinese.ChineseUtils.toSimplified(content.toString()));
    this.viewWidth = viewWidth;
    paint.setTextSize(settings.getTextSize());
    // Width of one full-width character, used for the indent, the aligned width and the header
    // truncation.
    charWidth = (int) paint.measureText("永");
    content.clearSpans();
    // Indents each paragraph's first line by two characters; the loop below finds paragraph starts
    // by this margin.
    content.setSpan(new LeadingMarginSpan.Standard(2 * charWidth, 0),
        0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

    StaticLayout layout = new StaticLayout(
        content, paint,
        getAlignedWidth(settings, viewWidth),
        Layout.Alignment.ALIGN_NORMAL, 1.25f, settings.getLineSpacing(),
        false);

    int lineCount = layout.getLineCount();
    lines = new TextLine[lineCount];

    for (int i = 0; i < lineCount; i++) {
      TextLine line = new TextLine();
      line.start = layout.getLineStart(i);
      // getLineEnd会取到空格进行选中
      line.length = layout.getLineVisibleEnd(i) - line.start;
      // Only a paragraph's first line carries the leading margin, so a positive left marks it.
      line.paragraphStart = layout.getParagraphLeft(i) > 0;
      lines[i] = line;
    }

    // A line ends a paragraph when the next line begins one; the final line has no successor and
    // is marked on its own.
    for (int i = 0; i < lineCount - 1; i++) {
      if (lines[i + 1].paragraphStart) {
        lines[i].endOfParagraph = true;
      }
    }
    lines[lineCount - 1].endOfParagraph = true; // 段尾

    this.viewHeight = viewHeight;
    // The first page loses room for the title block, whether or not hasTitle is set; later pages
    // lose room only for the header and footer.
    int contentHeight = getContentHeight(settings, viewHeight, true);
    int contentHeightWithoutTitle = getContentHeight(settings, viewHeight, false);

    int yinc = 0;
    int height = 0;
    float lineHeight = getLineHeight(settings, paint);
    int paragraphSpacing = settings.getParagraphSpacing();
    // The first page uses the height that has the title removed. yinc is an int, so yinc += 68.5
    // truncates each step and effectively adds 68.
    // The loop runs once more when the last line overflowed, so that line starts a page of its own.
    for (int i = 0; i < lineCount || yinc > height; ) {
      height = pageEnds.isEmpty() ? contentHeight : contentHeightWithoutTitle;
      // The page ends at the line before the one whose height pushed yinc past the limit, and
      // counting for the next page restarts from that line. For example, with a limit of 1000 at
      // 68 per line, index 14 reaches 1020, so the page ends at index 13.
      if (yinc > height) {
        // 上一行作为本页结尾，并从该行重新开始计算下一页高度
        i--;
        pageEnds.add(i - 1); // 结尾偏移
        yinc = 0;
      } else {
        if (lines[i].paragraphStart) {
          yinc += paragraphSpacing;
        }
        yinc += lineHeight;
        ++i;
      }
    }

    // A non-zero remainder means lines after the last break still need a page that ends at the
    // final line.
    if (yinc != 0) {
      pageEnds.add(lineCount - 1);
    }

    // Runs after pagination, so the cover entry is never taken for a text page break.
    addFirstPageStart();

    // Maps the saved offset back to a page in the new layout.
    currentPage = getPageIndexOf(pageStartOffset);

    System.out.println("after current page:" + currentPage);

    laidOut = true;
    long end = System.nanoTime();

    Logger.d("TimeTrace: measure Text use %dms", (end - start) / 1000000);
  }

  /**
   * Must be set before layout, which reads it when it adds the cover entry.
   */
  public void setHasTitle(boolean hasTitle) {
    this.hasTitle = hasTitle;
  }

  public boolean drawNextPage(CoverDrawer coverDrawer, Bitmap bitmap, ReaderSettings settings,
      float battery) {
    if (hasNextPage()) {
      int nextIndex = currentPage + 1;
      // Draws the next page without changing currentPage; the caller makes the move with nextPage.
      drawPage(coverDrawer, bitmap, nextIndex, settings, battery);
      return true;
    }
    return false;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public boolean isHasTitle() {
    return hasTitle;
  }

  public boolean isLaidOut() {
    return laidOut;
  }

  public int getPageCount() {
    // Counts the cover entry when a title is set.
    return pageEnds.size();
  }

  public boolean hasNextPage() {
    return currentPage < pageEnds.size() - 1;
  }

  public boolean hasPrevPage() {
    return currentPage > 0;
  }

  public boolean nextPage() {
    if (hasNextPage()) {
      currentPage++;
      return true;
    }

    // Past the end, the index is clamped to the last page, and false reports that no move
    // happened.
    currentPage = pageEnds.size() - 1;
    return false;
  }

  public boolean prevPage() {
    if (hasPrevPage()) {
      currentPage--;
      return true;
    }

    currentPage = 0;
    return false;
  }
}
