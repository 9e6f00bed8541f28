/*
 * Shows a full-screen list of (type, argument) menu entries and reports the tapped one to a
 * subclass. The constructor fills menuItems once through addItems, so the list and its order are
 * fixed before onCreate runs. onCreate then wraps that same list in MenuAdapter, which asks
 * DeviceResourceMapper for each row's icon and label. A tap reads the entry at the clicked
 * position and routes five reserved type codes to their own abstract hooks. Every other entry goes
 * to onItemSelected with its type and argument, and then the dialog is dismissed.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;
import com.ob.obsmarthouse.databinding.ListBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于选择添加设备的方式 和/ 或添加设备的种类
 *
 */

public abstract class DeviceTypeDialog extends Dialog {
    /**
     * Whether the leading action entries (types 83, 86, 10, 87, 81) are listed; addItems reads its
     * own parameter, which carries the same value.
     */
    private boolean showExtras;
    /**
     * Display order of the list: filled only by addItems during construction, then handed by
     * reference to MenuAdapter, so whatever is in it when onCreate runs is what the list shows.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Maps a (type, argument) pair to the row icon resource and the display name; called once per
     * bound row in getView.
     */
    private DeviceResourceMapper iconResolver = new DeviceResourceMapper();
    /**
     * Created in onCreate; the click listener reads entries back through it by position.
     */
    private MenuAdapter menuAdapter;

    /**
     * addItems runs before any view exists, so the menu content depends only on showExtras and on
     * SmartApp.packInfo at construction time; R.style.AppTheme is passed as the dialog theme.
     */
    protected DeviceTypeDialog(Context context, boolean showExtras) {
        super(context, R.style.AppTheme);
        this.showExtras = showExtras;
        addItems(showExtras);
    }

