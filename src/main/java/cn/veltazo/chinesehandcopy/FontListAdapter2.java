/*
 * Shows a list of strings in an Android list view, one row per string. Each row is inflated from
 * font_item_view, and a ViewHolder stored as the row's tag is reused when the view recycles that
 * row.
 */
package cn.veltazo.chinesehandcopy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class FontListAdapter2 extends BaseAdapter {

	private Context context;
	private List<String> items;

	public FontListAdapter2(Context context, List<String> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id, so an id names a slot in the list and not a
		// particular string.
		return i;
	}

	static class ViewHolder {
		TextView label;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and given a holder as its tag. A recycled row hands its
		// holder back through getTag, so findViewById runs once per row, not on every bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.font_item_view,
					null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.label = (TextView) view.findViewById(R.id.groupItem);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The colour is set on every bind, so a recycled row always shows black text.
		holder.label.setTextColor(Color.BLACK);
		holder.label.setText(items.get(position));
		return view;
	}
}
