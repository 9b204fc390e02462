/*
 * Backs a list of downloadable fonts. Each row shows the font's name image, its size in megabytes
 * and a check box that reflects the font's download status. Toggling the box moves that font
 * between the shown and queued-for-download states. After every toggle the row's listener adds up
 * the sizes of all queued fonts, writes the total into the shared size label and enables or
 * disables the shared download button. It then saves the changed FontData. The list, the label and
 * the button all come from the caller, and every row's listener writes to the same label and
 * button.
 */
package cn.veltazo.chinesehandcopy;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltazo.chinesehandcopy.data.FontData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FontListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<FontData> fonts;
    private LayoutInflater inflater;
    /**
     * Shared with every row's check-box listener, which rewrites this label and the button below
     * with the running total of queued sizes.
     */
    private final TextView sizeText;
    private final Button downloadButton;
    private DisplayImageOptions imageOptions;

    public FontListAdapter(Context context, List<FontData> fonts, Button downloadButton,
                           TextView sizeText) {
        this.context = context;
        this.fonts = fonts;
        this.sizeText = sizeText;
        this.downloadButton = downloadButton;
        inflater = LayoutInflater.from(context);

        // Name images are cached in memory and on disk, so scrolling back to a row need not fetch
        // its image again.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .build();

    }

    @Override
    public int getCount() {

        return fonts != null ? fonts.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        Object obj = null;
        if (fonts != null) {
            obj = fonts.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int rowPosition, View view, ViewGroup parentContainer) {

        final FontData data = fonts.get(rowPosition);
        Log.d("Reference", "rowPosition=" + rowPosition + "  " + data.fontId);
        // A fresh cell is inflated on every call and the passed-in view is not reused, so each row
        // gets its own listener bound to its own FontData.
        view = inflater.inflate(R.layout.font_download_list_cell_view, null);
        // 将data绑定到View对象中
        populateCell(view, data);

        return view;
    }

    private void populateCell(final View view, final FontData data) {

        Log.d("NW", "populateUIData() ...");
        TextView labInfo = (TextView) view.findViewById(R.id.downloadeInfoCellLab);

        ImageView nameImg = (ImageView) view.findViewById(R.id.fontNameImg);
        //使用ImageLoader加载图片
        ImageLoader.getInstance().displayImage(data.fontNameImageUrl, nameImg, null, null);

        TextView sizeLabel = (TextView) view.findViewById(R.id.fileSizeInfoCellLab);
        // fileSize is in megabytes, shown for example as "2.5M".
        sizeLabel.setText(data.fileSize + "M");

        CheckBox downloadCB = (CheckBox) view.findViewById(R.id.downloadCB);
        int status = data.status;

        // Status sets the box: shown means enabled and unchecked; downloaded and downloading mean
        // checked and locked; queued means enabled and checked; any other status keeps the box's
        // inflated defaults.
        if (status == FontData.STATUS_SHOW) { //未下载/未选中
            downloadCB.setEnabled(true);
            downloadCB.setChecked(false);
            labInfo.setText("   ");
        } else if (FontData.STATUS_DOWNLOADED == status) {
            downloadCB.setEnabled(false);
            downloadCB.setChecked(true);
            labInfo.setText(" 已下载");
        } else if (FontData.STATUS_DOWNLOADING == status) { // 正在下载
            downloadCB.setEnabled(false);
            downloadCB.setChecked(true);
            labInfo.setText(" 正在下载");
        } else if (FontData.STATUS_TO_DOWNLOAD == status) { // 已选
            downloadCB.setEnabled(true);
            downloadCB.setChecked(true);
            labInfo.setText("   ");
        } else {
            labInfo.setText("   ");
        }
        downloadCB.setText("");

        // The listener is attached after the setChecked calls above, so restoring a row's state
        // does not fire it and change the stored status.
        downloadCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking a shown font queues it; every other change, including unchecking a
                // queued font, resets the status to shown and clears the info label.
                if (isChecked && data.status == FontData.STATUS_SHOW) {
                    data.status = FontData.STATUS_TO_DOWNLOAD;
                    Log.d("NW", "---->>>> fontData Ref=" + data);
                } else {
                    data.status = FontData.STATUS_SHOW;
                    TextView labInfo = (TextView) view.findViewById(R.id.downloadeInfoCellLab);
                    labInfo.setText("   ");
                }
                // The total covers the whole list, not just the visible rows; for example, queued
                // fonts of 2.5 and 1.0 give "3.5M ".
                double sizeM = getSelectedSize();
                sizeText.setText(sizeM + "M ");
                // The button is disabled only when the total is zero and this font is not queued;
                // the second test keeps it enabled when a font of size 0 was just queued.
                if (sizeM == 0 && data.status != FontData.STATUS_TO_DOWNLOAD) {
                    downloadButton.setEnabled(false);
                } else {
                    downloadButton.setEnabled(true);
                }
                // Persists the new status on every toggle, so the selection survives leaving the
                // screen.
                data.save();

            }
        });
    }

    /**
     * 获取选中下载的字体的大小
     */
    private double getSelectedSize() {

        // Sums fileSize over the fonts whose status is STATUS_TO_DOWNLOAD and returns 0 when none
        // are queued.
        double size = 0;
        for (FontData data : fonts) {
            if (FontData.STATUS_TO_DOWNLOAD == data.status) {
                size += data.fileSize;
            }
        }
        return size;
    }

    /******************************* 数据加载 U I **********************************/
    private final class FontCellView extends View {

        protected View cellView = inflater.inflate(R.layout.font_download_list_cell_view, null);

        public FontCellView(Context context, FontData data) {

            super(context);
        }

    }// final inner class

}
