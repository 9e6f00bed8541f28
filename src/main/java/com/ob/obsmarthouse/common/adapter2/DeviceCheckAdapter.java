/*
 * Feeds a list of DeviceConfig beans into CheckableListAdapter, taking titles from the device
 * name, subtitles from the serial id and icons from DeviceResourceMapper, and storing each checked
 * flag on the bean itself.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class DeviceCheckAdapter extends CheckableListAdapter {
	private List<DeviceConfig> devices;

	public DeviceCheckAdapter(Context context, List<DeviceConfig> device) {
		super(context);
		this.devices = device;
	}

	@Override
	protected int getDataCount() {
		return devices.size();
	}

	@Override
	protected Object getDataItem(int position) {
		return devices.get(position);
	}

	@Override
	protected CharSequence getSubtitle(int position) {
		return devices.get(position).getSerialId();
	}

	@Override
	protected void setChecked(int position,boolean checked){
		devices.get(position).setChecked(checked);
	}

	@Override
	protected boolean isChecked(int position){
		return devices.get(position).getChecked();
	}

	@Override
	protected CharSequence getTitle(int position) {
		return devices.get(position).getName();
	}

	@Override
	protected Drawable getIcon(int position) {
		DeviceResourceMapper mapper=new DeviceResourceMapper();
		DeviceConfig deviceConfig=devices.get(position);
		return mapper.deviceDrawable(context,deviceConfig);
	}

	@Override
	public Object getSelected() {
		// Removes unchecked devices from the adapter's own list in place and returns that same
		// list; the i-- after each removal makes the loop revisit the slot the next item shifted
		// into. For [A unchecked, B checked], A is removed at i=0, i goes to -1 and back to 0, and
		// B is kept.
		for (int i=0;i<devices.size();i++){
			boolean checked=devices.get(i).getChecked();
			if (!checked){
				devices.remove(i);
				i--;
			}
		}
		return devices;
	}
}
