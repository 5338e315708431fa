/*
 * Builds a row of tappable symbol buttons under an editor. The symbols come from a space-separated
 * preference read once at class load. Each button inserts its text over the editor's selection,
 * and the row copies the editor's background and text colours. The row is skipped entirely when
 * the panel preference is off, and it is not rebuilt once it carries the panel tag.
 */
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

public class SymbolPanel {
    private final static List<String> symbols = new ArrayList<String>();
    private static TypedValue typedValue;
    private static int panelTag;

    static {
        final SharedPreferencesUtils prefs = SharedPreferencesUtils.INSTANCE;
        // Empty pieces, such as those from double spaces, are dropped. The list is fixed after
        // class load, so later preference edits need a new process.
        for (final String sym : prefs.symbols().split(" ")) {
            if (!sym.isEmpty())
                symbols.add(sym);
        }
    }

    public static Drawable getSelectableBackground(Context ctx) {
        Resources.Theme theme = ctx.getTheme();

        // The attribute is resolved once, against the theme of the first context, and reused for
        // every later context.
        if (typedValue == null) {
            typedValue = new TypedValue();
            theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        }

        // A new drawable is created for each call, so each button keeps its own pressed state.
        return ctx.getDrawable(typedValue.resourceId);
    }

    public static void setSelectableBackground(final View v) {
        v.setBackground(getSelectableBackground(v.getContext()));
    }

    public static void populateSymbolPanel(final LinearLayout panel, final EditView editView) {
        if (!SharedPreferencesUtils.INSTANCE.isPanel())
            return;

        Object tag = panel.getTag();
        // panelTag is 0 because nothing in this class assigns it. A panel already tagged 0 was
        // built before and is left as it is.
        if (tag != null && ((Integer) tag) == panelTag)
            return;

        panel.setTag(panelTag);
        panel.setBackgroundColor(editView.getBackgroundColor());

        // One listener serves every button and reads the symbol from the tapped view's tag.
        final View.OnClickListener listener = (view) -> {
            editView.replaceSelection((String) view.getTag());
        };

        Context ctx = editView.getContext();
        // The paddings are given in dp and converted to pixels for this context.
        final int padding = SystemUtils.dp2px(ctx, 7);
        final int bottomPadding = SystemUtils.dp2px(ctx, 8);
        final int horizontalPadding = SystemUtils.dp2px(ctx, 13);

        // Old buttons are removed first so that a rebuild does not duplicate the row.
        panel.removeAllViews();
        for (String s : symbols) {
            TextView v = new AppCompatTextView(panel.getContext());
            v.setText(s);
            v.setTag(s);
            v.setOnClickListener(listener);
            setSelectableBackground(v);
            v.setTextSize(20);
            v.setTextColor(editView.getTextColor());
            v.setPadding(horizontalPadding, padding, horizontalPadding, bottomPadding);
            panel.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
