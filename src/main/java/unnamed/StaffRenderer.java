package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Renders a voicing as a chord diagram on a Painter.
 * 
 */
public final class StaffRenderer
{
  private boolean showShadows = true;

  private boolean showStringLabels = true;

  private boolean showNoteNames = true;

  private boolean showNoteLabels = true;

  public StaffRenderer()
  {
  }

  /**
   * Render the given voicing on the given Painter <code>paint</code> from the
   * given upper left coordinate (x,y) with the given bounding box.
   * 
   * @param voicing
   *          Voicing object to render
   * @param painter
   *          Painter where this fretboard will be drawn
   * @param x
   *          left bound of the fretboard
   * @param y
   *          top bound of the fretboard
   * @param width
   *          total allowable width
   * @param height
   *          total allowable height
   */
  public void render(Voicing voicing, Painter painter, int x, int y, int width, int height)
  {
    // save paintbox state
    int oldColor = painter.getColor();
    // Color and font are saved here and restored at the end, so the caller's Painter state is
    // unchanged.
    FontHolder oldFont = painter.getFont();

    Tuning tuning = voicing.getTuning();
    int stringCount = tuning.getStringCount();

    // determine if we need any sort of header on the staff
    int highest = voicing.getHighestFret();
    int fretOffset = 0;
    // Only diagrams whose highest fret exceeds 5 are drawn from the lowest fret with a position
    // numeral; otherwise rows start at the nut.
    if (highest - 5 > 0)
    {
      fretOffset = voicing.getLowestFret();
    }

    int fretOffsetRow = (fretOffset == 0) ? 0 : 1;
    // Nine rows: string labels in row 0, open strings in row 1, frets from row 2, note names in
    // row 7 and the title at row 8.3.
    int rowHeight = height / 9;
    // stringCount+3 columns, with string k at column k+2. Example: 6 strings give width/9.
    int colWidth = width / (stringCount + 4 - 1); // leaves room for margins around the strings

    int color = 0xFFFFFF;
    int barShadowColor = 0x808080;
    int stringLabelColor = 0x8900AC;

    // clear the background
    painter.setColor(color);
    painter.fillRect(x, y, width, height);
    // the rest is drawn from the box's upper left corner
    painter.translate(x, y);

    painter.setColor(0x000000);
    // draw frets
    for (int k = 0; k < 9 - 3; k++)
    {
      painter.fillRect(colWidth * 2, rowHeight * (k + 2), colWidth * (stringCount - 1), 4);
    }

    // draw strings
    painter.setColor(barShadowColor);
    for (int k = 0; k < stringCount; k++)
    {
      // Lower-index strings are drawn wider. Example with 6 strings: string 0 is 42/10+1 = 5px and
      // string 5 is 1px.
      painter.fillRect(colWidth * (k + 2), rowHeight * 2, ((stringCount - k) * 7) / 10 + 1, rowHeight * 5);
    }

    // draw the fret counter
    painter.setColor(0x000000);
    painter.setFont(RenderFactory.getInstance().createFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
      Font.SIZE_LARGE));
    // The index is 0 at the nut and fretOffset-1 otherwise, so it must lie inside the numeral
    // table.
    painter.drawText(IntervalNotation.romanNumerals[fretOffset - fretOffsetRow], colWidth,
      rowHeight * 3 - painter.getFont().getHeight() / 2);
    painter.setFont(oldFont);

    // draw string labels
    if (showStringLabels)
    {
      painter.setColor(stringLabelColor);
      for (int k = 0; k < stringCount; k++)
      {
        String text = tuning.getStringNote(k).toNameWithoutOctave();
        painter.drawText(text, (k + 2) * colWidth - painter.getFont().getTextWidth(text) / 2,
          rowHeight / 2);
      }
    }

    // draw the names of the notes played on each string
    if (showNoteNames)
    {
      painter.setColor(0x000000);
      for (int k = 0; k < stringCount; k++)
      {
        String title = "";
        if (voicing.getNoteOnString(k) != null)
        {
          title = voicing.getNoteOnString(k).toNameWithoutOctave();
        }
        painter.drawText(title, (k + 2) * colWidth - painter.getFont().getTextWidth(title) / 2,
          rowHeight / 2 + rowHeight * 7);
      }
    }

    // 90% of the smaller cell side. Example: colWidth 40 and rowHeight 30 give 27.
    int boxSize = Math.min(colWidth, rowHeight) * 9 / 10;

    // find a bar: the lowest fretted column shared by several strings
    int firstString = -1;
    int stringSpan = stringCount;
    int barCount = 0;
    int barColumn = 50;

    // An open string cancels the bar found so far. A lower fret restarts it, and an equal fret
    // extends it, with stringSpan ending at the last string on that fret.
    for (int k = 0; k < stringCount; k++)
    {
      int column = voicing.getString(k).getColumn();
      if (column != -100)
      {
        if (column == 0)
        {
          firstString = -1;
          barCount = 0;
        }
        else if (column < barColumn)
        {
          barColumn = column;
          firstString = k;
          barCount = 1;
        }
        else if (column == barColumn)
        {
          barCount += 1;
          stringSpan = k;
        }
      }
    }

