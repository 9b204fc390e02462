/*
 * Holds the layout numbers for one page of copy paper: the font file and size, line and column
 * counts, margins, word box size and gaps, and the page's size in pixels. Every value comes in
 * from outside through setters. The class itself only derives a paper height, from the line count,
 * box width and vertical gap, and formats its state as text for logging.
 */
package cn.veltazo.chinesehandcopy;

public class PaperMetric {
	private String fontFileName;
	private float fontSize;
	private int lineCount;
	private int columnCount;

	/**
	 * The margins are only stored here. No method in this class reads them except toString, which
	 * prints the top and left margins.
	 */
	private float paperTopMargin;
	private float paperLeftMargin;
	private float paperRightMargin;

	/**
	 * The box width also serves as the per-line height in computePaperHeight, while wordBoxHeight
	 * is only stored and returned.
	 */
	private float wordBoxWidth;// the width(size) of one word box
	private float wordBoxHeight;// the height of one word box
	private float wordBoxHGap;// horizontal gap of word box
	private float wordBoxVGap;// vertical gap of word box

	/**
	 * The paper's size in pixels, separate from columnCount and lineCount; toString prints it as
	 * "width-height".
	 */
	private int paperWidth;
	private int paperHeight;

	// 计算纸高度
	public float computePaperHeight() {
		// Each line takes one box plus one vertical gap, and two more gaps are added for the
		// edges. For example, 10 lines with box width 60 and gap 5 give 10 * 65 + 2 * 5 = 660. The
		// result does not depend on paperHeight, the top margin or the column count.
		return (lineCount * (wordBoxWidth + wordBoxVGap) + wordBoxVGap * 2);
	}

	@Override
	public String toString() {
		// Produces a multi-line debug string with CRLF breaks, starting with the page size as
		// width-height. paperRightMargin and wordBoxHeight do not appear in it.
		return new StringBuffer()
				.append("PaperMetric=====   for Paper("+ paperWidth + "-" + paperHeight + ")\r\n")
				.append("  fontFileName: ").append(fontFileName)
				.append("  fontSize:").append(fontSize).append(" columNumb=")
				.append(columnCount).append(" lineNumb=").append(lineCount)
				.append("\r\n").append(" paperTopMargin=" + paperTopMargin)
				.append(" paperLeftMargin=" + paperLeftMargin).append("\r\n")
				.append("  wordBoxWidth:").append(wordBoxWidth).append("\r\n")
				.append(" wordBoxHGap=").append(wordBoxHGap)
				.append(" wordBoxVGap=").append(wordBoxVGap).append("\r\n")
				.toString();
	}

	public String getFontFileName() {
		return fontFileName;
	}

	public void setFontFileName(String fontFileName) {
		this.fontFileName = fontFileName;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public float getWordBoxWidth() {
		return wordBoxWidth;
	}

	public void setWordBoxWidth(float wordBoxWidth) {
		this.wordBoxWidth = wordBoxWidth;
	}

	public float getPaperLeftMargin() {
		return paperLeftMargin;
	}

	public void setPaperLeftMargin(float paperLeftMargin) {
		this.paperLeftMargin = paperLeftMargin;
	}

	public float getPaperRightMargin() {
		return paperRightMargin;
	}

	public void setPaperRightMargin(float paperRightMargin) {
		this.paperRightMargin = paperRightMargin;
	}

	public float getWordBoxHGap() {
		return wordBoxHGap;
	}

	public void setWordBoxHGap(float wordBoxHGap) {
		this.wordBoxHGap = wordBoxHGap;
	}

	public float getWordBoxVGap() {
		return wordBoxVGap;
	}

	public void setWordBoxVGap(float wordBoxVGap) {
		this.wordBoxVGap = wordBoxVGap;
	}

	public float getPaperTopMargin() {
		return paperTopMargin;
	}

	public void setPaperTopMargin(float paperTopMargin) {
		this.paperTopMargin = paperTopMargin;
	}

	public int getPaperWidth() {
		return paperWidth;
	}

	public void setPaperWidth(int paperWidth) {
		this.paperWidth = paperWidth;
	}

	public int getPaperHeight() {
		return paperHeight;
	}

	public void setPaperHeight(int paperHeight) {
		this.paperHeight = paperHeight;
	}

	public float getWordBoxHeight() {
		return wordBoxHeight;
	}

	public void setWordBoxHeight(float wordBoxHeight) {
		this.wordBoxHeight = wordBoxHeight;
	}
}
