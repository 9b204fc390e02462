/*
 * Draws a handwriting-practice sheet: a tiled paper background, a thick border, and a grid of
 * character boxes (ruled line, square, 田 or 米 style), each holding one character of the text in
 * the chosen font and colour. loadPaper must run first; it sets up the paints from PaperData,
 * applies the background and computes a PaperMetric holding the columns, rows, gaps and margins.
 * refresh recomputes that layout for the current width and font size. onDraw and renderToBitmap
 * both pass the current layout to drawPaper, which walks the text row by row and records where the
 * last row ended. Scrolling comes from a Scroller that computeScroll polls on every frame.
 */
package cn.veltazo.chinesehandcopy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;

import cn.veltazo.chinesehandcopy.data.PaperData;

import java.io.File;
import java.util.Calendar;

public class PaperView extends View {

    /**
     * Stays null until loadPaper runs; onDraw then builds a 400×400 layout from a default
     * PaperData so that drawing can proceed.
     */
    protected PaperMetric layout = null; // 描写纸张布局指标，行，列

    private PaperData paperData = null;

    private EditText wordsTxt;
    private Button showWordsBtn;
    static int counter;
    /**
     * Static, so setMinHeight on any instance changes the floor for every PaperView.
     */
    private static int minHeight = 600;// 描写纸最小高度
    private static int rowGap = 6;// 行间距
    private static int columnGap = 6;// 列间距
    private static int topMargin = 6;// 上边距
    private static int leftMargin = 6;// 左边距

    private Path linePath = new Path();
    /**
     * Dash pattern for the 米 and 田 guide lines: 1 px on, 2 off, 4 on, 8 off, starting 1 px into
     * the pattern.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{1, 2, 4,
            8}, 1);
    private int cellPadding = 6; // 边距
    private static boolean fontReady = false;
    /**
     * These paints are static and shared by every instance; initPaints replaces them, so the most
     * recent loadPaper's colours and size apply to all views.
     */
    private static Paint textPaint = new Paint();
    private static Paint boxPaint = new Paint();
    private static Paint guidePaint = new Paint();

    private Scroller scroller;

    static {
        boxPaint.setAntiAlias(false);
    }

    /**
     * A font file in this external folder, then in the app's fonts folder, takes precedence over a
     * bundled asset of the same name (see buildLayout).
     */
    private static String fontDirectory = Environment
            .getExternalStorageDirectory() + "/ChineseHandCopy/fonts/";

    private static Object lock = new Object();
    /**
     * Written by each drawPaper call: the top of the row after the last drawn one, read through
     * getYBottomLine.
     */
    private int yBottomLine;// 底部描写纸最后一条横线的y坐标
    /**
     * Height given to loadPaper; refresh reuses it instead of the view's measured height.
     */
    protected int paperHeight;

