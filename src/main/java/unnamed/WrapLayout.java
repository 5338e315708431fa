package unnamed;

import bin.mt.editview.EditView;

/**
 * The layout whose lines wrap at the view's width and never scroll sideways (modes fit content
 * and fixed size).
 */
public class WrapLayout extends BufferPool {
	private int width;

	WrapLayout(EditView view, TextDrawer text, EditorPainter painter) {
		super(view, text, painter);
	}

	/** Both modes wrap alike, so a switch only lays the lines out again. */
	public void setFitContent(boolean fitContent) {
		relayout();
	}

	/** Until the view has a width, lines do not wrap. */
	@Override
	float wrapWidth() {
		return width == 0 ? 0 : Math.max(width - textLeft() - painter.horizontalPadding, 1);
	}

	@Override
	public boolean isHorizontallyScrollable() {
		return false;
	}

	@Override
	public void setWidth(int width) {
		if (this.width != width) {
			this.width = width;
			relayout();
		}
	}
}
