/*
 * ListView adapter over a list of stored code byte arrays, with one row per code showing text made
 * by the command formatter. When the adapter is not read-only, it adds one extra last row that
 * shows the click_study string instead of a code.
 */
package com.ob.obsmarthouse.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.CommandTextFormatter;

import java.util.List;

public class IrCodeAdapter extends BaseAdapter {
	private Context context;
	private boolean readOnly;
    private CommandTextFormatter formatter;
	private List<byte[]> codes;
	
	public IrCodeAdapter(Context context, List<byte[]> codes, boolean readOnly) {
		this.context = context;
		// The list is kept by reference, so codes added to it later show up once the adapter is
		// notified.
		this.codes = codes;
		this.readOnly = readOnly;
        formatter = new CommandTextFormatter(context);
	}
    
	/**
	 * 获取视图缓存器
	 * 
	 *
	 */
	private class ViewHolder {
		private TextView codeText;
	}
    
	@Override
	public int getCount() {
		// With 3 codes, read-only gives 3 rows. Otherwise there are 4 rows, and position 3 is the
		// extra row.
		return readOnly ? codes.size() : codes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.remote_item, null);
			holder = new ViewHolder();
			holder.codeText = (TextView) convertView.findViewById(R.id.remote_item_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < codes.size()) {
            holder.codeText.setText(formatter.describeStatus(14, 0, codes.get(position)));
		}else {
            // This branch runs only for the extra row, which exists only when the adapter is not
            // read-only, so it shows the click_study string.
            holder.codeText.setText(readOnly ? formatter
                    .describeStatus(14, 0, codes.get(position)) : context
                    .getString(R.string.click_study));
		}
		return convertView;
	}
}
