/*
 * Shows a background picture in a matrix-scaled ImageView and floats device and gateway icons over
 * it as child views placed by their margins. Each node keeps a position on a 0–10000 scale across
 * the fitted image: placeItemFromCoords turns it into margins, and saveItemCoords turns an icon's
 * layout position back into that scale. Touches on the container feed a pinch detector and a
 * double-tap detector, which scale the whole container while rescaleChildren counter-scales the
 * icons, and plain drags pan it with scrollBy. In edit mode a bottom popup lists unplaced nodes
 * through NodeAdapter; a long press there drops a node onto the picture, and dragging an icon into
 * the popup strip returns it to the list. The expected order is setNodes to load the picture, then
 * onGlobalLayout to fit it and record its offset and scale, then placeAllNodes to create the
 * icons.
 */
package com.ob.obsmarthouse.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own pinch listener, its own touch listener, and a global-layout listener that is
 * registered in onAttachedToWindow.
 */
public class PositionView extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Every icon created by addNodeView is appended here; refreshDeviceStates and saveAllCoords
     * walk this list.
     */
    private List<PlacedItem> items = new ArrayList<PlacedItem>();
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Cleared while a pinch is active and set again 100 ms after the pinch ends, so the pinch's
     * pointer moves neither pan the view nor drag a node.
     */
    private boolean canMove = true;
    private ImageView imageView;
    private Matrix imageMatrix;
    /**
     * Together with fittedDrawable, this decides whether onGlobalLayout has to fit the current
     * drawable again.
     */
    private boolean layoutPending = true;
    private Drawable fittedDrawable;
    private int imageWidth;
    private int imageHeight;
    /**
     * The four zoom values are set in onGlobalLayout from the fit ratios; of them, only minZoom is
     * read again, by placeItemFromCoords.
     */
    private float minZoom;
    private float midZoom;
    private float doubleZoom;
    private float maxZoom;
    /**
     * Last pointer position in view-local coordinates; dragView turns the next event into a delta
     * from it.
     */
    float lastTouchX = 0f;
    float lastTouchY = 0f;
    /**
     * Flipped by each double tap to choose between 2x and 1x; pinches and setZoom calls leave it
     * unchanged.
     */
    private boolean zoomed;
    /**
     * True while a node just taken from the list follows the finger; in edit mode, container moves
     * then drag currentItem instead of panning, and ACTION_UP clears it.
     */
    private boolean placing;
    /**
     * The view's top in window coordinates, recorded at each fit; the drag-out test on icons adds
     * it to find the popup's top edge.
     */
    private int windowTop;
    /**
     * The item created last by addNodeView; dragNode moves this one.
     */
    PlacedItem currentItem;
    /**
     * The PlacedItem constructor also overwrites itemView and itemParams, so after any item is
     * built they refer to the newest icon.
     */
    private PstItemView itemView;
    private LayoutParams itemParams;
    private PositionNode lastNode;
    private boolean initPending = true;
    /**
     * Scratch buffer that getScaleCurrent fills with the nine matrix entries.
     */
    private float matrixValues[] = new float[9];

    // 图片相对于View的偏移量
    private float imageOffsetX;
    /**
     * These are copied from the image matrix by getImgMatrixValues: translation X, translation Y
     * and X scale. They act as the origin and scale for converting positions to and from the
     * 0–10000 scale.
     */
    private float imageOffsetY;
    private float imageScale;
    private boolean editMode = false;
    /**
     * Both lists come from setNodes and are changed in place; nodes move between them on a long
     * press, on drag-out and on pushed updates. NodeAdapter holds the same unplacedNodes list
     * object.
     */
    private List<PositionNode> placedNodes;
    private List<PositionNode> unplacedNodes;
    private OnNodeRemovedListener removeListener;
    private NodeActionListener nodeListener;
    private OnFirstClickListener firstClickListener;

    /**
     * A new popup is built each time showNodeList runs. popupHeight is one sixth of this view's
     * height and is used to offset new icons and to detect drag-out.
     */
    private PopupWindow popup;
    private int popupHeight;
    private NodeAdapter adapter;
    private final int itemSize = 60;
    private Context context;
    private DeviceResourceMapper iconFactory;

    /**
     * Only calls super. The image view, the detectors, the context and the icon mapper are set up
     * solely by the two-argument constructor.
     */
    public PositionView(Context context) {
        super(context);
    }

    /**
     * 初始化节点操作界面
     *
     * @param context
     */
    public PositionView(Context context, AttributeSet attrs) {
        // The ImageView uses the MATRIX scale type, so imageMatrix alone decides where the picture
        // sits. It is an ImageView, so rescaleChildren skips it when counter-scaling icons.
        super(context, attrs);
        this.context = context;
        iconFactory = new DeviceResourceMapper();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView);
        imageMatrix = new Matrix();

        // 手势监听器
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击后进行图片缩放
                float x = e.getX();
                float y = e.getY();
                float scale;
                // The first double tap gives 2x, the next one 1x, and so on. The zoom goes through
                // setZoom, which scales the container rather than the image matrix.
                if (zoomed) {
                    scale = 1f;
                } else {
                    scale = 2.0f;
                }
                zoomed = !zoomed;
                setZoom(scale);
                Log.d("PositionView", "scale=" + scale);
                return super.onDoubleTap(e);
            }

        });

        // This view receives the pinch callbacks: onScaleBegin, onScale and onScaleEnd.
        scaleDetector = new ScaleGestureDetector(context, this);

        // 注册onTouch事件
        setOnTouchListener(this);

        invalidate();
    }

    /**
     * Like the one-argument constructor, this only calls super.
     */
    public PositionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加一个节点view
     *
     * @param x        节点的绝对坐标x值
     * @param y        节点的绝对坐标y值
     * @param node     节点类型
     * @param isToPlce 是否需要放置
     */
    private void addNodeView(int x, int y, PositionNode node, boolean isToPlce) {

        // Creates one floating icon for node and records it in items. The icon is inflated without
        // a parent, so its layout root's params are replaced by the WRAP_CONTENT params made
        // below. The x and y arguments become the first margins; both placement branches then
        // overwrite them.
        itemView = (PstItemView) LayoutInflater.from(context).inflate(R.layout.pst_view_item, null);

        // 创建布局参数
        createLayoutParams();
        itemParams.leftMargin = x;
        itemParams.topMargin = y;

        // saveAllCoords converts only nodes with this flag set. Restored nodes start unflagged and
        // become flagged once dragItem moves them.
        node.setEdit(isToPlce);

        // 创建新的一个placed实体
        PlacedItem item = new PlacedItem(itemView, itemParams, node);
        // Restored nodes turn their stored 0–10000 position into margins using the current image
        // offset; new nodes treat x and y as a window point.
        if (!isToPlce) {
            placeItemFromCoords(imageOffsetX, imageOffsetY, item);
        } else {
            placeItemAt(x, y, item);
        }
        items.add(item);
        addView(itemView, itemParams);
        // While this is true, ACTION_MOVE events on the container drag this new icon instead of
        // panning.
        placing = isToPlce;
        // A new icon starts unscaled, so it is counter-scaled to match the container's current
        // zoom.
        if (placing) {
            // 图片缩放不变,使得各个浮动abs view缩放到1
            rescaleChildren();
        }
        currentItem = item;
    }

    public void setOnrepoFirstClickLsn(OnFirstClickListener listener) {
        firstClickListener = listener;
    }

    /**
     * @Description : 提供给UI层添加unplace节点的方法
     */
    public void addUnplaced(List<PositionNode> nodes) {
        // Does nothing until setNodes has supplied the list and showNodeList has built the
        // adapter. The nodes are appended to the same list object the adapter shows.
        if (unplacedNodes != null && adapter != null) {
            unplacedNodes.addAll(nodes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * position is an adapter position, and cell 0 is the add-device button, so adapter position 3
     * removes unplacedNodes.get(2). Nothing changes when ok is false.
     */
    public void removeUnplaced(boolean ok, int position) {
        if (ok) {
            unplacedNodes.remove(position - 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh one-row horizontal list over unplacedNodes and dismisses any earlier popup
     * before showing the new one at the bottom of the root view. The height is a sixth of this
     * view's height: a 1200 px tall view gives a 200 px popup. Before layout, getHeight() is 0,
     * and so is the popup height.
     */
    private void showNodeList() {
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.recyclerview, null, false).findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new NodeAdapter(unplacedNodes);
        recyclerView.setAdapter(adapter);
        hideNodeList();
        popup = new PopupWindow(context);
        popup.setContentView(recyclerView);
        popup.setAnimationStyle(R.style.AnimBottom);
        popupHeight = getHeight() / 6;
        popup.setHeight(popupHeight);
        popup.setWidth(LayoutParams.MATCH_PARENT);
        popup.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideNodeList() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 设置节点列表并加载背景图
     *
     * @param imgurl
     * @param callback
     * @param tag
     */
    public void setNodes(String imgurl, List<PositionNode> placedNs, List<PositionNode> unplacedNs, RequestCallback callback, String tag) {
        // Keeps references to the caller's lists, so later moves between them are visible to the
        // caller. No icons are created until placeAllNodes runs.
        placedNodes = placedNs;
        unplacedNodes = unplacedNs;
        loadImage(imgurl, callback, tag);
    }


    /**
     * 放置节点
     */
    public void placeAllNodes() {

        // The offsets are refreshed on every call, but icons are added only on the first call.
        // minZoom and the image size come from onGlobalLayout, so placing before the first fit
        // ignores the stored positions. Only DeviceConfig and Obox nodes get icons.
        getImgMatrixValues();

        if (!initPending) {
            return;
        }

        for (int i = 0; i < placedNodes.size(); i++) {
            PositionNode node = placedNodes.get(i);
            if (node instanceof DeviceConfig) {
                DeviceConfig deviceConfig = (DeviceConfig) node;
                addNodeView(deviceConfig.getX(), deviceConfig.getY(), node, false);
            } else if (node instanceof Obox) {
                Obox obox = (Obox) node;
                addNodeView(obox.getX(), obox.getY(), node, false);
            }
        }

        initPending = false;
    }

    /**
     * The placeholder is shown at once. HttpRequest then loads the URL into the same ImageView,
     * sized to this view, or to 1000×600 while the view is still unmeasured. Each drawable differs
     * from fittedDrawable, so onGlobalLayout fits it again.
     */
    public void loadImage(String url, RequestCallback callback, String tag) {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.device_frag_top_bg);

            HttpRequest.getInstance().loadImage(context, null, imageView, url, getWidth() != 0 ? getWidth() : 1000,
                    getHeight() != 0 ? getHeight() : 600, tag, callback);
        }
    }

    public void setOnRemovetoRepo(OnNodeRemovedListener listener) {
        removeListener = listener;
    }

    public void setNodeIntentLsn(NodeActionListener listener) {
        nodeListener = listener;
    }

    /**
     * Multiplies the container's own scale, not the image matrix, by the gesture factor. Only
     * results above 1 are applied: at 1.5 with a factor of 1.2 the scale becomes 1.8, while at 1.0
     * a factor of 0.9 gives 0.9, which is ignored.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        canMove = false;
        float currentScale = getScaleX();
        float newScale = currentScale * detector.getScaleFactor();
        if (newScale > 1f) {
            setZoom(newScale);
        }
        return true;
    }

    /**
     * Scaling the container scales the picture and the icons together. rescaleChildren then
     * shrinks each icon by the inverse, so icons keep their on-screen size while the picture
     * zooms.
     */
    public void setZoom(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        rescaleChildren();
    }

    /**
     * Returns the image matrix's X scale, which is the fit ratio, not the container's zoom.
     */
    private float getScaleCurrent() {
        imageMatrix.getValues(matrixValues);
        float currentScale = matrixValues[Matrix.MSCALE_X];
        return currentScale;
    }

    /**
     * Matrix.getValues lays out the entries row by row, so indexes 2, 5 and 0 are translate X,
     * translate Y and scale X. After a fit these are the image's left and top inside the view and
     * the fit ratio.
     */
    private void getImgMatrixValues() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        imageOffsetX = values[2];
        imageOffsetY = values[5];
        imageScale = values[0];
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registration made in onAttachedToWindow and dismisses the popup, which is
        // shown on the root view and outlives this view otherwise.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        hideNodeList();
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Stops panning and dragging as soon as a second finger starts a pinch.
        canMove = false;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The 100 ms delay keeps the stray MOVE events from fingers lifting one by one from being
        // taken as a pan.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                canMove = true;
            }
        }, 100);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed on every detach, so it is never left registered
        // twice.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // The fit runs once for each picture shown: the placeholder, then the downloaded image.
        // imageMatrix is reset first, so fits do not compound.
        if (!layoutPending && imageView.getDrawable() == fittedDrawable) {
            return;
        }

        Drawable d = imageView.getDrawable();
        // With no drawable yet, layoutPending stays true and the next layout pass tries again.
        if (d == null) {
            return;
        }

        // Worked fit: a 1080×600 view and a 1920×1080 image give ratios 0.5625 and 0.5556, so
        // ratio is 0.5556. tx is -420 and ty is -240. The image shows at 1066.7×600 with its left
        // edge at 6.67 and its top at 0.
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();
        // 设置缩放和平移
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float widthRatio = viewWidth / imageWidth;
        float heightRatio = viewHeight / imageHeight;

        // Taking the smaller ratio fits the whole image inside the view with bars on one axis; the
        // larger ratio, kept as maxZoom, would fill the view.
        float ratio = Math.min(heightRatio, widthRatio);

        minZoom = ratio;
        maxZoom = Math.max(widthRatio, heightRatio);

        doubleZoom = maxZoom * 2f;
        midZoom = (minZoom + maxZoom) / 2f;

        float tx = (viewWidth - imageWidth) / 2f;
        float ty = (viewHeight - imageHeight) / 2f;

        imageMatrix.reset();
        // Translating first centres the unscaled image on the view centre, and scaling about that
        // same centre keeps it centred while it shrinks or grows.
        imageMatrix.postTranslate(tx, ty);
        imageMatrix.postScale(ratio, ratio, viewWidth / 2f, viewHeight / 2f);

        // 设置矩阵
        imageView.setImageMatrix(imageMatrix);

        // 更新矩阵的x,y
        getImgMatrixValues();

        // 标识已经完成布局
        layoutPending = false;
        // Remembering the fitted drawable lets later layout passes with the same picture return at
        // once.
        fittedDrawable = d;

        // 获取view相对于窗口的坐标
        final int[] location = new int[2];
        // Recorded again at each fit because the view may have moved in the window since the last
        // one.
        getLocationInWindow(location);
        windowTop = location[1];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event before the switch below, so pinches and double taps work
        // in either mode. Returning true keeps the rest of each gesture coming to this listener.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (editMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (canMove) {
                        if (placing) {
                            dragNode(event);
                        } else {
                            dragView(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the follow-the-finger phase of a new icon; later drags on that icon go
                    // through its own touch listener.
                    if (placing) {
                        placing = false;
                    }
                    break;

                default:
                    break;
            }

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (canMove) {
                        dragView(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * 创建布局参数
     */
    private void createLayoutParams() {
        // A new params object per icon; with no alignment rules in the RelativeLayout, the left
        // and top margins alone position the icon from the top-left corner.
        itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setIsEdit(boolean isEdit) {
        // Entering edit mode rebuilds the node-list popup every time; leaving it only dismisses
        // the popup.
        editMode = isEdit;

        if (editMode) {
            showNodeList();
        } else {
            hideNodeList();
        }
    }

    /**
     * 拖动整个页面
     *
     * @param event
     */
    private void dragView(MotionEvent event) {
        // The content follows the finger because the delta is negated: a move from x=100 to x=130
        // calls scrollBy(-30, ...) and shifts the content 30 px right.
        float x = event.getX() - lastTouchX;
        float y = event.getY() - lastTouchY;
        scrollBy((int) (-x), (int) (-y));
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        // The pan lives in the scroll only, so offsets read by getImgMatrixValues stay in layout
        // coordinates like the child margins.
    }

    /**
     * @param device
     * @Description : 刷新浮于界面之上的节点状态
     */
    public void refreshDeviceStates(List<DeviceConfig> device) {
        // Every incoming config is compared with every item by serial id, so the cost is configs ×
        // items; items holding an Obox are never updated here.
        for (int i = 0; i < device.size(); i++) {
            DeviceConfig deviceConfig = device.get(i);
            for (int j = 0; j < items.size(); j++) {
                updateItemState(deviceConfig, items.get(j));
            }
        }
    }

    /**
     * 设置和填充每个节点的实体：判断device类型、状态、图片
     *
     * @param deviceConfig
     * @param placedItem
     */
    private void updateItemState(DeviceConfig deviceConfig, PlacedItem placedItem) {
        // 判断浮于界面上的节点满足刷新条件，进行刷新
        if (placedItem.node instanceof DeviceConfig && deviceConfig.getSerialId().equals(placedItem.node.getSerialId())) {

            // 获取10进制的子类型
            int device_child_type = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);

            // The child type is parsed as hex, so "0c" gives 12 and "14" gives 20. A string that
            // is not hex throws NumberFormatException out of this method.
            boolean isOff = true;
            // For the listed child types, the byte decoded from state characters 2–3 drives the
            // animation: when BitUtils.getBit reports 0 for bit index 0 the GIF pauses, otherwise
            // it resumes.
            switch (device_child_type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 12:
                case 14:
                case 18:
                case 19:
                case 20:
                    String state = deviceConfig.getState();
                    // 判断开关状态开、关
                    byte onOff = HexUtils.hexToBytes(state.substring(2, 4))[0];
                    if (BitUtils.getBit(onOff, 0) == 0) {
                        isOff = false;
                    } else {
                        isOff = true;
                    }
                    if (isOff) {
                        placedItem.itemView.resumeGif();
                    } else {
                        placedItem.itemView.pauseGif();
                    }
                    break;

                // State characters 2–3, read as hex, pick one of four drawables for values 0–3;
                // any other value keeps the current image.
                case 10:
                    String lightSensor = deviceConfig.getState().substring(2, 4);
                    int light = Integer.parseInt(lightSensor, 16);
                    switch (light) {
                        case 0x00:
                            placedItem.itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_one));
                            break;
                        case 0x01:
                            placedItem.itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_two));
                            break;
                        case 0x02:
                            placedItem.itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_three));
                            break;
                        case 0x03:
                            placedItem.itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_four));
                            break;
                    }
                    break;
                // If the first two state characters are "00", both readings show "-". Otherwise
                // the temperature is hex characters 2–3 minus 30 and the humidity is hex
                // characters 6–7, so "012d003c" shows 15 and 60. A state shorter than 8 characters
                // throws StringIndexOutOfBoundsException.
                case 11:
                    String tempValue = "-";
                    String humidityValue = "-";

                    String value = deviceConfig.getState();
                    // 进行温湿度的数据
                    String validate = value.substring(0, 2);
                    if (!validate.equals("00")) {
                        tempValue = String.valueOf(Integer.parseInt(value.substring(2, 4), 16) - 30);
                        humidityValue = String.valueOf(Integer.parseInt(value.substring(6, 8), 16));
                    }
                    placedItem.itemView.showTempHumid(tempValue, humidityValue);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 拖动当前页面中的node节点
     *
     * @param event
     */
    private void dragNode(MotionEvent event) {

        // 获取view相对于窗口的坐标
        final int[] location = new int[2];
        // Turns the raw finger position into layout margins: add the scroll times the scale,
        // subtract the view's window location, divide by the scale, then subtract half the icon so
        // it centres under the finger. At scale 1, no scroll, location (0,200), raw point
        // (300,500) and a 60×60 icon, the margins are 270 and 270.
        getLocationInWindow(location);
        currentItem.params.leftMargin = (int) ((event.getRawX() + getScrollX() * getScaleX() - location[0]) / getScaleX())
                - currentItem.itemView.getWidth() / 2;
        currentItem.params.topMargin = (int) ((event.getRawY() + getScrollY() * getScaleX() - location[1]) / getScaleY())
                - currentItem.itemView.getHeight() / 2;

        // 设置当前节点坐标
        if (currentItem.node != null) {
            // While editing, the node's x and y hold plain layout margins; saveAllCoords later
            // replaces them with the 0–10000 scale.
            currentItem.node.setX(currentItem.params.leftMargin);
            currentItem.node.setY(currentItem.params.topMargin);
        }
        if (currentItem.itemView.getVisibility() == VISIBLE) {
            updateViewLayout(currentItem.itemView, itemParams);
        }
    }

    /**
     * 放置一个节点
     *
     * @param xInWindow
     * @param yInWindow
     * @param item
     */
    private void placeItemAt(int xInWindow, int yInWindow, PlacedItem item) {
        // 获取view相对于窗口的坐标
        final int[] location = new int[2];
        // Uses the same conversion as dragNode, starting from a window point instead of a raw
        // event. It also flags the node as edited, so saveAllCoords converts it.
        getLocationInWindow(location);
        item.params.leftMargin = (int) ((xInWindow + getScrollX()
                * getScaleX() - location[0]) / getScaleX())
                - item.itemView.getWidth() / 2;
        item.params.topMargin = (int) ((yInWindow + getScrollY()
                * getScaleX() - location[1]) / getScaleY())
                - item.itemView.getHeight() / 2;
        item.node.setX(item.params.leftMargin);
        item.node.setY(item.params.topMargin);
        item.node.setEdit(true);
    }

    /**
     * 根据节点中保存的x、y坐标(以10000为基准),放置节点
     *
     * @param item
     */
    private void placeItemFromCoords(float imgOffsetX, float imgOffsetY,
                                     PlacedItem item) {
        // The stored value divided by 10000 is a fraction of the image; multiplying by minZoom
        // times the image size gives displayed pixels, and adding the image offset gives the
        // layout position. With the fit traced in onGlobalLayout, x=5000 gives 0.5 × 1066.7 + 6.67
        // = 540, the view's centre, minus half the icon width.
        item.params.leftMargin = (int) (item.node.getX() * 1.0f / 10000.0f
                * minZoom * imageWidth + imgOffsetX - item.itemView.getWidth() / 2);
        item.params.topMargin = (int) (item.node.getY() * 1.0f / 10000.0f
                * minZoom * imageHeight + imgOffsetY - item.itemView.getHeight() / 2);
    }


    /**
     * 保存单个节点的坐标
     *
     * @param imgOffsetX
     * @param imgOffsetY
     * @param scale
     * @param item
     */
    private void saveItemCoords(float imgOffsetX, float imgOffsetY,
                                float scale, PlacedItem item) {

        // 过滤非法的坐标
        if (item.node.getX() == 0 && item.node.getY() == 0) {
            return;
        }

        // getLeft and getTop are layout positions, unaffected by the container's scale or scroll.
        // Continuing the fit example, left 540 gives (540 − 6.67) × 10000 / (1920 × 0.5556) ≈
        // 5000.
        int xInLogicPixel = (int) ((item.itemView.getLeft() - imgOffsetX) * 10000.0f / (imageWidth * scale));
        int yInLogicPixel = (int) ((item.itemView.getTop() - imgOffsetY) * 10000.0f / (scale * imageHeight));

        item.node.setX(xInLogicPixel);
        item.node.setY(yInLogicPixel);
    }

    /**
     * 保存所有已编辑节点的坐标
     */
    public void saveAllCoords() {
        // Uses the offsets and scale from the last getImgMatrixValues call and converts only items
        // whose node has the edit flag.
        for (int i = 0; i < items.size(); i++) {
            PlacedItem item = items.get(i);
            if (item.node.isEdit()) {
                saveItemCoords(imageOffsetX, imageOffsetY, imageScale, item);
            }
        }
    }

    /**
     * 对所有的节点进行缩放
     */
    private void rescaleChildren() {
        // Any child that is not an ImageView gets scale 1/containerScale: at container zoom 2 the
        // icons get 0.5, so on screen they stay their natural size. Below 1, icons keep whatever
        // scale they had.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (!(view instanceof ImageView)) {
                float containerScale = getScaleX();
                if (getScaleX() >= 1) {
                    float scale = 1 / containerScale;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
            }
        }
    }

    /**
     * Applies a pushed add or delete. Under "00", addDelete and onoff both 0 removes the node from
     * the unplaced list; any other values remove its placed icon. Under "01", the matching cached
     * node is appended to the unplaced list when both are 0, or to the placed list otherwise,
     * without creating an icon.
     */
    public void updateNodeState(String serialId, String nodeType, String addDelete, String onoff) {

        // 删除obox或者device事件的推送
        if (nodeType.equals("00")) {
            // addDelete and onoff are parsed as decimal here; a non-numeric value throws
            // NumberFormatException.
            if (Integer.valueOf(addDelete) == 0 && Integer.valueOf(onoff) == 0) {
                // At most one unplaced node is removed, and the break right after the removal
                // keeps the index loop valid.
                for (int i = 0; i < unplacedNodes.size(); i++) {
                    if (unplacedNodes.get(i) instanceof DeviceConfig) {
                        if (unplacedNodes.get(i).getSerialId().equals(serialId)) {
                            unplacedNodes.remove(i);
                            break;
                        }
                    } else if (unplacedNodes.get(i) instanceof Obox) {
                        if (((Obox) unplacedNodes.get(i)).getObox_serial_id().equals(serialId)) {
                            unplacedNodes.remove(i);
                            break;
                        }
                    }
                }
            } else {
                // removeItem leaves items untouched, so this index loop stays valid. A device
                // match stops at the first hit, while every placed Obox with the serial id is
                // removed.
                for (int i = 0; i < items.size(); i++) {
                    PlacedItem placedItem = items.get(i);
                    PositionNode node = placedItem.node;
                    if (node instanceof DeviceConfig) {
                        if (node.getSerialId().equals(serialId)) {
                            removeItem(placedItem);
                            break;
                        }
                    } else if (node instanceof Obox) {
                        if (((Obox) node).getObox_serial_id().equals(serialId)) {
                            removeItem(placedItem);
                        }
                    }
                }
            }
        } else if (nodeType.equals("01")) {
            // node add
            for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
                if (((DeviceConfig) HomeCache.getDeviceConfigs().get(i)).getSerialId().equals(serialId)) {
                    DeviceConfig config = (DeviceConfig) HomeCache.getDeviceConfigs().get(i);
                    if (Integer.valueOf(addDelete) == 0 && Integer.parseInt(onoff) == 0) {
                        unplacedNodes.add(config);
                    } else {
                        placedNodes.add(config);
                    }
                }
            }
            for (int i = 0; i < HomeCache.getOboxes().size(); i++) {
                if (serialId.equals(((Obox) HomeCache.getOboxes().get(i)).getObox_serial_id())) {
                    Obox obox = (Obox) HomeCache.getOboxes().get(i);
                    // Here addDelete and onoff are parsed as hex, unlike in the device branch
                    // above.
                    if (Integer.parseInt(addDelete, 16) == 0 && Integer.parseInt(onoff, 16) == 0) {
                        unplacedNodes.add(obox);
                    } else {
                        placedNodes.add(obox);
                    }
                }
            }
        }
        // Runs after every branch, so the popup list reflects the change whenever it is showing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Zeroing x and y makes saveItemCoords skip the node. The node leaves placedNodes and its view
     * is removed, but it is not added to unplacedNodes.
     */
    private void removeItem(PlacedItem placedItem) {
        placedItem.node.setX(0);
        placedItem.node.setY(0);
        placedNodes.remove(placedItem.node);
        removeView(placedItem.itemView);
    }

    /**
     * Binds one icon view, its layout params and its node. The params object is the one passed to
     * addView, so changing its margins and calling updateViewLayout moves the icon.
     */
    private class PlacedItem {
        private PstItemView itemView;
        private LayoutParams params;
        private PositionNode node;

        /**
         * 初始化每个节点的实体
         */
        @SuppressLint("ClickableViewAccessibility")
        PlacedItem(PstItemView view, LayoutParams lParams, PositionNode config) {
            // Besides its own fields, this updates the outer view's itemView, itemParams and
            // lastNode to this icon.
            params = lParams;
            itemView = view;
            node = config;

            PositionView.this.itemView = itemView;
            PositionView.this.itemParams = params;
            lastNode = node;

            // 设置节点图标
            if (node instanceof DeviceConfig) {
                applyIcon((DeviceConfig) node);
            } else if (node instanceof Obox) {
                itemView.setImageView(R.drawable.obox);
            }

            // 监听单个节点移动：拖动触摸事件
            itemView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Outside edit mode, returning false lets the click and long-click listeners
                    // below receive the touch.
                    if (!editMode) {//非编辑模式，不处理图标的拖动事件
                        return false;
                    }
                    switch (event.getAction()) {
                        // Disallows interception on PositionView's parent so a scrolling ancestor
                        // cannot take the drag away from this icon.
                        case MotionEvent.ACTION_DOWN:
                            // 禁掉上层(非本item)的拦截
                            getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            dragItem(event);
                            if (itemView.getVisibility() == VISIBLE) {
                                updateViewLayout(itemView, params);
                            }

                            break;
                        // The position is applied once more on release, then checked against the
                        // popup's top edge in raw coordinates. With windowTop 100, height 1200 and
                        // popup 200 the edge is 1100, so releasing at raw y 1150 returns the node
                        // to the list and tells removeListener.
                        case MotionEvent.ACTION_UP:
                            // 拖动事件
                            dragItem(event);
                            if (itemView.getVisibility() == VISIBLE) {
                                updateViewLayout(itemView, params);
                            }

                            // 节点列表弹窗顶部的位置
                            int windowBottom = PositionView.this
                                    .getHeight() - popupHeight + windowTop;
                            if (event.getRawY() > windowBottom) {
                                // 恢复该node状态
                                node.setX(0);
                                node.setY(0);
                                removeView(itemView);
                                placing = false;
                                placedNodes.remove(node);
                                unplacedNodes.add(node);
                                adapter.notifyDataSetChanged();
                                // 通知监听者
                                if (removeListener != null) {
                                    removeListener.onNodeRemoved(node);
                                }
                            }
                            break;
                    }

                    // 消耗掉拖动事件，不触发 单击事件
                    return true;
                }
            });

            // 监听单个节点点击事件
            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are reported only outside edit mode.
                    if (!editMode && nodeListener != null) {
                        nodeListener.onNodeClick(node);
                    }
                }
            });

            // 监听单个节点的长按事件： 仅生效于未编辑状态
            itemView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed in both modes but reported only outside edit
                    // mode.
                    if (!editMode && nodeListener != null) {
                        nodeListener.onNodeLongClick(node);
                    }
                    return true;
                }
            });
        }

        /**
         * 设置每个单个节点的icon：判断device类型、状态、图片
         *
         * @param deviceConfig
         */
        private void applyIcon(DeviceConfig deviceConfig) {
            // device对象类型
            int type = Integer.parseInt(deviceConfig.getDevice_type(), 16);
            // 子设备类型
            int childType;

            switch (type) {
                case 1:
                    String stateOne = deviceConfig.getState().substring(0, 2);
                    if (stateOne.equals("00")) {
                        itemView.setImageView(iconFactory.deviceHomeDrawable(context, deviceConfig));
                    } else {
                        itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    }
                    break;
                case 4:
                    String stateFour = deviceConfig.getState().substring(0, 2);
                    if (stateFour.equals("00")) {
                        itemView.setImageView(iconFactory.deviceHomeDrawable(context, deviceConfig));
                    } else {
                        itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    }
                    break;
                case 5:
                    String stateFive = deviceConfig.getState().substring(0, 2);
                    if (stateFive.equals("00")) {
                        itemView.setImageView(iconFactory.deviceHomeDrawable(context, deviceConfig));
                    } else {
                        itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    }
                    break;
                case 10:
                    // 网关设备类型
                    itemView.setImageView(R.drawable.obox);
                    break;
                case 14:
                    itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    break;
                case 11:
                    // 获取子类型
                    childType = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);
                    // Child types are also hex. Types 10 and 11 decode the state the same way as
                    // updateItemState; the others pick a fixed image or GIF, or the mapper's
                    // drawable.
                    switch (childType) {
                        case 1:
                            itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                            break;
                        case 2:
                            itemView.setGifResouce(R.drawable.flood_gif);
                            break;
                        case 3:
                        case 9:
                        case 14:
                            itemView.setGifResouce(R.drawable.radar_gif);
                            break;
                        case 4:
                            itemView.setGifResouce(R.drawable.radar_room);
                            break;
                        case 5:
                            itemView.setGifResouce(R.drawable.enviroment_sensor);
                            break;
                        case 6:
                        case 18:
                        case 19:
                            itemView.setGifResouce(R.drawable.body_gif);
                            break;
                        case 7:
                            itemView.setImageView(R.drawable.pm_sensor);
                            break;
                        case 8:
                            itemView.setImageView(R.drawable.power_check);
                            break;
                        case 10:
                            String lightSensor = deviceConfig.getState().substring(2, 4);
                            int light = Integer.parseInt(lightSensor, 16);
                            switch (light) {
                                case 0x00:
                                    itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_one));
                                    break;
                                case 0x01:
                                    itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_two));
                                    break;
                                case 0x02:
                                    itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_three));
                                    break;
                                case 0x03:
                                    itemView.setImageView(context.getResources().getDrawable(R.drawable.light_sensor_four));
                                    break;
                            }
                            break;
                        case 11:
                            String tempValue = "-";
                            String humidityValue = "-";

                            String value = deviceConfig.getState();
                            // 进行温湿度的数据
                            String validate = value.substring(0, 2);
                            if (!validate.equals("00")) {
                                tempValue = String.valueOf(Integer.parseInt(value.substring(2, 4), 16) - 30);
                                humidityValue = String.valueOf(Integer.parseInt(value.substring(6, 8), 16));
                            }
                            itemView.showTempHumid(tempValue, humidityValue);
                            break;
                        case 12:
                            itemView.setGifResouce(R.drawable.smoke_gif_position);
                            break;
                        case 20:
                            itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                            break;
                        default:
                            // 其他类型
                            itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    }
                    break;
                case 0:
                    itemView.setImageView(R.drawable.unkown_room);
                    break;
                case 21:
                    itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    break;
                case 81:
                    itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
                    break;
                default:
                    // 其他类型
                    itemView.setImageView(iconFactory.deviceDrawable(context, deviceConfig));
            }
        }

        /**
         * 拖动单个节点事件
         *
         * @param event
         */
        private void dragItem(MotionEvent event) {
            // 获取view相对于窗口的坐标
            final int[] location = new int[2];
            // Same conversion as dragNode, applied to this item's own params. It marks the node as
            // edited so saveAllCoords converts it.
            PositionView.this.getLocationInWindow(location);
            params.leftMargin = (int) ((event.getRawX() + PositionView.this
                    .getScrollX() * PositionView.this.getScaleX() - location[0]) / PositionView
                    .this.getScaleX()) - itemView.getWidth() / 2;
            params.topMargin = (int) ((event.getRawY() + PositionView.this
                    .getScrollY() * PositionView.this.getScaleX() - location[1]) / PositionView
                    .this.getScaleY()) - itemView.getHeight() / 2;
            node.setX(params.leftMargin);
            node.setY(params.topMargin);
            node.setEdit(true);
        }
    }

    public interface OnNodeRemovedListener {
        void onNodeRemoved(PositionNode node);
    }

    public interface OnFirstClickListener {
        void onFirstClick();
    }

    public interface NodeActionListener {
        void onNodeClick(PositionNode node);

        /**
         * The position is the adapter position, where 0 is the add button; removeUnplaced
         * subtracts 1 from it.
         */
        void onNodeRemoveAt(PositionNode node, int position);

        void onNodeLongClick(PositionNode node);
    }

    /**
     * Lists the unplaced nodes after a leading add-device cell. nodes is the same list object as
     * unplacedNodes, so changes made through the outer view show after a notify call.
     */
    public class NodeAdapter extends RecyclerView.Adapter<NodeAdapter.NodeViewHolder> {

        private List<PositionNode> nodes;
        private DeviceResourceMapper iconFactory;

        public NodeAdapter(List<PositionNode> listNodes) {
            iconFactory = new DeviceResourceMapper();
            nodes = listNodes;
        }

        @Override
        public NodeViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.node_item_view, container, false);
            return new NodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NodeViewHolder vh, final int position) {
            // 第一项为添加设备按钮
            if (position == 0) {
                DialogLayoutHelper.expandTouchArea(vh.iconView, 20, 20, 20, 20);
                vh.iconView.setImageResource(R.drawable.add_node_position);
                vh.deleteView.setImageDrawable(null);
                vh.iconView.setOnLongClickListener(null);
                vh.deleteView.setOnClickListener(null);
                vh.labelView.setText(R.string.add_device);

                vh.iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (firstClickListener != null) {
                            firstClickListener.onFirstClick();
                        }
                    }
                });
            } else {
                DialogLayoutHelper.expandTouchArea(vh.deleteView, 30, 30, 30, 30);

                // Adapter position n shows list entry n − 1 because cell 0 is the add button.
                final PositionNode node = nodes.get(position - 1);
                if (node instanceof Obox) {
                    vh.iconView.setImageDrawable(getResources().getDrawable(R.drawable.obox));
                    vh.labelView.setText(node.getSerialId());
                } else if (node instanceof DeviceConfig) {
                    DeviceConfig config = (DeviceConfig) node;
                    vh.labelView.setText(config.getSerialId());
                    vh.iconView.setImageDrawable(iconFactory.deviceDrawable(context, config));
                }
                vh.deleteView.setImageDrawable(getResources().getDrawable(R.drawable.delete));
                vh.iconView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // The new icon is placed at the list icon's screen position moved up by
                        // the popup height, so it appears above the strip. The node then moves
                        // from the unplaced list to the placed list.
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        // 将图标放置到长按的位置
                        addNodeView(locations[0], locations[1] - popupHeight, node, true);
                        // 从未放置节点中删除，添加到已放置列表中
                        placedNodes.add(node);
                        unplacedNodes.remove(position - 1);
                        notifyItemRemoved(position - 1);
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });

                vh.iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nodeListener != null) {
                            nodeListener.onNodeClick(node);
                        }
                    }
                });

                vh.deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nodeListener != null) {
                            // The adapter position, not the list index, is passed on; the receiver
                            // is expected to pass it back to removeUnplaced.
                            nodeListener.onNodeRemoveAt(node, position);
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {

            // One extra cell for the add button, so an empty list still shows that button.
            return nodes.size() + 1;

        }

        public class NodeViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public ImageView deleteView;
            public TextView labelView;

            public NodeViewHolder(View itemView) {
                super(itemView);
                // Looks up the three child views once per holder so binding does not search the
                // layout again.
                iconView = (ImageView) itemView.findViewById(R.id.node_item_iv);
                deleteView = (ImageView) itemView.findViewById(R.id.delete_item_iv);
                labelView = (TextView) itemView.findViewById(R.id.node_item_tv);
            }
        }
    }
}
