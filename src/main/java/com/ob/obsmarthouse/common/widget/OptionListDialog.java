/*
 * Presents a single-choice list of string options, one checkbox per row, and reports the chosen
 * index when confirmed. The checked array is the single source of truth. The constructor
 * preselects index 0, each checkbox listener rewrites the array and selectedIndex, and
 * notifyDataSetChanged redraws every row from it. Confirm closes the dialog and then calls
 * onItemSelected with selectedIndex; cancel closes without a callback.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * 基础的对话框 用于选择方案
 *
 */
public abstract class OptionListDialog extends Dialog {
    private String title;
    private String[] options;
    /**
     * One flag per option; after any change at most one is true, and selectedIndex points at it.
     */
    private boolean[] checked;
    /**
     * Starts at 0 to match the preselected first option, so confirming without a tap reports 0.
     */
    private int selectedIndex;
    private Context context;

    public OptionListDialog(Context context, String title, String[] options) {
        super(context);
        this.context = context;
        this.title = title;
        this.options = options;
        // options must hold at least one entry, since index 0 is marked checked on the next line;
        // an empty array makes that assignment throw.
        checked = new boolean[options.length];
        checked[0] = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_one_item_dialog);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        ListView lv = (ListView) findViewById(R.id.lv);
        Button cancel = (Button) findViewById(R.id.left_btn);
        Button confirm = (Button) findViewById(R.id.right_btn);

        tvTitle.setText(title);
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return options.length;
            }

            @Override
            public Object getItem(int position) {
                return options[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @SuppressLint("InflateParams")
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v;
                CheckItemHolder holder;
                if (convertView == null) {
                    holder = new CheckItemHolder();
                    v = LayoutInflater.from(context).inflate(R.layout.tv_ckbox_item, null);
                    holder.label = (TextView) v.findViewById(R.id.tv_ckbox_item_tv);
                    holder.checkBox = (CheckBox) v.findViewById(R.id.tv_ckbox_item_ckbox);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (CheckItemHolder) v.getTag();
                }
                holder.label.setText(options[position]);
                // A fresh listener is attached on every bind so that, on a recycled row, it
                // captures the current position rather than the one the row showed before.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {// 确保同一时间只会有一个被选中
                            // Example: with three options and index 0 checked, tapping row 2
                            // clears all flags, then sets checked[2] and selectedIndex to 2, and
                            // the refresh unchecks row 0.
                            for (int i = 0; i < checked.length; i++) {
                                checked[i] = false;
                            }
                            checked[position] = true;
                            selectedIndex = position;
                        }
                        // Also runs when a box is unchecked; the array is left as it was, so the
                        // redraw checks the box again from checked[position] and the current
                        // choice cannot be cleared.
                        notifyDataSetChanged();
                    }
                });
                // Set after the listener is attached; if this flips the box, the listener fires
                // with the value already stored, so the flags stay unchanged.
                holder.checkBox.setChecked(checked[position]);
                return v;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called before the callback, so the subclass runs after the dialog has
                // been asked to close.
                dismiss();
                onItemSelected(selectedIndex);
            }
        });
    }

    protected abstract void onItemSelected(int selectedIndex);

    private class CheckItemHolder {
        TextView label;
        CheckBox checkBox;
    }
}
