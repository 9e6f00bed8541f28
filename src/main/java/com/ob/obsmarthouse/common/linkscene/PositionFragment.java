/*
 * Shows the rooms (Position objects) in a pull-to-refresh list and keeps that list in step with
 * the server, the create and edit screens, and pushed broadcasts. RequestSender sends
 * "query_location" the first time the fragment becomes visible and on each swipe, and
 * "delete_location" from the long-press menu; it calls back onStart, buildParams and onResult by
 * command name. onResult replaces or trims the shared positions list. Screens launched for a
 * result return changed Position objects through onActivityResult, and LocationReceiver merges
 * "update_create_location" broadcasts into the same list. The role callbacks decide whether the
 * title offers creation and whether long-press editing is attached.
 */
package com.ob.obsmarthouse.common.linkscene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.BaseAdapter2;
import com.ob.obsmarthouse.common.adapter2.RoomAdapter;
import com.ob.obsmarthouse.common.act.PhoneListAddAct;
import com.ob.obsmarthouse.common.act.CreatOrEditPositionAct;
import com.ob.obsmarthouse.common.act.PositionAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PositionFragment extends ApiFragment {
    private TopTitle titleBar;
	private AbsListView positionList;
	/**
	 * Created lazily by dispatchRole and then handed out on every later call.
	 */
	private static PositionFragment instance = null;
	private BaseAdapter2 adapter;
	/**
	 * The adapter is built over this same list, so every mutation here shows up only after
	 * notifyDataSetChanged.
	 */
	private List<Position> positions = new ArrayList<>();
	/**
	 * Limits the automatic query to the first time the fragment becomes visible; later reloads
	 * come from the swipe gesture.
	 */
	private boolean firstQuery = true;
	private LocationReceiver locationReceiver;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Filled from each LocationReceiver broadcast; the integer id is compared against stored hex
	 * location strings.
	 */
	private int locationId = 0;
	private String serialId = "";
	private String room = "";
	private String action = "";
	private String building = "";
	/**
	 * editable is read by initAdapter to decide on the long-press menu; selectedPosition is set on
	 * long-press and read later by buildParams and onResult for the asynchronous delete.
	 */
	private boolean editable = true;	private Position selectedPosition;

	/**
	 * Locks on the class so concurrent first calls still create only one instance.
	 */
	public static PositionFragment dispatchRole() {
		synchronized (PositionFragment.class) {
			if (instance == null) {
				instance = new PositionFragment();
			}
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.position_fragment, container, false);
	}

	@Override
	protected void onRoleZero() {
        getAppMode();
	}

	@Override
	protected void onRoleOne() {
        getAppMode();
	}

	@Override
	protected void onRoleTwo() {
        getAppMode();
	}


    /**
     * Used for roles zero to two: the title gets a create button on the right, and the left button
     * opens PhoneListAddAct.
     */
    private void getAppMode(){
        titleBar.setTitle(getString(R.string.position_room), null, getString(R.string.creat));
        titleBar.setLeftOnClickLsn(new LeftClickListener());
        titleBar.setRightOnClickLsn(new RightClickListener());
    }

    private class RightClickListener implements TopTitle.RightClickListener {
        @Override
        public void onRightClick() {
            Intent intent = new Intent();
            // A fresh, empty Position makes the editor start blank; its result comes back with
            // code 101, and onActivityResult appends it to the list.
            intent.putExtra("position",new Position());
            intent.setClass(getActivity(), CreatOrEditPositionAct.class);
            startActivityForResult(intent, 101);
        }
    }

    private class LeftClickListener implements TopTitle.LeftClickListener {

        @Override
        public void onLeftClick() {
            Intent intent = new Intent();
            intent.setClass(getActivity(),PhoneListAddAct.class);
            startActivity(intent);
        }
    }

    @Override
	protected void onRoleThree() {
		initReadOnlyTitle();
	}

	private void initReadOnlyTitle() {
		// initAdapter reads this flag, so long-press editing is only left off if this runs before
		// the adapter is built.
		editable = false;
        // The casts select the overload that takes a null icon and null right text, which leaves
        // no create button.
        titleBar.setTitle(getString(R.string.position_room), (Drawable) null, (String) null);
        titleBar.setLeftOnClickLsn(new LeftClickListener());
	}

	/**
	 * Runs after every query result and can also run from onActivityResult; each call wraps the
	 * same positions list in a new RoomAdapter and rebinds the click listeners.
	 */
	private void initAdapter() {
		adapter = new RoomAdapter(getActivity(), positions, this);
		positionList.setAdapter(adapter);
		positionList.setOnItemClickListener(createItemClickListener());
		if (editable) {
			positionList.setOnItemLongClickListener(createLongClickListener());
		}
	}

	private AdapterView.OnItemLongClickListener createLongClickListener() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Kept in a field because the delete request finishes later, and buildParams and
				// onResult both need the item.
				selectedPosition = positions.get(position);
				showListDialog(null, new String[]{getString(R.string.del_position),
                        getString(R.string.edit)}, new BaseFragment.ItemChoiceListener() {
					@Override
					public void onItemSelected(int position) {
						// The index follows the array order above: 0 sends the delete request, 1
						// opens the editor with request code 100.
						switch (position) {
							case 0:
								RequestSender.send(PositionFragment.this, "delete_location");
								break;
							case 1:
								Intent intent = new Intent();
								intent.putExtra("position", selectedPosition);
								intent.setClass(getActivity(), CreatOrEditPositionAct.class);
								startActivityForResult(intent, 100);
								break;
						}
					}
				});
				return true;
			}
		};
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("position", positions.get(position));
				intent.setClass(getActivity(), PositionAct.class);
				startActivity(intent);
			}
		};
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the first visible transition queries; the flag is cleared right after so later
		// visibility changes do nothing.
		if (isVisibleToUser) {
			if (firstQuery) {
				RequestSender.send(this, "query_location");
				firstQuery = false;
			}
		}
	}



	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		titleBar = (TopTitle) view.findViewById(R.id.position_frag_tt);
		positionList = (AbsListView) view.findViewById(R.id.position_view);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.position_frag_swiprefresh);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				RequestSender.send(PositionFragment.this, "query_location");
			}
		});
		locationReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_create_location");
		// Registered on the host activity and unregistered in onDestroy, so the two calls must
		// stay paired.
		getActivity().registerReceiver(locationReceiver, filter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and the list is not refreshed.
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
				case 101:
					// A create can finish before any query has built the adapter; building it here
					// gives the notify call below an adapter to refresh.
					if (adapter == null) {
						initAdapter();
					}
					Position position = (Position) data.getSerializableExtra("position");
					positions.add(position);
					break;
				// An edited item is matched by its location string; building and room are always
				// copied, and the download URL only when present, so an existing image is kept
				// when the editor returns none.
				case 100:
					Position position2 = (Position) data.getSerializableExtra("position");
					for (int i = 0; i < positions.size(); i++) {
						Position position3 = positions.get(i);
						if (position3.getLocation().equals(position2.getLocation())) {
							position3.setBuilding(position2.getBuilding());
							position3.setRoom(position2.getRoom());
							if (position2.getDownloadUrl() != null) {
								position3.setDownloadUrl(position2.getDownloadUrl());
							}
							break;
						}
					}
					break;
				default:
					break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initOnlineView(View view, Bundle savedInstanceState) {

	}

	@Override
	protected void initDataView(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onMessage(Message msg) {
	}

	@Override
	public void onStart(String command) {
		// Shows a non-cancelable wait dialog with a message for each command; other commands show
		// nothing.
		switch (command) {
			case "query_location":
				showDialog(getString(R.string.wait), getString(R.string.on_loading_position), false);
				break;
			case "delete_location":
				showDialog(getString(R.string.wait), getString(R.string.on_del_position), false);
				break;

			default:
				break;
		}
	}

	@Override
	public List<NameValuePair> buildParams(String command) {
		switch (command) {
			case "query_location":
				return ApiParams.buildQueryLocationParams();
			case "delete_location":
				// Depends on selectedPosition having been set by the long-press listener before
				// the request was sent.
				return ApiParams.buildDeleteLocationParams(selectedPosition.getLocation());
			default:
				return null;
		}
	}

	@Override
	public void onResult(String command, String responseBody) {
		switch (command) {
			case "query_location":
				// Stops the swipe spinner whether the query came from a swipe or from the first
				// visible call.
				refreshLayout.setRefreshing(false);
				JSONArray jsonArray = JsonUtils.getJsonArray(responseBody, "locations");
				// The list is fully replaced; an element whose string cannot be read is logged and
				// skipped, and the rest still load.
				positions.clear();
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						Position position = gson.fromJson(jsonArray.getString(i), Position.class);
						positions.add(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				initAdapter();
				// After the adapter is rebuilt, a completed delete removes the remembered object
				// from the shared list.
				break;			case "delete_location":
				positions.remove(selectedPosition);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initView.
		getActivity().unregisterReceiver(locationReceiver);
	}

	/**
	 * Merges pushed location changes: action "00" drops rooms with the given id, and "01" updates
	 * the matching room or appends a new one.
	 */
	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent1) {
			LogUtil.log("xsf", "PositionFragment receive");
			locationId = intent1.getExtras().getInt("location");
			room = intent1.getExtras().getString("room");
			building = intent1.getExtras().getString("building");
			action = intent1.getExtras().getString("action");
			serialId = intent1.getExtras().getString("serialId");
			
			String downLoadUrl = intent1.getExtras().getString("download_url");
			// "00": location removed, "01": location created or updated
			if (action.equals("00")) {
				for (int i = 0; i < positions.size(); i++) {
					// Stored locations are hex strings, so "1a" parses to 26 and matches a
					// broadcast id of 26.
					if (Integer.parseInt(positions.get(i).getLocation(), 16) == locationId) {
						positions.remove(i);
					}

				}

			} else if (action.equals("01")) {
				// Looks for an existing room with the same id; if there is none, a new Position is
				// created and flagged to be appended.
				Position position1 = null;
				for (int i = 0; i < positions.size(); i++) {
					Position position2 = positions.get(i);
					if (Integer.parseInt(position2.getLocation(), 16) == locationId) {
						position1 = position2;
						break;
					}
				}
				boolean added = false;
				if (position1 == null) {
					position1 = new Position();
					added = true;
				}
				// Only values present in the broadcast overwrite the room, so a partial update
				// keeps the other fields.
				if (building != null) {
					position1.setBuilding(building);
				}
				if (downLoadUrl != null) {
					position1.setDownloadUrl(downLoadUrl);
				}
				// An id of 0 leaves the location unset; otherwise it is stored back as hex, so 26
				// becomes "1a".
				if (locationId != 0) {
					position1.setLocation(Integer.toHexString(locationId));
				}
				if (room != null) {
					position1.setRoom(room);
				}
				if (added) {
					positions.add(position1);
				}
			}

			// Before the first query builds the adapter, changes only go into the list and appear
			// once initAdapter runs.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}

	}

}
