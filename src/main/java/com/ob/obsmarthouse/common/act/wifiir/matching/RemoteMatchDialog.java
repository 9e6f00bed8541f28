/*
 * Steps the user through candidate remotes one at a time in a full-screen dialog. Each remote's
 * keys are shown in a grid so they can be tried before one is confirmed. The dialog holds a match
 * page and two failure pages, and exactly one is visible at a time. showRemote updates the index,
 * the current remote and the key adapter together; paging past the last remote opens the failure
 * page chosen by the constructor flag. Back, manual match and give up dismiss the dialog before
 * calling their abstract callback, while key selection and confirmation leave it open.
 */
package com.ob.obsmarthouse.common.act.wifiir.matching;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.bean.StandardKey;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteMatchDialog extends Dialog {
    private LinearLayout matchLayout;
    private LinearLayout autoFailLayout;
    private LinearLayout manualFailLayout;

    private KeyAdapter keyAdapter;
    private List<Remote> remotes;

    private TextView indexText;
    private TextView infoText;
    private ImageView prevView;

    private Remote current;
    /**
     * Starts at -1 so that the first forward step, made in the constructor, lands on position 0.
     * After that it stays between 0 and total - 1.
     */
    private int index = -1;
    private int total;

    /**
     * @param autoFailOnLast 其它页面展示过后，显示手动搜索， 还是取消并退出搜索
     */
    public RemoteMatchDialog(Context context, List<Remote> remotes, boolean autoFailOnLast) {
        super(context, R.style.AppTheme);

        setContentView(R.layout.hand_match_ir_layout);

        matchLayout = (LinearLayout) findViewById(R.id.match_ll);
        autoFailLayout = (LinearLayout) findViewById(R.id.auto_fail_ll);
        manualFailLayout = (LinearLayout) findViewById(R.id.manual_fail_ll);
        infoText = (TextView) findViewById(R.id.hand_match_ir_tv3);

        TopTitle tt = (TopTitle) findViewById(R.id.top_title);
        TopTitle ttAuto = (TopTitle) findViewById(R.id.auto_fail_top_title);

        tt.setBackgroundColor(getContext().getResources().getColor(R.color.aircon_blue));
        tt.setTitle(
                getContext().getString(R.string.match_ir_remote),
                getContext().getResources().getDrawable(R.drawable.back),
                (String) null
        );
        // The main title's back arrow leaves the whole dialog, dismissing it before calling
        // onBack.
        tt.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
                onBack();
            }
        });

        ttAuto.setBackgroundColor(getContext().getResources().getColor(R.color.aircon_blue));
        ttAuto.setTitle(
                getContext().getString(R.string.match_ir_remote),
                getContext().getResources().getDrawable(R.drawable.back),
                (String) null
        );
        // Back on either failure page only returns to the match page. The index and current remote
        // are untouched, so the last remote shown is still displayed.
        ttAuto.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                showMatchPage();
            }
        });

        TopTitle ttManual = (TopTitle) findViewById(R.id.manual_fail_top_title);

        ttManual.setBackgroundColor(getContext().getResources().getColor(R.color.aircon_blue));
        ttManual.setTitle(
                getContext().getString(R.string.match_ir_remote),
                getContext().getResources().getDrawable(R.drawable.back),
                (String) null
        );
        ttManual.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                showMatchPage();
            }
        });

        prevView = (ImageView) findViewById(R.id.hand_match_ir_pri_iv);
        ImageView nextView = (ImageView) findViewById(R.id.hand_match_ir_next_iv);
        indexText = (TextView) findViewById(R.id.hand_match_curent_index_tv);


        this.remotes = remotes;
        total = this.remotes.size();

        keyAdapter = new KeyAdapter();
        final GridView gv = (GridView) findViewById(R.id.hand_match_ir_gv);
        // This first step selects remote 0 and fills the key adapter before the grid receives it,
        // because getCount reads the adapter's remote. The remotes list must therefore hold at
        // least one entry, or get(0) throws.
        showRemote(true);
        gv.setAdapter(keyAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The item is the key text held by the adapter, paired with whichever remote is
                // current at click time.
                String key = (String) gv.getAdapter().getItem(position);
                onKeySelected(current, key);
            }
        });

        ((Button) findViewById(R.id.hand_match_ir_sure_iv)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming leaves the dialog open, unlike back, manual match and give up.
                onRemoteConfirmed(current);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 remotes, clicks at index 0 and 1 advance to 1 and 2. A click at index 2
                // fails this test and shows the auto-fail page when autoFailOnLast is true,
                // otherwise the manual-fail page.
                if (index < total - 1) {
                    showRemote(true);
                } else {
                    if (autoFailOnLast) {
                        showAutoFail();
                    } else {
                        showManualFail();
                    }
                }
            }
        });

        prevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the index is above 0, because showRemote hides this arrow
                // whenever it lands on 0.
                showRemote(false);
            }
        });

        Button tryAgainBtn = (Button) findViewById(R.id.auto_fail_retry_btn);
        Button tryManBtn = (Button) findViewById(R.id.auto_fail_atemp_manual_btn);
        Button tryAgainManBtn = (Button) findViewById(R.id.manual_fail_retry_btn);
        Button giveupAgainManBtn = (Button) findViewById(R.id.manual_fail_give_up_btn);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMatchPage();
            }
        });
        // Switching to manual matching from the auto-fail page closes the dialog, then hands off
        // to onManualMatch.
        tryManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onManualMatch();
            }
        });
        tryAgainManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMatchPage();
            }
        });
        giveupAgainManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onGiveUp();
            }
        });
    }

    /**
     * Each of the three page methods shows one layout and hides the other two with GONE, so the
     * hidden pages take no space.
     */
    private void showMatchPage() {
        matchLayout.setVisibility(View.VISIBLE);
        manualFailLayout.setVisibility(View.GONE);
        autoFailLayout.setVisibility(View.GONE);
    }

    private void showManualFail() {
        manualFailLayout.setVisibility(View.VISIBLE);
        matchLayout.setVisibility(View.GONE);
        autoFailLayout.setVisibility(View.GONE);
    }

    private void showAutoFail() {
        autoFailLayout.setVisibility(View.VISIBLE);
        matchLayout.setVisibility(View.GONE);
        manualFailLayout.setVisibility(View.GONE);
    }

    /**
     * Moves one step forward or back, loads that remote into the grid, and refreshes the position
     * and info texts. The callers keep the new index inside the list. A forward step reveals the
     * previous arrow if it was hidden.
     */
    private void showRemote(boolean next) {
        if (next) {
            index++;
            if (prevView.getVisibility() == View.INVISIBLE) {
                prevView.setVisibility(View.VISIBLE);
            }
        } else {
            index--;
        }
        current = remotes.get(index);
        keyAdapter.setRemote(current);
        keyAdapter.notifyDataSetChanged();

        // Builds the position caption from three string resources around the 1-based index and the
        // total. At index 1 of 3, the numbers inserted are 2 and 3.
        String text = getContext().getString(R.string.order) + (index + 1) + getContext().getString(R.string.slash) + total + getContext().getString(R.string.progam);
        indexText.setText(text);

        // Name, version and model are joined with no separator between them.
        text = current.getName() + current.getVersion() + current.getRmodel();
        infoText.setText(text);

        if (index == 0) {
            prevView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 用户没选择遥控器，就退出
     */
    abstract protected void onGiveUp();

    /**
     * 用户确定选择的遥控器,
     */
    abstract protected void onRemoteConfirmed(Remote remote);

    /**
     * 用户选择了某按键
     */
    abstract protected void onKeySelected(Remote remote, String key);

    /**
     * 用户执行手动匹配
     */
    abstract protected void onManualMatch();

    /**
     * 用户点击返回按钮
     */
    abstract protected void onBack();

    /**
     * Exposes the current remote's key names as grid cells. setRemote must run before the grid
     * asks for its count, as getCount reads the remote's key list directly.
     */
    private class KeyAdapter extends BaseAdapter {
        private List<String> keys = new ArrayList<>();
        private Remote remote;

        void setRemote(Remote remote) {
            this.remote = remote;

            // Clearing first keeps the previous remote's keys out of the list. The list is rebuilt
            // in the remote's own key order, so grid position n holds its n-th StandardKey.
            keys.clear();
            for (StandardKey key : remote.getKeys()) {
                keys.add(key.getKey());
            }
        }

        @Override
        public int getCount() {
            return remote.getKeys().size();
        }

        @Override
        public Object getItem(int position) {
            return keys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KeyHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.btn_tv_item, null);
                holder = new KeyHolder();

                holder.button = (Button) convertView.findViewById(R.id.btn);
                holder.label = (TextView) convertView.findViewById(R.id.tv);

                convertView.setTag(holder);
            } else {
                holder = (KeyHolder) convertView.getTag();
            }

            holder.button.setText(keys.get(position));
            // The button and label are made non-clickable and non-focusable so taps reach the
            // GridView's item click listener instead of being taken by the button.
            holder.button.setClickable(false);
            holder.button.setFocusable(false);

            // The caption is the key string resource followed by the 1-based position, so the cell
            // at position 0 is numbered 1.
            String txt = getContext().getString(R.string.key) + (position + 1);
            holder.label.setText(txt);
            holder.label.setClickable(false);
            holder.label.setFocusable(false);

            return convertView;
        }

        private class KeyHolder {
            private Button button;
            private TextView label;
        }
    }
}
