/*
 * Shows a full-screen dialog that steps through a list of candidate infrared remotes one at a
 * time, so the user can try each one's keys and accept a match. The constructor wires three pages
 * held in one layout, the match page and two failure pages, and then loads the first candidate.
 * loadRemote moves currentIndex, hands the chosen RemoteData to CommandAdapter and refreshes the
 * counter and info text. User actions reach the subclass through the abstract callbacks; the back,
 * manual-retry and give-up paths dismiss the dialog before calling theirs. Stepping past the last
 * candidate shows the failure page chosen by autoMode.
 */
package com.ob.obsmarthouse.common.act.ir;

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
import com.ob.obsmarthouse.common.act.ir.bean.RemoteData;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteMatchDialog extends Dialog {

	private List<RemoteData> remotes;
	private CommandAdapter commandAdapter;
	private RemoteData currentRemote;
	private TextView infoText, indexText;
	private ImageView prevImage;
	/**
	 * Starts at -1 so that the first loadRemote(true) in the constructor moves it to 0, the first
	 * candidate.
	 */
	private int currentIndex = -1;
	/**
	 * Size of remoteList, taken once at construction; both the index text and the next-button
	 * bound use it.
	 */
	private int count;

	private LinearLayout matchLayout;
	private LinearLayout autoFailLayout;
	private LinearLayout manualFailLayout;

	public RemoteMatchDialog(Context context, List<RemoteData> remoteList,
			final boolean autoMode) {
		super(context, R.style.AppTheme);
		setContentView(R.layout.hand_match_ir_layout);
		matchLayout = (LinearLayout) this.findViewById(R.id.match_ll);
		autoFailLayout = (LinearLayout) this.findViewById(R.id.auto_fail_ll);
		manualFailLayout = (LinearLayout) this
				.findViewById(R.id.manual_fail_ll);

		infoText = (TextView) this.findViewById(R.id.hand_match_ir_tv3);
		TopTitle top_title = (TopTitle) this.findViewById(R.id.top_title);
		TopTitle autoFailTitle = (TopTitle) this
				.findViewById(R.id.auto_fail_top_title);
		TopTitle manualFailTitle = (TopTitle) this
				.findViewById(R.id.manual_fail_top_title);
		top_title.setBackgroundColor(this.getContext().getResources()
				.getColor(R.color.aircon_blue));
		top_title.setTitle(this.getContext().getString(R.string.match_ir_remote), this
				.getContext().getResources().getDrawable(R.drawable.back), (String) null);

		top_title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				RemoteMatchDialog.this.dismiss();
				byte[] b = new byte[] { (byte) 255, 0 };
				System.out.println("index[0]" + b[0]);
				System.out.println("index[0]&0xff" + (b[0] & 0xff));
				onBack();
			}
		});

		autoFailTitle.setBackgroundColor(this.getContext().getResources()
				.getColor(R.color.aircon_blue));
		autoFailTitle.setTitle(this.getContext().getString(R.string.match_ir_remote),
				this.getContext().getResources().getDrawable(R.drawable.back),
				(String) null);
		autoFailTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				showMatchLayout();
			}
		});

		manualFailTitle.setBackgroundColor(this.getContext().getResources()
				.getColor(R.color.aircon_blue));
		manualFailTitle.setTitle(
				this.getContext().getString(R.string.match_ir_remote), this
						.getContext().getResources()
						.getDrawable(R.drawable.back), (String) null);
		manualFailTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				showMatchLayout();
			}
		});

		prevImage = (ImageView) this.findViewById(R.id.hand_match_ir_pri_iv);
		ImageView nextImage = (ImageView) this
				.findViewById(R.id.hand_match_ir_next_iv);

		indexText = (TextView) this.findViewById(R.id.hand_match_curent_index_tv);
		
		// remoteList must hold at least one entry, because the constructor loads index 0 straight
		// away.
		remotes = remoteList;
		count = remotes.size();
		commandAdapter = new CommandAdapter();
		final GridView gridView = (GridView) findViewById(R.id.hand_match_ir_gv);
		
		// Runs before setAdapter so the adapter already has a remote when the grid first asks for
		// getCount, which reads that remote.
		loadRemote(true);
		gridView.setAdapter(commandAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				// The item is built on demand from the current remote's command map, so its key
				// and value belong to the row tapped on the page now showing.
				CommandEntry commandEntry = (CommandEntry) gridView
						.getAdapter().getItem(pos);
				onKeySelected(commandEntry.key, commandEntry.value);
			}
		});
		
		((Button) findViewById(R.id.hand_match_ir_sure_iv))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog stays open here; the callback is only told which candidate is
						// on screen.
						onRemoteSelected(currentRemote);
					}
				});
		
		
		
		
		// Past the last candidate, show the failure page for the current mode
		nextImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With count 3, taps at index 0 and 1 load the next candidate; at index 2 the
				// failure page is shown and the index stays where it is.
				if (currentIndex < count - 1)
					loadRemote(true);
				else {
					if (autoMode) {
						showAutoFailLayout();
					} else {
						showManualFailLayout();
					}
				}
			}
		});

		prevImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Relies on loadRemote hiding the previous arrow at index 0, which keeps the index
				// from going below zero.
				loadRemote(false);
			}
		});

		Button autoFailRetryBtn = (Button) this
				.findViewById(R.id.auto_fail_retry_btn);
		Button autoFailManualBtn = (Button) this
				.findViewById(R.id.auto_fail_atemp_manual_btn);
		Button manualFailRetryBtn = (Button) this
				.findViewById(R.id.manual_fail_retry_btn);
		Button manualFailGiveUpBtn = (Button) this
				.findViewById(R.id.manual_fail_give_up_btn);

		autoFailRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry only returns to the match page; currentIndex is not reset, so the last
				// candidate is still the one showing.
				showMatchLayout();
			}
		});

		autoFailManualBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed before the callback runs, as on the give-up and back
				// paths.
				dismiss();
				onManualRetry();
			}
		});

		manualFailRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMatchLayout();
			}
		});

		manualFailGiveUpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				onGiveUp();
			}
		});
	}

	/**
	 * Each of the three show methods makes one page visible and hides the other two, so exactly
	 * one page is on screen.
	 */
	private void showMatchLayout() {
		matchLayout.setVisibility(View.VISIBLE);
		manualFailLayout.setVisibility(View.GONE);
		autoFailLayout.setVisibility(View.GONE);
	}

	private void showManualFailLayout() {
		manualFailLayout.setVisibility(View.VISIBLE);
		matchLayout.setVisibility(View.GONE);
		autoFailLayout.setVisibility(View.GONE);
	}

	private void showAutoFailLayout() {
		autoFailLayout.setVisibility(View.VISIBLE);
		matchLayout.setVisibility(View.GONE);
		manualFailLayout.setVisibility(View.GONE);
	}

	/** Steps to the next or previous candidate remote and refreshes the page. */
	private void loadRemote(boolean next) {
		if (next) {
			currentIndex++;
			// Moving forward means a previous candidate now exists, so the arrow is shown again if
			// it was hidden.
			if (prevImage.getVisibility() == View.INVISIBLE) {
				prevImage.setVisibility(View.VISIBLE);
			}
		} else {
			currentIndex--;
		}
		currentRemote = remotes.get(currentIndex);

		commandAdapter.setRemote(currentRemote);
		// setRemote rebuilds the key list; notifying then makes the grid redraw its rows for the
		// new remote.
		commandAdapter.notifyDataSetChanged();

		// For currentIndex 0 and count 5 this joins the order string, 1, the slash string, 5 and
		// the program string, with nothing in between.
		String text = this.getContext().getString(R.string.order)
				+ (currentIndex + 1)
				+ this.getContext().getString(R.string.slash) + (count)
				+ this.getContext().getString(R.string.progam);
		indexText.setText(text);

		// Name, version and model are joined with no separator.
		String info = currentRemote.getName() + currentRemote.getVersion()
				+ currentRemote.getRmodel();
		infoText.setText(info);

		// Checked after the forward branch, so the very first load, which made the arrow visible,
		// hides it again at index 0.
		if (currentIndex == 0) {
			prevImage.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Backs the key grid for one remote; keys holds the command map's keys in the map's iteration
	 * order, so a position maps to the same key in both getView and getItem.
	 */
	private class CommandAdapter extends BaseAdapter {

		private RemoteData remote;
		private List<String> keys = new ArrayList<String>();

		void setRemote(RemoteData remote) {
			this.remote = remote;
			keys.clear();
			for (String key : remote.getRcCommand().keySet()) {
				keys.add(key);
			}
		}

		@Override
		public int getCount() {
			// Equals keys.size() because keys is filled from the same map's key set; reading
			// remote means setRemote must have been called first.
			return remote.getRcCommand().size();
		}

		@Override
		public Object getItem(int pos) {
			String order = keys.get(pos);
			String potiton = remote.getRcCommand().get(order);
			// The value is looked up fresh in the map for the key at that position.
			return new CommandEntry(order, potiton);
		}

		@Override
		public long getItemId(int pos) {
			// Every row reports id 0.
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			KeyViewHolder keyViewHolder;

			if (convertView == null) {
				convertView = LayoutInflater
						.from(RemoteMatchDialog.this.getContext()).inflate(
								R.layout.btn_tv_item, null);
				keyViewHolder = new KeyViewHolder();
				keyViewHolder.button = (Button) convertView
						.findViewById(R.id.btn);
				keyViewHolder.text = (TextView) convertView
						.findViewById(R.id.tv);
				convertView.setTag(keyViewHolder);
			} else {
				keyViewHolder = (KeyViewHolder) convertView.getTag();
			}

			keyViewHolder.button.setText(keys.get(pos));
			// The button and label are made non-clickable and non-focusable so taps reach the
			// grid's item click listener instead of being consumed by the row's widgets.
			keyViewHolder.button.setClickable(false);
			keyViewHolder.button.setFocusable(false);

			String key = RemoteMatchDialog.this.getContext().getString(
					R.string.key);
			// Rows are numbered from 1: position 0 shows the key string followed by 1.
			keyViewHolder.text.setText(key + (pos + 1));
			keyViewHolder.text.setClickable(false);
			keyViewHolder.text.setFocusable(false);

			return convertView;
		}

		private class KeyViewHolder {
			private Button button;
			private TextView text;
		}
	}

	/**
	 * Called after the manual failure page's give-up button dismisses the dialog.
	 */
	protected abstract void onGiveUp();

	/**
	 * Called with the candidate on screen when the confirm button is pressed; the dialog is not
	 * dismissed.
	 */
	protected abstract void onRemoteSelected(RemoteData currentRemote2);

	/**
	 * Receives the command map key and its value for the tapped grid row.
	 */
	protected abstract void onKeySelected(String keyIndex, String keyPotition);

	/**
	 * Called after the automatic failure page's manual button dismisses the dialog.
	 */
	protected abstract void onManualRetry();

	/**
	 * Called after the main page's back arrow dismisses the dialog.
	 */
	protected abstract void onBack();

	/**
	 * Pairs a command key with its map value so onItemClick can pass both to onKeySelected.
	 */
	private class CommandEntry {
		private String key;
		private String value;

		public CommandEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
