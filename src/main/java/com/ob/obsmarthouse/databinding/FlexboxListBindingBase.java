/*
 * Exposes a screen built from a TopTitle, a ListView, a FlexboxLayout inside a ScrollView and a
 * content text as public final fields. A subclass maps the inflated layout and passes each view to
 * the protected constructor, which forwards localFieldCount to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class FlexboxListBindingBase extends ViewDataBinding {
  public final TextView contentText;
  public final FlexboxLayout flexboxLayout;
  public final ListView listView;
  public final ScrollView scrollView;
  public final TopTitle topTitle;
  /**
   * The parameter order (title, list, flexbox, scroll view, text) is not the field declaration
   * order. Because the types all differ, a wrong argument order fails to compile.
   */
  protected FlexboxListBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TopTitle topTitle, ListView listView, FlexboxLayout flexboxLayout,
      ScrollView scrollView, TextView contentText) {
    super(bindingComponent, root, localFieldCount);
    this.topTitle = topTitle;
    this.listView = listView;
    this.flexboxLayout = flexboxLayout;
    this.scrollView = scrollView;
    this.contentText = contentText;
  }
}
