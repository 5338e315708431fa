/*
 * Shows a horizontal row of text buttons in a popup window next to an anchor view. Items are
 * string resource ids, each used both as a button's label and as its view id. A caller adds items,
 * calls setMaxWidth to choose a text size and build and measure the buttons, then shows the popup;
 * a click passes the id to the listener and dismisses the popup. Widths and text sizes found for a
 * set of labels are cached until setMaxWidth is given a new width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.PublicAppCompatPopupWindow;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.ThemeUtils;

public class SelectionPopup {
    private final PublicAppCompatPopupWindow popup;
    private final float density;
    private final float scaledDensity;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Context context;
    private LinearLayout container;
    /**
     * String resource ids in button order; duplicates are kept.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    /**
     * Filled once from the background drawable and returned as is by getBackgroundPadding, so
     * callers share this object.
     */
    private Rect padding = new Rect();
    /**
     * -1 so that the first setMaxWidth call counts as a change.
     */
    private int lastMaxWidth = -1;
    /**
     * Keyed by the concatenated labels; each value holds the popup width and text size chosen for
     * them.
     */
    private HashMap<String, PopupSize> widthCache = new HashMap<>();
    /**
     * Reads the listener at click time, so a listener set later still applies, and dismisses even
     * when none is set.
     */
    private View.OnClickListener itemClickListener = view -> {
        PopupClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onItemClick(view.getId());
        }
        dismiss();
    };
    private View anchorView;
    private PopupClickListener clickListener;

    public SelectionPopup(View view) {
        anchorView = view;
        context = view.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        popup = new PublicAppCompatPopupWindow(context, null, R.attr.selectionPopupStyle);
        // The width is set later by measureTextSize.
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(ThemeUtils.INSTANCE.buildBackgroundDrawable());
        popup.setElevation(0);
        // Not focusable, so the popup does not take input focus; with a background set, outside
        // touches dismiss it.
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        popup.setContentView(container);
        // Read once the background is set; measureTextSize adds its left and right padding to the
        // row width.
        popup.getBackground().getPadding(padding);
    }

    /**
     * The resource id is both the label and the view id, which is what the click listener reports.
     */
    private void addItemView(int index, int background, float textSize) {
        TextView textView = new TextView(context);
        int id = items.get(index);
        textView.setText(id);
        textView.setId(id);
        textView.setOnClickListener(itemClickListener);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setBackgroundResource(background);
        textView.setSingleLine();
        container.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16dp on each side, matching the itemPadding * 2 per item that measureTextSize reserves.
        int itemPadding = (int) (density * 16.0f);
        textView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
    }

    /**
     * Starts at 14sp and steps down by 0.5sp until all labels, plus 32dp per item and the
     * background's left and right padding, fit the anchor width, or 0.5sp is reached. With 3
     * items at density 2, 192px is reserved besides the text. The result is cached under the
     * concatenated labels.
     */
    private float measureTextSize() {
        StringBuilder labels = new StringBuilder();
        for (int id : items) {
            labels.append(context.getString(id));
        }
        String key = labels.toString();
        PopupSize popupSize = widthCache.get(key);
        if (popupSize == null) {
            float textSize = 14.0f;
            int itemPadding = (int) (density * 16.0f);
            int size = items.size();
            int width = anchorView.getWidth();
            while (true) {
                textPaint.setTextSize(textSize * scaledDensity);
                float rowWidth = textPaint.measureText(key) + (itemPadding * 2 * size + padding.left + padding.right);
                // At 0.5sp the row is taken even if it does not fit, as no smaller size can help.
                if (rowWidth <= width || textSize <= 0.5f) {
                    // One pixel is added to round up the truncated width: 301.7 gives 302.
                    popup.setWidth(((int) rowWidth) + 1);
                    widthCache.put(key, new PopupSize(((int) rowWidth) + 1, textSize));
                    return textSize;
                }
                textSize -= 0.5f;
            }
        } else {
            popup.setWidth(popupSize.width);
            return popupSize.textSize;
        }
    }

    /**
     * Rebuilds every button on each call. maxWidth only resets the cache and bounds the measure,
     * while the text size is fitted to the anchor's width. Four items get first, middle, middle
     * and last backgrounds; one item gets its own single background.
     */
    public void setMaxWidth(int maxWidth) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // A different maxWidth discards every cached size.
        if (maxWidth != lastMaxWidth) {
            lastMaxWidth = maxWidth;
            widthCache.clear();
        }
        float textSize = measureTextSize();
        int size = items.size();
        if (size != 0) {
            if (size != 1) {
                addItemView(0, R.drawable.popup_item_first, textSize);
                int last = items.size() - 1;
                for (int index = 1; index < last; index++) {
                    addItemView(index, R.drawable.popup_item_middle, textSize);
                }
                addItemView(last, R.drawable.popup_item_last, textSize);
            } else {
                addItemView(0, R.drawable.popup_item_single, textSize);
            }
            // maxWidth caps both dimensions. With no items the container is not measured again.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            container.measure(measureSpec, measureSpec);
        }
    }

    public void setListener(PopupClickListener listener) {
        clickListener = listener;
    }

    /**
     * If showing throws NullPointerException, one more attempt is posted to this thread's looper
     * and a second failure is ignored. Handler() needs a looper on the calling thread.
     */
    public void showAtLocation(final View view, final int gravity, final int x, final int y) {
        try {
            popup.showAtLocation(view, gravity, x, y);
        } catch (NullPointerException unused) {
            new Handler().post(() -> {
                try {
                    popup.showAtLocation(view, gravity, x, y);
                } catch(NullPointerException e){}
            });
        }
    }

    /**
     * Appends without rebuilding; the buttons appear after the next setMaxWidth.
     */
    public void addItems(Integer... ids) {
        Collections.addAll(items, ids);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * Failures are logged instead of thrown, so click handling and clearItems() carry on.
     */
    public void dismiss() {
        try {
            popup.dismiss();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Dismisses first, then empties items and buttons; the width cache is kept.
     */
    public void clearItems() {
        if (isShowing()) {
            dismiss();
        }
        items.clear();
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
    }

    /**
     * Both sizes come from the last setMaxWidth call that had items, and are 0 before any such
     * call.
     */
    public int getPopupWidth() {
        return container.getMeasuredWidth();
    }

    public int getPopupHeight() {
        return container.getMeasuredHeight();
    }

    public Rect getBackgroundPadding() {
        return padding;
    }

    public int getItemCount() {
        return items.size();
    }
}