    // A bar needs at least two strings on the same fret.
    if (barCount > 1 && firstString > -1)
    {
      painter.setColor(0x000000);

      // draw the lines
      painter.drawSemicircle((firstString + 2) * colWidth, (barColumn - fretOffset + 1 + fretOffsetRow)
        * rowHeight - boxSize / 2, (colWidth) * (stringSpan - firstString), rowHeight, 0, 180);

      // The second arc, 2px shorter, thickens the bar line.
      painter.drawSemicircle((firstString + 2) * colWidth, (barColumn - fretOffset + 1 + fretOffsetRow)
        * rowHeight - boxSize / 2, (colWidth) * (stringSpan - firstString), rowHeight - 2, 0, 180);
    }

    // draw the notes
    for (int k = 0; k < stringCount; k++)
    {
      int column = voicing.getString(k).getColumn();
      if (column != -100)
      {
        if (column == 0)
        {
          // Open strings are hollow circles in the row above the frets.
          painter.drawCircle((k + 2) * colWidth - boxSize / 2, rowHeight
            + (rowHeight - boxSize) / 2, boxSize);
        }
        else
        {
          if (showShadows)
          {
            painter.setColor(0x606060);
            // The shadow is 2px right and down and about 5% larger than the dot.
            painter.fillCircle((k + 2) * colWidth - boxSize / 2 + 2,
              ((rowHeight - boxSize) / 2) + ((column - fretOffset + 1 + fretOffsetRow) * rowHeight) + 2,
              boxSize * 20 / 19);
          }
          painter.setColor(0x000000);
          painter.fillCircle((k + 2) * colWidth - boxSize / 2, ((rowHeight - boxSize) / 2)
            + ((column - fretOffset + 1 + fretOffsetRow) * rowHeight), boxSize * 20 / 19);

          painter.drawCircle((k + 2) * colWidth - boxSize / 2, ((rowHeight - boxSize) / 2)
            + ((column - fretOffset + 1 + fretOffsetRow) * rowHeight), boxSize);
        }
      }
    }

    // draw intervals
    if (showNoteLabels)
    {
      painter.setColor(0xFFFFFF);
      painter.setFont(RenderFactory.getInstance().createFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
        Font.SIZE_MEDIUM));

      String alternations = null;

      int fontHeight = painter.getFont().getHeight();

      for (int k = 0; k < stringCount; k++)
      {
        int column = voicing.getString(k).getColumn();
        if (column != -100)
        {
          alternations = IntervalNotation.formatInterval(new Interval(voicing.getRoot(), voicing
            .getNoteOnString(k)));
          // The unison with the root is labelled "T".
          if (alternations.equals("1"))
          {
            alternations = "T";
          }

          int textWidth = painter.getFont().getTextWidth(alternations);

          if (column == 0)
          {
            painter.setColor(0x000000);
            // Shifts the label left by 2/5 of its width from the string's x position.
            painter.drawText(alternations, (k + 2) * colWidth - (textWidth << 1) / 5, rowHeight
              + ((rowHeight - fontHeight) / 2));
          }
          else
          {
            painter.setColor(0xFFFFFF);
            painter.drawText(alternations, (k + 2) * colWidth - (textWidth << 1) / 5,
              (column - fretOffset + 1 + fretOffsetRow) * rowHeight
                + ((rowHeight - fontHeight) / 2));
          }
        }
      }
    }

    // draw chord name
    painter.setColor(0x000000);
    String name = voicing.getRoot().toNameWithoutOctave() + " " + voicing.getChordType().getName();

    painter.setFont(RenderFactory.getInstance().createFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
      Font.SIZE_LARGE));
    int titleWidth = painter.getFont().getTextWidth(name);
    painter.drawText(name, (width - titleWidth) / 2, rowHeight * 83 / 10);

    // restore the Painter state
    painter.translate(-x, -y);
    painter.setColor(oldColor);
    painter.setFont(oldFont);
  }

  /**
   * Set this renderer to show note shadows. Default is <code>true</code>.
   */
  public void setShowShadows(boolean showShadows)
  {
    this.showShadows = showShadows;
  }

  /**
   * Set this renderer to show string labels. Default is <code>true</code>. 
   */
  public void setShowStringLabels(boolean showStringLabels)
  {
    this.showStringLabels = showStringLabels;
  }

  /**
   * Set this renderer to show the note played on each string. Default is 
   * <code>true</code>.
   */
  public void setShowNoteNames(boolean showNoteNames)
  {
    this.showNoteNames = showNoteNames;
  }

  /**
   * Set this renderer to show note labels. Default is <code>true</code>.
   */
  public void setShowNoteLabels(boolean showNoteLabels)
  {
    this.showNoteLabels = showNoteLabels;
  }
}
