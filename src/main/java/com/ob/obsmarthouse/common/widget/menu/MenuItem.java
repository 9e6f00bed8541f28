/*
 * Holds one bottom-menu entry's title, style and click listener, which MenuAdapter reads when
 * binding a row; all three stay null until set.
 */
package com.ob.obsmarthouse.common.widget.menu;

public class MenuItem {
	public enum Style {COMMON, STRESS};
	
	private String title;
	private Style style;
	private MenuItemClickListener listener;
	
	public String getTitle() {
		return title;
	}
	
	public Style getStyle() {
		return style;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setStyle(Style style) {
		this.style = style;
	}

	public MenuItemClickListener getListener() {
		return listener;
	}

	public void setListener(MenuItemClickListener listener) {
		this.listener = listener;
	}
	
	
}