    private void addItems(boolean showExtras) {
        // Action entries are added first so they sit at the top of the list; each uses argument 0,
        // and its type selects a dedicated hook in the click listener rather than onItemSelected.
        if (showExtras) {
            // The type 83 entry, routed to onGroupClicked, is only offered when SmartApp.packInfo
            // equals 0; otherwise four action entries remain.
            if (SmartApp.packInfo == 0) {
                MenuItem extraGroup = new MenuItem(83, 0);
                menuItems.add(extraGroup);
            }

            MenuItem extraManual = new MenuItem(86, 0);
            MenuItem extraHelp = new MenuItem(10, 0);
            MenuItem extraLib = new MenuItem(87, 0);
            MenuItem extraRoom = new MenuItem(81, 0);

            menuItems.add(extraManual);
            menuItems.add(extraHelp);
            menuItems.add(extraLib);
            menuItems.add(extraRoom);
        }

        // Device entries: the first number is the type and the second the argument handed to
        // onItemSelected. None of these types is 10, 81, 83, 86 or 87, so every one reaches the
        // default branch of the click switch.
        MenuItem light = new MenuItem(1, 1);
        MenuItem colorLight = new MenuItem(1, 2);
        // created but not listed
        new MenuItem(1, 3);
        MenuItem four_channel_dimmer = new MenuItem(4, 133);
        MenuItem six_channel_dimmer = new MenuItem(4, 132);
        MenuItem eight_channel_dimmer = new MenuItem(4, 131);
        MenuItem dimmer = new MenuItem(23, 1);
        MenuItem device5Sub1 = new MenuItem(5, 1);
        MenuItem device5Sub2 = new MenuItem(5, 2);
        MenuItem device4Sub1 = new MenuItem(4, 1);
        MenuItem device4Sub21 = new MenuItem(4, 21);
        MenuItem device11Sub31 = new MenuItem(11, 31);
        MenuItem device4Sub51 = new MenuItem(4, 51);
        MenuItem device4Sub52 = new MenuItem(4, 52);
        MenuItem device4Sub53 = new MenuItem(4, 53);
        MenuItem device4Sub22 = new MenuItem(4, 22);
        MenuItem device4Sub23 = new MenuItem(4, 23);
        MenuItem device4Sub24 = new MenuItem(4, 24);
        MenuItem device4Sub33 = new MenuItem(4, 33);
        MenuItem device4Sub36 = new MenuItem(4, 36);
        MenuItem device4Sub41 = new MenuItem(4, 41);
        MenuItem device4Sub42 = new MenuItem(4, 42);
        MenuItem device4Sub62 = new MenuItem(4, 62);
        MenuItem device4Sub34 = new MenuItem(4, 34);
        MenuItem device4Sub91 = new MenuItem(4, 91);
        MenuItem device4Sub92 = new MenuItem(4, 92);
        MenuItem device4Sub43 = new MenuItem(4, 43);
        MenuItem device4Sub83 = new MenuItem(4, 83);
        MenuItem device4Sub86 = new MenuItem(4, 86);
        MenuItem device11Sub2 = new MenuItem(11, 2);
        MenuItem device11Sub3 = new MenuItem(11, 3);
        MenuItem device11Sub11 = new MenuItem(11, 11);
        MenuItem device11Sub19 = new MenuItem(11, 19);
        MenuItem device11Sub8 = new MenuItem(11, 8);
        MenuItem device11Sub21 = new MenuItem(11, 21);
        MenuItem device11Sub15 = new MenuItem(11, 15);
        MenuItem device11Sub29 = new MenuItem(11, 29);
        MenuItem device11Sub23 = new MenuItem(11, 23);
        MenuItem device11Sub24 = new MenuItem(11, 24);
        MenuItem device11Sub25 = new MenuItem(11, 25);
        MenuItem device11Sub26 = new MenuItem(11, 26);
        MenuItem device11Sub27 = new MenuItem(11, 27);
        MenuItem device11Sub28 = new MenuItem(11, 28);
        MenuItem device21Sub3 = new MenuItem(21, 3);
        MenuItem device21Sub4 = new MenuItem(21, 4);
        MenuItem device21Sub5 = new MenuItem(21, 5);
        MenuItem device22 = new MenuItem(22, 0);
        MenuItem device13Sub1 = new MenuItem(13, 1);
        MenuItem nodeDefaultDevice = new MenuItem(0, 0);

        // Insertion order, not declaration order, sets the row order; for example (4, 33) is
        // listed before (4, 21) even though it is declared later.
        menuItems.add(light);
        menuItems.add(colorLight);
        menuItems.add(four_channel_dimmer);
        menuItems.add(six_channel_dimmer);
        menuItems.add(eight_channel_dimmer);
        menuItems.add(dimmer);
        menuItems.add(device5Sub1);
        menuItems.add(device5Sub2);
        menuItems.add(device4Sub1);
        menuItems.add(device4Sub33);
        menuItems.add(device4Sub24);
        menuItems.add(device4Sub23);
        menuItems.add(device4Sub22);
        menuItems.add(device4Sub21);
        menuItems.add(device11Sub31);
        menuItems.add(device4Sub51);
        menuItems.add(device4Sub52);
        menuItems.add(device4Sub53);
        menuItems.add(device4Sub43);
        menuItems.add(device4Sub83);
        menuItems.add(device4Sub36);
        menuItems.add(device4Sub86);
        menuItems.add(device4Sub41);
        menuItems.add(device4Sub42);
        menuItems.add(device4Sub62);
        menuItems.add(device4Sub34);
        menuItems.add(device4Sub91);
        menuItems.add(device4Sub92);
        menuItems.add(device11Sub3);
        menuItems.add(device11Sub2);
        menuItems.add(device11Sub11);
        menuItems.add(device11Sub19);
        menuItems.add(device11Sub8);
        menuItems.add(device11Sub21);
        menuItems.add(device11Sub15);
        menuItems.add(device11Sub29);
        menuItems.add(device11Sub23);
        menuItems.add(device11Sub24);
        menuItems.add(device11Sub25);
        menuItems.add(device11Sub26);
        menuItems.add(device11Sub27);
        menuItems.add(device11Sub28);
        menuItems.add(device21Sub3);
        menuItems.add(device21Sub4);
        menuItems.add(device21Sub5);
        menuItems.add(device22);
        menuItems.add(device13Sub1);

        MenuItem device16Sub1 = new MenuItem(16, 1);
        MenuItem device16Sub2 = new MenuItem(16, 2);
        menuItems.add(device16Sub1);
        menuItems.add(device16Sub2);
        // The (0, 0) entry is added last, so it is always the final row; tapping it calls
        // onItemSelected(0, 0).
        menuItems.add(nodeDefaultDevice);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated through data binding, so topTitle and listView come from the generated ListBase
        // binding instead of findViewById.
        ListBase listBase = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.choose_device_type_on_scan_dialog, null, false);
        setContentView(listBase.getRoot());