    public PaperView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public PaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    /**
     * Each constructor creates the Scroller that computeScroll and the smooth-scroll methods use;
     * setScroller replaces it.
     */
    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // While an animation runs, moves the view to the scroller's current offset and asks for
        // another frame; once computeScrollOffset returns false, the loop stops.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());//为视图设置滚动的位置
            postInvalidate();//调用执行计算
        }
        super.computeScroll();
    }

    /**
     * 绘制 描写纸
     *
     * @param paperData 描写纸参数
     */
    public void loadPaper(PaperData paperData, int widthPixels, int heightPixels) {
        // initPaints must run before buildLayout, because it sets the text size that getTextHeight
        // measures, and buildLayout then attaches the typeface to the new textPaint.
        this.paperData = paperData;
        this.paperHeight = heightPixels;
        initPaints();
        // load a background
        applyBackground();// paperData

        // calculate an absolute layout
        layout = buildLayout(paperData, widthPixels, heightPixels);
    }

    private int getBackgroundResId(String paperStyle) {
        // Any style not listed, including null, falls back to bg_paper1.
        int backgroundResId = R.drawable.bg_paper1;
        if ("bg_paper2".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper2;
        } else if ("bg_paper3".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper3;
        } else if ("bg_paper4".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper4;
        } else if ("bg_paper5".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper5;
        } else if ("bg_paper6".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper6;
        } else if ("bg_paper7".equals(paperStyle)) {
            backgroundResId = R.drawable.bg_paper7;
        }

        return backgroundResId;
    }

    /**
     * 以 背景图片为块 进行重复平铺
     */
    private BitmapDrawable getBackgroundImgBitmap() {

        int backgroundResId = getBackgroundResId(paperData.paperStyle);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                backgroundResId);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        // Repeat tiling fills a view of any size with the paper pattern instead of stretching one
        // image.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapDrawable.setDither(true);
        return bitmapDrawable;

    }

    /**
     * 配置当前使用的 描写纸背景
     */
    @SuppressLint("NewApi")
    private void applyBackground() {

        setPadding(0, 0, 0, 0);
        BitmapDrawable bgDrawable = getBackgroundImgBitmap();
        // setBackground exists only from API 16 (Jelly Bean); older devices use the deprecated
        // setter.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(bgDrawable);
        } else {
            setBackground(bgDrawable);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Renders the drawable at its intrinsic size, using ARGB_8888 when it may be translucent
        // and the smaller RGB_565 when it is opaque.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /***
     * 初始化描写纸亮的画笔
     */
    private void initPaints() {

        textPaint = new Paint();
        textPaint.setColor(Color.RED);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Style.FILL);
        textPaint.setStrokeWidth(1);
        // fontSize sets the text size, and through getTextHeight it also sets the side of every
        // box.
        textPaint.setTextSize(paperData.fontSize);

        boxPaint = new Paint();
        boxPaint.setColor(Color.DKGRAY);
        boxPaint.setStyle(Style.STROKE);
        boxPaint.setStrokeWidth(1);

        guidePaint = new Paint();
        guidePaint.setColor(Color.GREEN);
        guidePaint.setStyle(Style.STROKE);
        guidePaint.setStrokeWidth(1);

    }

    private float getTextHeight() {

        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height: ascent is negative, so for an ascent of -40 and a descent of 10 this
        // gives 50.
        return fontMetrics.descent - fontMetrics.ascent;

    }

    private float getBaselineOffset(Typeface typeface, float size, Paint paint) {

        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Distance from the top of the glyph to its baseline, made positive by negating the
        // ascent; it is measured with textPaint.
        return 0 - fontMetrics.ascent;
    }

    public void setMinHeight(int minHeight) {
        PaperView.minHeight = minHeight;
    }

    private PaperMetric buildLayout(PaperData paperData, int widthPixels, int heightPixels) {

        PaperMetric layout = new PaperMetric();
        Typeface typeface = null;
        try {
            long s1 = Calendar.getInstance().getTimeInMillis();

            // Looks for the font in the external fonts folder first, then in the app's files/fonts
            // folder, and only then in the bundled assets.
            String fontFilename = fontDirectory + paperData.fontFileName;
            File file = new File(fontFilename);
            if (!file.exists()) { // a downloaded font saved in the app's own storage
                file = new File(getContext().getFilesDir() + "/fonts/" + paperData.fontFileName);
            }
            if (file.exists()) {
                typeface = Typeface.createFromFile(file);
            } else {
                typeface = Typeface.createFromAsset(getContext().getAssets(),
                        paperData.fontFileName);
            }
            Log.d("Menu", typeface.toString());

            long s2 = Calendar.getInstance().getTimeInMillis();
            Log.i("Performence", "Typeface.createFromAsset:  " + (s2 - s1));

            textPaint.setTypeface(typeface);
        } catch (Throwable ex) {
            Log.e("font", ex.getMessage() + " " + paperData.fontFileName);
        }

        // Measured after the typeface is set, so the box side matches the chosen font; it is used
        // as the box width and as the row step in drawPaper.
        float textHeight = getTextHeight(); // calculate textHeight by font size
        layout.setWordBoxHeight(getBaselineOffset(typeface, paperData.fontSize,
                boxPaint));
        layout.setWordBoxWidth(textHeight);
        layout.setFontFileName(paperData.fontFileName);
        layout.setFontSize(paperData.fontSize);

        // 计算列
        layout.setPaperWidth(widthPixels);
        // Worked example: width 400 and textHeight 50 give 394 / 56 = 7 columns with 2 px spare;
        // the spare becomes 2 + 7×6 + 6 = 50, so hGap = 50 / 8 = 6, with 2 left over, and xStart =
        // 6 + 1 = 7.
        int columnNumb = (int) ((widthPixels - leftMargin) / (columnGap + textHeight));
        int columnRemain = (int) ((widthPixels - leftMargin) % (columnGap + textHeight));
        columnRemain += columnNumb * columnGap + leftMargin; // 剩余的在列间距中平分，
        int hGap = columnRemain / (columnNumb + 1);
        columnRemain %= (columnNumb + 1);
        int xStart = hGap + columnRemain / 2;
        // Both the gap and the left margin are capped at one box width.
        if (hGap > textHeight) {
            hGap = (int) textHeight;
        }
        if (xStart > textHeight) {
            xStart = (int) textHeight;
        }
        layout.setColumnCount(columnNumb);
        layout.setPaperLeftMargin(xStart);
        layout.setWordBoxHGap(hGap);
        // 计算行
        int lineNumb = (int) ((heightPixels - topMargin) / (rowGap + textHeight));
        // 根据内容计算高度
        if (paperData.wordStr != null)
            lineNumb = countLines(paperData.wordStr, columnNumb);

        // Worked example: with textHeight 50 and 5 rows, (6 + 50) × 6 + 6 = 342, which is below
        // the default minHeight of 600, so the sheet is 600 px tall.
        int paperHeight = (rowGap + (int) textHeight) * (lineNumb + 1) + rowGap;
        // 再次判断paperHeight与minHeight的大小
        if (paperHeight < minHeight)
            paperHeight = minHeight;
        setMinimumHeight(paperHeight);
        layout.setPaperHeight(paperHeight);
        // One extra row is used only to spread the spare height: (600 - 6) % 56 = 34, plus 5×6 + 6
        // gives 70, so vGap = 70 / 6 = 11 and yStart = 11 + 4/2 = 13.
        lineNumb = lineNumb + 1;
        int rowRemain = (int) ((paperHeight - topMargin) % (rowGap + textHeight));
        rowRemain += (lineNumb - 1) * rowGap + topMargin; // 剩余的在行间距中平分，
        int vGap = rowRemain / lineNumb;
        rowRemain %= lineNumb;
        int yStart = vGap + rowRemain / 2;
        if (vGap > textHeight) {
            vGap = (int) textHeight;
        }
        if (yStart > textHeight) {
            yStart = (int) textHeight;
        }
        // The extra row is dropped again, so the stored count is the row count computed above.
        layout.setLineCount(lineNumb - 1);
        layout.setPaperTopMargin(yStart);
        layout.setWordBoxVGap(vGap);
        System.out.println(layout);
        return layout;
    }

    private int countLines(String wordStr, int columnNumb) {

        // Each paragraph adds one line plus its length divided by columnNumb, rounded up; for
        // example, paragraphs of 10 and 3 characters in 7 columns give 2 + (1 + 1) + (0 + 1) = 5.
        // columnNumb must be non-zero, otherwise the division throws ArithmeticException.
        String[] paragraphs = wordStr.split("\n");
        int lineNumb = paragraphs.length;
        for (String paragraph : paragraphs) {
            lineNumb = lineNumb + paragraph.length() / columnNumb;
            if (paragraph.length() % columnNumb > 0)
                lineNumb ++;
        }

        return lineNumb;

    }

    /**
     * MiBox falls through to TianBox and then to KouBox, so a 米 box gets diagonals, cross and
     * outline, a 田 box gets cross and outline, and a 口 box only its outline. Guide lines use the
     * dash effect, and the outline and the exit restore the caller's effect.
     */
    private void drawBoxStyle(Canvas canvas, BoxStyle boxStyle, float x, float y,
                              float textHeight, Paint paint) {

        // Truncated to whole pixels: a height of 50.6 gives side = 50 and half = 25.
        int side = (int) textHeight;
        // Truncation applies here too: a height of 50.6 gives half = 25.
        int half = (int) (textHeight / 2);

        PathEffect tmpPathEffect = paint.getPathEffect();

        linePath.reset();

        // 米字格、田字格依次向下贯穿，叠加各自的辅助线
        switch (boxStyle) {

            case MiBox:
                paint.setPathEffect(dashEffect);

                // 交叉线
                linePath.moveTo(x, y);
                linePath.lineTo(x + side, y + side);
                canvas.drawPath(linePath, paint);

                linePath.moveTo(x + side, y);
                linePath.lineTo(x, y + side);
                canvas.drawPath(linePath, paint);

            case TianBox:
                paint.setPathEffect(dashEffect);

                // 水平线
                linePath.moveTo(x, y + half);
                linePath.lineTo(x + textHeight, y + half);
                canvas.drawPath(linePath, paint);

                // 垂直线
                linePath.moveTo(x + half, y);
                linePath.lineTo(x + half, y + textHeight);
                canvas.drawPath(linePath, paint);

            case KouBox:
                paint.setPathEffect(tmpPathEffect);
                canvas.drawRect(x, y, side + x, side + y, paint);

                break;

            case Blank:
                linePath.reset();

                break;
        }

        paint.setPathEffect(tmpPathEffect);
    }

    private void drawLineBox(Canvas canvas, BoxStyle boxStyle, float x, float y,
                             float width, Paint paint) {

        PathEffect pathEffect = paint.getPathEffect();
        linePath.reset();

        // Draws a single horizontal rule at y, running from x to width - x.
        linePath.moveTo(x, y);
        linePath.lineTo(width - x, y);
        canvas.drawPath(linePath, paint);

        paint.setPathEffect(pathEffect);
    }

    private void drawChar(Canvas canvas, String ch, float x, float y, float hGap, Paint paint) {

        canvas.drawText(ch, x, y, paint);

    }

    public void refresh() {

        // Reads paperData directly, so loadPaper must have run first; the width comes from the
        // current view size while the height stays the one given to loadPaper.
        int widthPixels = getWidth();
        int heightPixels = paperHeight;
        textPaint.setTextSize(paperData.fontSize);
        layout = buildLayout(paperData, widthPixels, heightPixels);
        applyBackground(); // try to resize the background image
        invalidate(); // redraw words and lines

    }

    /**
     * 根据 笔类型 获取对象的颜色
     */
    private int getWordColor(String brush) {

        // Unknown or null brush names fall back to black; the colour resource is resolved to a
        // colour value at the end.
        int color = R.color.black_word;

        if ("red_word".equals(brush)) {
            color = R.color.red_word;
        } else if ("darkblue_word".equals(brush)) {
            color = R.color.darkblue_word;
        } else if ("black_word".equals(brush)) {
            color = R.color.black_word;
        } else if ("lightblue_word".equals(brush)) {
            color = R.color.lightblue_word;
        }

        return getResources().getColor(color);
    }

    /***
     * 盒子的边框颜色
     */
    private int getBoxColor(String brush) {

        int color = R.color.green4Box;

        // Case-insensitive matching lets the BoxColor names match; anything else, including the
        // string "null" that drawPaper passes for a missing colour, gives green.
        if ("GreenBox".equalsIgnoreCase(brush)) {
            color = R.color.green4Box;
        } else if ("RedBox".equalsIgnoreCase(brush)) {
            color = R.color.red4Box;
        } else if ("BlackBox".equalsIgnoreCase(brush)) {
            color = R.color.black4Box;
        }

        return getResources().getColor(color);
    }

    public int getYBottomLine() {

        return yBottomLine;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The layout editor shows an empty view, because no paper data exists there.
        if (isInEditMode())
            return;
        if (layout == null) {
            paperData = new PaperData();
            layout = buildLayout(paperData, 400, 400);
        }

        drawPaper(canvas, paperData, false);

    }

    public static Bitmap tileBitmap(int ww, int hh, Bitmap bitmap) {

        Bitmap bmp = null;
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();

        // Tile counts are rounded up: a 100×60 tile over 250×130 needs 3 columns and 3 rows, and
        // the last ones are clipped by the target's edge.
        int rowNumb = hh / bmpH;
        int colNumb = ww / bmpW;
        int row = hh % bmpH;
        int col = ww % bmpW;

        if (col > 0)
            colNumb++;
        if (row > 0)
            rowNumb++;
        Log.d("BG", "rowNumb=" + rowNumb + "  colNumb=" + colNumb);
        bmp = Bitmap.createBitmap(ww, hh, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        for (int r = 0; r < rowNumb; r++) {
            for (int c = 0; c < colNumb; c++) {
                Log.d("BG", "row=" + r + "  col=" + c + " " + (r * bmpW) + " "
                        + c * bmpH);
                canvas.drawBitmap(bitmap, c * bmpW, r * bmpH, null);
            }
        }

        return bmp;
    }

    /**
     * 按照宽度对位图进行平铺显示 以 x,y 左上角(0,0)位坐标开始进行绘制
     *
     * @param ww    横向张铺宽度
     */
    public static Bitmap tileBitmapHorizontal(int ww, Bitmap bitmap) {

        Bitmap bmp = null;
        int bmpW = bitmap.getWidth();
        int bmpH = bitmap.getHeight();
        // Ceiling division: ww 250 with a 100 px tile gives 349 / 100 = 3 tiles.
        int colNumb = (ww + bmpW - 1) / bmpW;
        bmp = Bitmap.createBitmap(ww, bmpH, Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //横向 铺平图片
        for (int c = 0; c < colNumb; c++) {
            canvas.drawBitmap(bitmap, c * bmpW, 0, null);
        }

        return bmp;
    }

    protected Bitmap renderToBitmap() {
        // The output size comes from the layout, not the view, so the whole sheet is rendered even
        // when only part of it is on screen.
        int height = (int) layout.computePaperHeight();
        int width = layout.getPaperWidth();
        int backgroundResId = getBackgroundResId(paperData.paperStyle);
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
        backgroundBitmap = tileBitmap(width, height, backgroundBitmap);

        // The bitmap from tileBitmap is mutable, which a Canvas needs; the decoded resource is
        // only copied from.
        Canvas canvas = new Canvas(backgroundBitmap);
        drawPaper(canvas, paperData, false);
        return backgroundBitmap;

    }

    private void drawPaper(Canvas canvas, PaperData paperData, boolean isBottomHeight) {

        // load brush color like black/lightblue/red/darkblue words
        boxPaint.setColor(getBoxColor("" + paperData.boxColor));
        textPaint.setColor(getWordColor(paperData.fontColor));

        int width = layout.getPaperWidth();
        int height = layout.getPaperHeight();
        int vheight = getHeight();
        boxPaint.setStrokeWidth(3.5f); // 边框
//------------------------------边框----------------
        if (isBottomHeight) {
            // With isBottomHeight the border reaches the taller of the view and the layout;
            // otherwise it follows computePaperHeight.
            canvas.drawRect(4, 4, width - 4, (vheight >= height ? vheight : height) - 4, boxPaint);
        } else {
            canvas.drawRect(4, 4, width - 4, (int) layout.computePaperHeight() - 4, boxPaint);
        }
        boxPaint.setStrokeWidth(1.2f);

        // horizontal lines
        float wordBoxW = layout.getWordBoxWidth();
        float wordBoxH = layout.getWordBoxHeight();
        float wordBoxHSpace = layout.getWordBoxHGap();
        float x = layout.getPaperLeftMargin();
        float y = layout.getPaperTopMargin();
        TextOffset offset = new TextOffset(0, 0);

        int currentTextPos = 0;

        for (int row = 0; row < layout.getLineCount(); row++) {

            if (paperData.paperMode == TextSource.Poem5 && row == 0) {
                int titleWidth = (layout.getPaperWidth() / 3) * 2;
                int titleLength = paperData.poem.getTitle().length();
                GlyphMetricsTable.fitTextSize(
                        textPaint.getTypeface(), 60, titleLength, titleWidth);
            }

            for (int col = 0; col < layout.getColumnCount(); col++) {

                // Ends the row once the text runs out; later rows then draw nothing, but y still
                // advances for them.
                if (currentTextPos >= paperData.wordStr.length()) {
                    break;
                }

                String ch = paperData.wordStr.substring(currentTextPos,
                        currentTextPos + 1);
                currentTextPos += 1;

                // A newline after the first column fills the rest of the row with empty boxes and
                // ends the row, so the next paragraph starts at the left edge.
                if ("\n".equals(ch) && col > 0 && col < layout.getColumnCount()) {

                    for (int col1 = col; col1 < layout.getColumnCount(); col1++) {
                        if (paperData.boxStyle == BoxStyle.LineBox) {
                            drawLineBox(canvas, paperData.boxStyle, x, y + wordBoxH,
                                    width, boxPaint);
                        } else if (paperData.boxStyle != BoxStyle.Blank) {
                            drawBoxStyle(canvas, paperData.boxStyle, x, y,
                                    wordBoxW, boxPaint);
                        }
                        x = x + wordBoxW + wordBoxHSpace;
                    }
                    break;
                }

                // A newline in column 0 uses no column: col-- cancels the loop's increment, so a
                // paragraph that exactly filled the previous row leaves no blank row.
                if ("\n".equals(ch) && col == 0) {
                    col--;
                    continue;// 当第一个字是换行符时，忽略此次换行处理
                }

                // 字体的基线位置
                if (paperData.boxStyle == BoxStyle.LineBox) {
                    drawLineBox(canvas, paperData.boxStyle, x, y + wordBoxH,
                            width, boxPaint);
                } else if (paperData.boxStyle != BoxStyle.Blank) {
                    drawBoxStyle(canvas, paperData.boxStyle, x, y, wordBoxW,
                            boxPaint);
                }

                FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Adds a per-font correction from GlyphMetricsTable, looked up by font file name
                // and whole-number font size.
                offset = GlyphMetricsTable.getMetrics(paperData.fontFileName,
                        (int) (paperData.fontSize));

                // Puts the descent at the box's bottom edge: with y 13, a side of 50 and a descent
                // of 10, the baseline is 53 before the correction.
                drawChar(canvas, ch, x + offset.offsetX, y + wordBoxW
                        - fontMetrics.descent + offset.offsetY, wordBoxW,
                        textPaint);

                x = x + wordBoxW + wordBoxHSpace;
            }

            x = layout.getPaperLeftMargin();
            // Rows advance by the box width because boxes are square, plus the vertical gap from
            // buildLayout.
            y = y + wordBoxW + layout.getWordBoxVGap();
        }// 绘制横线 yend

        yBottomLine = (int) y;

    }

    private void drawLabel(Canvas canvas, float x, float y, String str) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);// 设置去锯齿
        paint.setStrokeWidth(1);
        paint.setTextSize(15);
        canvas.drawText(str, x, y, paint);
    }

    public Button getShowWordsBtn() {
        return showWordsBtn;
    }

    public void setShowWordsBtn(Button showWordsBtn) {
        this.showWordsBtn = showWordsBtn;
    }

    public EditText getWordsTxt() {
        return wordsTxt;
    }

    public void setWordsTxt(EditText wordsTxt) {
        this.wordsTxt = wordsTxt;
    }

    public PaperData getPaperData() {
        return paperData;
    }

    public void setPaperData(PaperData paperData) {
        this.paperData = paperData;
    }

    public Scroller getScroller() {
        return scroller;
    }

    public void setScroller(Scroller scroller) {
        this.scroller = scroller;
    }

    public void smoothScrollTo(int fx, int fy) {
        // Measures from the scroller's final position rather than its current one, so a new target
        // set mid-animation is reached from where the previous scroll was heading.
        int dx = fx - scroller.getFinalX();
        int dy = fy - scroller.getFinalY();
        smoothScrollBy(dx, dy);
    }

    public void smoothScrollBy(int dx, int dy) {
        // Stops the scroll at y = -25 at most: a final y of 10 with dy -50 becomes dy -35.
        if ((scroller.getFinalY() + dy) < -25) dy = -25 - scroller.getFinalY();
        // startScroll only records the animation; the invalidate below leads to computeScroll,
        // which applies each step.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
        //重绘所有的导致界面更新和查询子View的可见性
        invalidate();
    }

    /**
     * @return 最终y坐标的位置
     */
    public int getFinalScrollY() {
        return scroller.getFinalY();
    }
}
