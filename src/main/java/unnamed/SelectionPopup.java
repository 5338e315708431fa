package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.PublicAppCompatPopupWindow;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import ru.dramelix.java2smali.utils.ThemeUtils;

/**
 * A horizontal row of text items built from string resource ids. The text size shrinks until the
 * row fits the anchor width.
 */
public class SelectionPopup {
    private final PublicAppCompatPopupWindow popup;
    private final float density;
    private final float scaledDensity;
    private final Paint textPaint = new Paint(1);
    private Context context;
    private LinearLayout container;
    private ArrayList items = new ArrayList();
    private Rect padding = new Rect();
    private int lastKey = -1;
    private HashMap widthCache = new HashMap<>();
    /**
     * The clicked view's id is the item's string resource id set in addItemView. The popup closes
     * after every click.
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
        popup = new PublicAppCompatPopupWindow(context, null, 2130837678);
        // -2 is WRAP_CONTENT. The width is set later by measureTextSize.
        popup.setHeight(-2);
        popup.setBackgroundDrawable(ThemeUtils.INSTANCE.buildBackgroundDrawable());
        popup.setElevation(0);
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        container = new LinearLayout(context);
        container.setOrientation(0);
        popup.setContentView(container);
        // The background padding is read once here and added to every width calculation.
        popup.getBackground().getPadding(padding);
    }

    private void addItemView(int i, int i2, float f) {
        TextView textView = new TextView(context);
        // Items hold string resource ids, used both as the label and as the view id.
        int intValue = ((Integer) items.get(i)).intValue();
        textView.setText(intValue);
        textView.setId(intValue);
        textView.setOnClickListener(itemClickListener);
        textView.setGravity(17);
        textView.setTextSize(f);
        textView.setBackgroundResource(i2);
        textView.setSingleLine();
        container.addView(textView, new LinearLayout.LayoutParams(-2, -2));
        // 16dp on each side, matching the i * 2 per item that measureTextSize reserves.
        int i3 = (int) (density * 16.0f);
        textView.setPadding(i3, i3, i3, i3);
    }

    /**
     * Starts at 14sp and steps down by 0.5sp until all labels, plus 32dp per item and the
     * background's left and right padding, fit the anchor width, or 0.5sp is reached. With 3
     * items at density 2, 192px is reserved besides the text. The result is cached under the
     * concatenated labels.
     */
    private float measureTextSize() {
        Context context2 = context;
        StringBuilder sb = new StringBuilder();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            sb.append(context2.getString(((Integer) it.next()).intValue()));
        }
        String sb2 = sb.toString();
        PopupSize popupSize = (PopupSize) widthCache.get(sb2);
        if (popupSize == null) {
            float f = scaledDensity;
            float f2 = 14.0f;
            int i = (int) (density * 16.0f);
            int size = items.size();
            int i2 = padding.left;
            int i3 = padding.right;
            int width = anchorView.getWidth();
            while (true) {
                textPaint.setTextSize(f2 * f);
                float measureText = textPaint.measureText(sb2) + (((float) ((i * 2 * size) + i2)) + ((float) i3));
                // At 0.5sp the row is taken even if it does not fit, as no smaller size can help.
                if (measureText <= ((float) width) || f2 <= 0.5f) {
                    // The +1 covers the fraction dropped by the int cast.
                    popup.setWidth(((int) measureText) + 1);
                    widthCache.put(sb2, new PopupSize(((int) measureText) + 1, f2));
                    return f2;
                }
                f2 -= 0.5f;
            }
        } else {
            popup.setWidth(popupSize.width);
            return popupSize.textSize;
        }
    }

    public void setMaxWidth(int i) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // A different i discards every cached size.
        if (i != lastKey) {
            lastKey = i;
            widthCache.clear();
        }
        float measureTextSize = measureTextSize();
        int size = items.size();
        if (size != 0) {
            // The first, middle and last items use distinct backgrounds, and a lone item uses its
            // own.
            if (size != 1) {
                addItemView(0, 2131099760, measureTextSize);
                int size2 = items.size() - 1;
                for (int i2 = 1; i2 < size2; i2++) {
                    addItemView(i2, 2131099761, measureTextSize);
                }
                addItemView(size2, 2131099762, measureTextSize);
            } else {
                addItemView(0, 2131099763, measureTextSize);
            }
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so i caps both dimensions. With no items
            // the container is not measured again.
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, Integer.MIN_VALUE);
            container.measure(makeMeasureSpec, makeMeasureSpec);
        }
    }

    public void setListener(PopupClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * On NullPointerException the show is retried once on a later pass of this thread's looper. A
     * second failure is dropped.
     */
    public void showAtLocation(final View view, final int i, final int i2, final int i3) {
        try {
            popup.showAtLocation(view, i, i2, i3);
        } catch (NullPointerException unused) {
            new Handler().post(() -> {
                try {
                    popup.showAtLocation(view, i, i2, i3);
                } catch(NullPointerException e){}
            });
        }
    }

    public void addItems(Integer... numArr) {
        Collections.addAll(items, numArr);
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
     * The cached sizes survive, so the same labels later reuse their width.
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

    public int getPopupWidth() {
        return container.getMeasuredWidth();
    }

    public int getPopupHeight() {
        return container.getMeasuredHeight();
    }

    /**
     * Returns the live Rect used in width calculations, not a copy.
     */
    public Rect getBackgroundPadding() {
        return padding;
    }

    public int getItemCount() {
        return items.size();
    }
}
