/*
 * Shows a titled list of Obox entries with cancel and confirm buttons and hands the checked boxes
 * to the subclass. onCreate binds an OboxAdapter over the list given to the constructor. Confirm
 * reads the adapter's selection, passes it to onBoxesChosen and then closes; cancel closes without
 * a callback.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.adapter2.OboxAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;

import java.util.List;

/**
 * 对话框，选择盒子
 *
 */
public abstract class OboxChooseDialog extends Dialog {
    private List<Obox> boxes;
    private String title;

    public OboxChooseDialog(Context context, List<Obox> boxes, String title) {
        super(context);
        this.boxes = boxes;
        this.title = title;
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

        // Final so the confirm listener can read the selection later; the adapter is built over
        // the list given to the constructor.
        final CheckableListAdapter adapter = new OboxAdapter(getContext(), boxes);
        lv.setAdapter(adapter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unchecked cast to List<Obox> relies on the adapter being the OboxAdapter
                // built above.
                List<Obox> list = (List<Obox>) adapter.getSelected();
                // The callback runs before dismiss, while the dialog is still showing.
                onBoxesChosen(list);
                dismiss();
            }
        });
    }

    public abstract void onBoxesChosen(List<Obox> boxes);
}