        listBase.topTitle.setBackgroundColor(getContext().getResources().getColor(R.color.white));

        // The title bar's left action closes the dialog without calling any hook.
        listBase.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
        // Built only here, after the constructor has filled menuItems, and on that same list
        // instance.
        menuAdapter = new MenuAdapter(menuItems);
        listBase.listView.setAdapter(menuAdapter);

        listBase.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Looked up by position because getItemId returns 0 for every row and cannot tell
                // entries apart.
                MenuItem menuItem = (MenuItem) menuAdapter.getItem(position);
                // Dispatch is by type alone; the argument only matters in the default branch.
                // Example: an entry (86, 0) calls onManualClicked, while (11, 31) calls
                // onItemSelected(11, 31).
                switch (menuItem.type) {
                    case 86:
                        onManualClicked();
                        break;
                    case 87:
                        onScanClicked();
                        break;
                    case 10:
                        onHelpClicked();
                        break;
                    case 81:
                        onRoomClicked();
                        break;
                    case 83:
                        onGroupClicked();
                        break;
                    default:
                        onItemSelected(menuItem.type, menuItem.argument);
                        break;
                }
                // Every branch reaches this call, so the dialog closes after each selection, once
                // the subclass hook has returned.
                dismiss();
            }
        });

    }

    /**
     * Called for the type 87 entry.
     */
    protected abstract void onScanClicked();

    /**
     * Receives the type and argument of any entry whose type is not one of the five action codes.
     */
    protected abstract void onItemSelected(int type, int subType);

    protected abstract void onManualClicked();

    protected abstract void onRoomClicked();

    protected abstract void onGroupClicked();

    protected abstract void onHelpClicked();

    /**
     * One row of the menu; type picks the click route and, together with argument, the icon and
     * label.
     */
    private class MenuItem {
        // device type and its sub-type
        private int type;
        private int argument;

        MenuItem(int type, int argument) {
            this.type = type;
            this.argument = argument;
        }
    }

    /**
     * Adapter over the list passed in; it keeps that reference, so the row count follows the list
     * itself.
     */
    private class MenuAdapter extends BaseAdapter {

        private List<MenuItem> items;

        MenuAdapter(List<MenuItem> items) {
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
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View v;
            IconTextHolder holder;
            // New rows are inflated and their views cached in an IconTextHolder tag only when
            // convertView is null; a recycled row reuses the holder from its tag.
            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.img_tv_item, null);
                holder = new IconTextHolder();
                holder.icon = (ImageView) v.findViewById(R.id.img);
                holder.label = (TextView) v.findViewById(R.id.tv);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (IconTextHolder) v.getTag();
            }
            MenuItem item = items.get(i);
            // The trailing arrow drawable is set on every bind, so new and recycled rows look the
            // same.
            holder.label.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.next), null);
            // Icon and label are both resolved from the same (type, argument) pair by
            // DeviceResourceMapper.
            int rId = iconResolver.roomIconRes(item.type, item.argument);
            holder.icon.setImageResource(rId);
            holder.label.setText(iconResolver.typeName(getContext(), item.type, item.argument));
            return v;
        }
    }

    /**
     * Holds the row's icon and label views so a recycled row needs no further findViewById.
     */
    private class IconTextHolder {
        private ImageView icon;
        private TextView label;
    }
}
