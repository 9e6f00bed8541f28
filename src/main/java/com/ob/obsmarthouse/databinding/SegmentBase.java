/*
 * Abstract binding base that keeps twenty-five views of one screen as public final fields: sixteen
 * RemodeLedItem views, a SegmentControl, the pageOne and pageTwo layouts, a menu layout, four text
 * views and the top title bar. A subclass locates the views in the inflated layout and passes them
 * once through the protected constructor, and after that the fields never change. The base adds no
 * behaviour of its own; dirty tracking and the rebind cycle are left to ViewDataBinding and the
 * subclass.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.RemodeLedItem;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.sevenheaven.segmentcontrol.SegmentControl;

public abstract class SegmentBase extends ViewDataBinding {

    // 完成
    public final TextView doneText;

    public final LinearLayout menuLayout;

    /**
     * The LED items are declared in string order (1, 10 to 16, then 2 to 9), and the constructor
     * parameters follow the same order. So ledItem10 is the second LED argument and ledItem2 the
     * ninth, not the tenth and second.
     */
    public final RemodeLedItem ledItem1;

    public final RemodeLedItem ledItem10;

    public final RemodeLedItem ledItem11;

    public final RemodeLedItem ledItem12;

    public final RemodeLedItem ledItem13;

    public final RemodeLedItem ledItem14;

    public final RemodeLedItem ledItem15;

    public final RemodeLedItem ledItem16;

    public final RemodeLedItem ledItem2;

    public final RemodeLedItem ledItem3;

    public final RemodeLedItem ledItem4;

    public final RemodeLedItem ledItem5;

    public final RemodeLedItem ledItem6;

    public final RemodeLedItem ledItem7;

    public final RemodeLedItem ledItem8;

    public final RemodeLedItem ledItem9;

    public final SegmentControl segmentControl;

    public final TextView selectAllText;

    public final TextView selectCancelText;

    public final TextView selectText;

    public final TopTitle topTitle;

    public final LinearLayout pageOne;

    public final LinearLayout pageTwo;

    /**
     * Arguments are assigned by position to the field of the same name. Swapping two parameters of
     * the same type still compiles but wires the wrong view, so a caller must keep this exact
     * order.
     */
    protected SegmentBase(DataBindingComponent bindingComponent, View view, int localFieldID,
                          TextView doneText,
                          LinearLayout menuLayout,
                          RemodeLedItem ledItem1,
                          RemodeLedItem ledItem10,
                          RemodeLedItem ledItem11,
                          RemodeLedItem ledItem12,
                          RemodeLedItem ledItem13,
                          RemodeLedItem ledItem14,
                          RemodeLedItem ledItem15,
                          RemodeLedItem ledItem16,
                          RemodeLedItem ledItem2,
                          RemodeLedItem ledItem3,
                          RemodeLedItem ledItem4,
                          RemodeLedItem ledItem5,
                          RemodeLedItem ledItem6,
                          RemodeLedItem ledItem7,
                          RemodeLedItem ledItem8,
                          RemodeLedItem ledItem9,
                          SegmentControl segmentControl,
                          TextView selectAllText,
                          TextView selectCancelText,
                          TextView selectText,
                          TopTitle topTitle,
                          LinearLayout pageOne,
                          LinearLayout pageTwo) {
        // 父类的
        super(bindingComponent, view, localFieldID );

        // 子类的
        this.doneText = doneText;
        this.menuLayout =  menuLayout;
        this.ledItem1 =  ledItem1;
        this.ledItem10 =  ledItem10 ;
        this.ledItem11 =  ledItem11;
        this.ledItem12 =  ledItem12;
        this.ledItem13 =  ledItem13;
        this.ledItem14 =  ledItem14;
        this.ledItem15 =  ledItem15;
        this.ledItem16 =  ledItem16;
        this.ledItem2 =  ledItem2;
        this.ledItem3 =  ledItem3;
        this.ledItem4 =  ledItem4;
        this.ledItem5 =  ledItem5;
        this.ledItem6 =  ledItem6;
        this.ledItem7 =  ledItem7;
        this.ledItem8 =  ledItem8;
        this.ledItem9 =  ledItem9;
        this.segmentControl =  segmentControl;
        this.selectAllText =  selectAllText;
        this.selectCancelText =  selectCancelText;
        this.selectText =  selectText;
        this.topTitle =  topTitle;
        this.pageOne =  pageOne;
        this.pageTwo =  pageTwo;

    }

}
