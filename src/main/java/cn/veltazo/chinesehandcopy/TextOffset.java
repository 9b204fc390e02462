package cn.veltazo.chinesehandcopy;

// the offset value to locate a word in box
public class TextOffset {

    /**
     * Added to a box's x and baseline y in PaperView.drawPaper.
     */
    int offsetX;
    int offsetY;

    TextOffset(int offsetX, int offsetY) {

        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
