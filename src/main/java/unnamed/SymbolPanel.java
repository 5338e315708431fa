package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bin.mt.editview.EditView;

import java.util.ArrayList;
import java.util.List;

import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;
import ru.dramelix.java2smali.utils.SystemUtils;

/**
 * Symbols come from a space-separated preference read once at class initialization. Empty pieces
 * from repeated spaces are dropped, and later preference changes are not seen.
 */
public class SymbolPanel {
    private final static List<String> symbols = new ArrayList<String>();
    private static TypedValue tv;
    private static int panelTag;

    static {
        final SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
        for (final String sym : prefs.symbols().split(" ")) {
            if (!sym.isEmpty())
                symbols.add(sym);
        }
    }

    public static Drawable getSelectableBackground(Context ctx) {
        Resources.Theme theme = ctx.getTheme();

        // The attribute is resolved once against the first caller's theme. Later contexts reuse
        // the cached resource id.
        if (tv == null) {
            tv = new TypedValue();
            theme.resolveAttribute(R.attr.selectableItemBackground, tv, true);
        }

        return ctx.getDrawable(tv.resourceId);
    }

    public static void setSelectableBackground(final View v) {
        v.setBackground(getSelectableBackground(v.getContext()));
    }

    public static void populateSymbolPanel(final LinearLayout l, final EditView etx) {
        if (!SharedPreferencesUtils.INSTANCE.isPanel())
            return;

        Object tag = l.getTag();
        // A layout already tagged with panelTag is treated as populated and left as is.
        if (tag != null && ((Integer) tag) == panelTag)
            return;

        l.setTag(panelTag);
        l.setBackgroundColor(etx.getBackgroundColor());

        // Each button's tag holds its symbol, and a click replaces the selection with it.
        final View.OnClickListener listener = (view) -> {
            etx.replaceSelection((String) view.getTag());
        };

        Context ctx = etx.getContext();
        // Padding is 7dp on top, 8dp at the bottom and 13dp on each side.
        final int padding = SystemUtils.dp2px(ctx, 7);
        final int bottomPadding = SystemUtils.dp2px(ctx, 8);
        final int horizontalPadding = SystemUtils.dp2px(ctx, 13);

        l.removeAllViews();
        for (String s : symbols) {
            TextView v = new AppCompatTextView(l.getContext());
            v.setText(s);
            v.setTag(s);
            v.setOnClickListener(listener);
            setSelectableBackground(v);
            v.setTextSize(20);
            v.setTextColor(etx.getTextColor());
            v.setPadding(horizontalPadding, padding, horizontalPadding, bottomPadding);
            l.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
