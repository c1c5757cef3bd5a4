/*
 * Lets the user drag an image view around the screen by rewriting its FrameLayout margins on each
 * move, keeping it fully inside the screen bounds computed in init. It reports a tap to the
 * DragListener when the touch never counted as a drag. onMeasure caches the measured size that the
 * clamping uses to rebuild the opposite edge. The parent must lay it out with
 * FrameLayout.LayoutParams, since onTouchEvent casts to that type.
 */
package app.minigame.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.utils.LiuHaiUtils;
import com.tencent.qqmini.sdk.utils.ViewUtils;

public class DraggableImageView extends ImageView {
    public DisplayMetrics displayMetrics;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int rawX;
    public int rawY;
    public int lastRawX;
    public int lastRawY;
    public int measuredWidth;
    public int measuredHeight;
    public int screenHeight;
    public int screenWidth;
    public boolean isDragging = false;

    public interface DragListener {
        void onTap();
    }

    public DragListener listener;

    public DraggableImageView(Context context) {
        super(context);
        this.init();
    }

    public final void init() {
        screenWidth = ViewUtils.getScreenWidth();
        // With a notch in use, the status bar height is added to the screen height, which is the
        // bottom limit for dragging.
        if (LiuHaiUtils.isLiuHaiUseValid()) {
            // 如果在状态栏显示刘海屏
            screenHeight = ViewUtils.getScreenHeight() + LiuHaiUtils.getStatusBarHeight(this.getContext());
        } else {
            // 没有刘海屏的情况
            screenHeight = ViewUtils.getScreenHeight();
        }
        displayMetrics = AppLoaderFactory.g().getContext().getResources().getDisplayMetrics();
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels; an unknown id makes
     * getDimensionPixelSize throw Resources.NotFoundException.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because the clamping in onTouchEvent rebuilds the far edge from these sizes.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    // 监听触摸事件实现拖动效果
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
        // Raw coordinates are screen-based, so moving the view does not shift them the way
        // view-relative coordinates would.
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        switch (event.getAction()) {
            // Down only breaks to the end, recording the press point as lastRawX/lastRawY so the
            // first move measures from it.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                //计算移动后的位置
                left = getLeft() + dx;
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;
                //更新位置
                //左右
                if (left < 0) { // 拖到最左侧
                    left = 0;
                    right = left + measuredWidth;
                } else if (right > screenWidth) { // 拖到最右侧
                    right = screenWidth;
                    left = right - measuredWidth;
                }
                //上下
                if (top < 0) { // 拖到最上方
                    top = 0;
                    bottom = top + measuredHeight;
                } else if (bottom > screenHeight) { // 拖到最下方
                    bottom = screenHeight;
                    top = bottom - measuredHeight;
                }
                // Right and bottom margins are the gaps from the view's far edges to the screen
                // edges, so the four margins pin the view at the clamped bounds.
                layoutParams.setMargins(left, top, screenWidth - right, screenHeight - bottom);
                setLayoutParams(layoutParams);

                if (!isDragging) {
                    // The threshold is 2 dp in pixels (6 px at density 3) and is checked for each
                    // move event between consecutive raw positions, not against the press point.
                    if (Math.abs(rawX - lastRawX) > 2 * displayMetrics.density ||
                            Math.abs(rawY - lastRawY) > 2 * displayMetrics.density) {
                        isDragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // 认定为点击
                    if (listener != null) {
                        listener.onTap();
                    }
                }
                // Reset so the next gesture starts as a possible tap; returning here skips the
                // last-position update, which the next down sets anew.
                isDragging = false;
                return true;
            default:
                return true;
        }
        lastRawX = rawX;
        lastRawY = rawY;
        return true;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }
}
