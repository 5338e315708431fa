/*
 * Implements a text editor as a custom Android view: the content lives in a span-carrying buffer,
 * a layout object measures and paints it, and this class draws, scrolls and edits it itself
 * instead of using a stock text widget. Touch and pinch gestures go to a touch handler installed
 * as the touch listener, and hardware keys arrive in onKeyDown. The soft keyboard talks through an
 * input connection that brackets its changes with beginBatchEdit and endBatchEdit, so extracted
 * text and selection reach the input method when the outermost batch closes or during onDraw.
 * Selection is stored as spans on the buffer and read back through Selection. Undo and redo move
 * batches of edit records between two history stacks, and revision counters decide whether the
 * text differs from its saved state.
 */
package bin.mt.editview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.OverScroller;

import java.text.BreakIterator;
import java.util.ArrayList;

import ru.dramelix.java2smali.R;
import ru.dramelix.java2smali.ui.widget.Toast;
import ru.dramelix.java2smali.utils.SharedPreferencesUtils;

import unnamed.BufferPool;
import unnamed.EditWatcher;
import unnamed.SelectionPopup;
import unnamed.EditMenuCallback;
import unnamed.EditHandler;
import unnamed.TouchHandler;
import unnamed.EditState;
import unnamed.OnStateChangeListener;
import unnamed.MenuCallback;
import unnamed.EditInputConnection;
import unnamed.LineInfo;
import unnamed.SuggestionState;
import unnamed.TextDrawer;
import unnamed.EditorPainter;
import unnamed.EditHistory;
import unnamed.EditBatch;
import unnamed.EditRecord;
import unnamed.WrapLayout;
import unnamed.SyntaxHighlighter;
import unnamed.ErrorLog;
import android.view.ScaleGestureDetector;

public class EditView extends View {
	/**
	 * Shared by every instance; it is used only for the shift and explorer keys, to keep meta
	 * state on the buffer.
	 */
	public static final KeyListener keyListener = new TextKeyListener(TextKeyListener.Capitalize.NONE, false);
	/**
	 * Uptime of the last vertical scroll step; onDraw keeps the scroll bar fully opaque for 1500
	 * ms after it and then fades it out over 300 ms.
	 */
	private long lastScrollTime = 0;
	/**
	 * Origin of the cursor blink: the cursor shows during the first 500 ms of every 1000 ms since
	 * this time, and a value of 0 hides it.
	 */
	private long lastBlinkTime = SystemClock.uptimeMillis();
	/**
	 * The selection highlight shows while less than 3500 ms have passed since this time; arrow
	 * keys reset it to 0.
	 */
	public long lastInteractionTime = 0;

	public int lastRevision = 0;

	/**
	 * Undo sets this to a record's oldRevision and redo to its newRevision; hasUnsavedChanges
	 * compares it with savedRevision.
	 */
	public int currentRevision = 0;
	/**
	 * Set to currentRevision when the text is marked saved, or to -1 when it is marked dirty,
	 * which makes hasUnsavedChanges true unless currentRevision is also -1.
	 */
	private int savedRevision = 0;

	private InputMethodManager inputMethodManager;
	private ClipboardManager clipboardManager;

	/**
	 * When true and nothing is selected, Enter copies the indentation of the current paragraph.
	 */
	private boolean lineMode = true;
	private boolean largeText = false;

	/**
	 * One of the three LAYOUT_MODE constants; it picks the layout class that BufferPool.create
	 * builds.
	 */
	private int layoutMode = LAYOUT_MODE_STRETCHED;

	private OverScroller scroller;
	private ScaleGestureDetector scaleDetector;
	private TouchHandler touchHandler;
	private EditorPainter config;
	/**
	 * Written and read only through the static accessors below.
	 */
	private int touchOffset;
	private SelectionPopup cursorPopup;
	private EditHandler editHandler;
	/**
	 * While typing, the scroll bar stays fully opaque, and the flag is also passed on to
	 * layout.draw.
	 */
	private boolean typing;
	/**
	 * While a selection handle is dragged, onDraw hides the cursor.
	 */
	private boolean selectionDragging;
	/**
	 * While locked, onDraw skips the blink and timeout tests, so the cursor and selection stay
	 * visible.
	 */
	private boolean cursorLocked;
	/**
	 * Created in onCreateInputConnection; until then the batch methods and sendExtractedText do
	 * nothing.
	 */
	public EditState inputState;

	public SyntaxHighlighter highlighter;
	public ArrayList<TextWatcher> highlights = null;
	/**
	 * Taken from ViewConfiguration in the constructor and handed to the touch handler.
	 */
	private final int overflingDistance;
	/**
	 * Scratch rectangle that ensureVisible fills through layout.getCursorRect.
	 */
	private final RectF cursorRect = new RectF();
	/**
	 * Scratch rectangle for showPopupAt; it holds either the selection bounds or a cursor
	 * rectangle.
	 */
	private final RectF tempRect = new RectF();
	/**
	 * Fills the popup with items and handles clicks on them.
	 */
	MenuCallback menuCallback = new EditMenuCallback(this);

	/**
	 * While set, onDraw draws only the empty state and onLayout skips clamping the scroll
	 * position.
	 */
	private transient boolean suppressDraw = false;
	
	public ActionMode actionMode;
	
	/**
	 * Reused by selectWordAt, which gives it the text of one paragraph on each call.
	 */
	private final BreakIterator wordBreaker = BreakIterator.getWordInstance();
	

	/**
	 * Replaced by setLayoutMode when a mode change cannot be applied in place; it also holds the
	 * error-mark fields read by markError.
	 */
	public BufferPool layout;

	/**
	 * setText replaces it with a new buffer, so spans attached to the old one do not carry over.
	 */
	private TextDrawer text = new TextDrawer();
	/**
	 * Attached as a span over the whole text; undo and redo set ignoreNextChange before each
	 * replacement they make.
	 */
	private EditWatcher selectionWatcher = new EditWatcher(this);

	/**
	 * Both stacks are cleared by setText, and they trade batches in undo and redo.
	 */
	public EditHistory undoStack = new EditHistory();
	public EditHistory redoStack = new EditHistory();

	public SuggestionState suggestionState = null;

	/**
	 * May be null; when set, it is told about modified state and about undo and redo availability.
	 */
	public OnStateChangeListener stateListener;

	public EditView(Context context) {
		this(context, null);
	}

	public EditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Framework instance-state saving is off, so the view system does not restore text or
		// selection.
		setSaveEnabled(false);
		setFocusable(true);
		setFocusableInTouchMode(true);

		// In the layout editor preview no system services are fetched, so both managers stay null
		// there and the theme is not applied.
		if (!isInEditMode()) {
			inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		config = new EditorPainter(context);
		if (!isInEditMode()) config.applyTheme();
		this.highlighter = new SyntaxHighlighter();

		// Places the cursor at 0 in the initial buffer before the layout that reads it is built.
		setCursor(0);

		// The layout needs both the text and config, so it is created after them.
		layout = BufferPool.create(this, text, config, layoutMode);
		setLongClickable(true);
		scroller = new OverScroller(context);

		cursorPopup = new SelectionPopup(this);
		// Popup item clicks go to whatever menuCallback is current when the click happens.
		cursorPopup.setListener(id -> {
			if (menuCallback != null) menuCallback.onItemClick(id);
		});

		touchHandler = new TouchHandler(this, context);
		// The touch handler serves as both the touch listener and the scale-gesture listener.
		scaleDetector = new ScaleGestureDetector(context, touchHandler);

		setOnTouchListener(touchHandler);

		overflingDistance = ViewConfiguration.get(context).getScaledOverflingDistance();
	}

	// Accessors used by the helper classes of the editor.

	public static int setTouchOffset(EditView view, int offset) {
		// Like the other setters here, this returns the value it stored so that callers can assign
		// and use it in one expression.
		view.touchOffset = offset;
		return offset;
	}

	public static long setLastScrollTime(EditView view, long time) {
		view.lastScrollTime = time;
		return time;
	}

	public static SelectionPopup getCursorPopup(EditView view) {
		return view.cursorPopup;
	}

	public static boolean setTyping(EditView view, boolean typing) {
		view.typing = typing;
		return typing;
	}

	public static long getLastScrollTime(EditView view) {
		return view.lastScrollTime;
	}

	public static void requestPopupAt(EditView view, int offset) {
		view.showPopupAt(offset);
	}

	public static boolean setCursorLocked(EditView view, boolean locked) {
		view.cursorLocked = locked;
		return locked;
	}

	public static void requestPopupAtCursor(EditView view) {
		view.showPopupAtCursor();
	}

	public static boolean setSelectionDragging(EditView view, boolean dragging) {
		view.selectionDragging = dragging;
		return dragging;
	}

	public static OverScroller getScroller(EditView view) {
		return view.scroller;
	}

	public static int getOverflingDistance(EditView view) {
		return view.overflingDistance;
	}

	public static EditHandler getEditHandler(EditView view) {
		return view.editHandler;
	}

	public static EditorPainter getConfig(EditView view) {
		return view.config;
	}

	public static TextDrawer getTextBuffer(EditView view) {
		return view.text;
	}

	public static void requestSoftInput(EditView view) {
		view.showSoftInputIfEditable();
	}

	public static boolean isSelectionDragging(EditView view) {
		return view.selectionDragging;
	}

	public static boolean isTyping(EditView view) {
		return view.typing;
	}

	public static boolean isCursorLocked(EditView view) {
		return view.cursorLocked;
	}

	public static ScaleGestureDetector getScaleDetector(EditView view) {
		return view.scaleDetector;
	}

	public static TouchHandler getTouchHandler(EditView view) {
		return view.touchHandler;
	}

	public static int getTouchOffset(EditView view) {
		return view.touchOffset;
	}

	public static InputMethodManager getInputMethodManager(EditView view) {
		return view.inputMethodManager;
	}

	private void copyToClipboard(CharSequence text) {
		try {
			// A clipboard failure is shown as a short toast with the exception message and is not
			// rethrown.
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
		} catch (Exception e) {
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the selection popup at the given offset; with -1 it is placed
	 * above the selection start, below the selection end or in the middle of the view.
	 */
	private void showPopupAt(int offset) {
		// Drops any pending message 1, so an earlier auto-hide cannot close the popup that is
		// about to be shown.
		if (editHandler != null) {
			editHandler.removeMessages(1);
		}
		cursorPopup.clearItems();
		if (menuCallback != null) {
			menuCallback.onPrepareMenu(cursorPopup);
		}
		// The callback may add no items, for example on empty read-only text; then nothing is
		// shown and no new auto-hide is queued.
		if (cursorPopup.getItemCount() == 0) {
			return;
		}
		cursorPopup.setMaxWidth(getWidth());
		int position;
		boolean above;
		if (offset == -1) {
			// Position -2 means the layout reported selection bounds; the right edge is moved to
			// the middle plus 1, so the popup, centred on that edge, sits over the middle of the
			// selection.
			if (layout.getSelectionBounds(tempRect)) {
				position = -2;
				tempRect.right = (tempRect.left + tempRect.right) / 2 + 1;
				above = true;
			} else {
				int start = getSelectionStart();
				int end = getSelectionEnd();
				if (start > end) {
					int temp = start;
					start = end;
					end = temp;
				}
				layout.getCursorRect(start, tempRect);
				// When the selection start is off screen, the end is tried next and the popup goes
				// below it; if neither end is visible, position stays -1 and the popup is centred
				// in the view.
				if (tempRect.top - getScrollY() < 0 || tempRect.bottom - getScrollY() > getHeight()) {
					position = -1;
					above = true;
					if (start != end) {
						try {
							layout.getCursorRect(end, tempRect);
						} catch (IndexOutOfBoundsException ignored) {
						}
						if (!(tempRect.top - getScrollY() < 0) && !(tempRect.bottom - getScrollY() > getHeight())) {
							position = end;
							above = false;
						}
					}
				} else {
					position = start;
					above = true;
				}
			}
		} else {
			position = offset;
			above = true;
		}

		Rect padding = cursorPopup.getBackgroundPadding();
		int x;
		int y;
		if (position != -1) {
			// Only real offsets fetch the cursor rectangle again; for -2, tempRect keeps the
			// selection bounds.
			if (position >= 0) {
				layout.getCursorRect(position, tempRect);
			}
			// Flips the side when it does not fit: below needs room for the popup and the handle
			// under the line, and above needs at least the popup height above the line's top.
			if (!above) {
				if (tempRect.bottom - getScrollY() + cursorPopup.getPopupHeight() + config.handleCenter.getIntrinsicHeight() > getHeight()) {
					above = true;
				}
			} else if (tempRect.top - getScrollY() < cursorPopup.getPopupHeight()) {
				above = false;
			}
			// Centres the popup horizontally on the rectangle's right edge, in view coordinates.
			x = (int) tempRect.right - getScrollX() - cursorPopup.getPopupWidth() / 2 - padding.left + 2;
			if (above) {
				y = (int) tempRect.top - getScrollY() - padding.bottom / 2;
			} else {
				y = (int) tempRect.bottom - getScrollY() + cursorPopup.getPopupHeight() + padding.top
					+ config.handleCenter.getIntrinsicHeight();
			}
		} else {
			// The fallback centres the popup in the view.
			x = (getWidth() - cursorPopup.getPopupWidth()) / 2 - padding.left;
			y = (getHeight() + cursorPopup.getPopupHeight()) / 2 + padding.top;
		}
		cursorPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, x, y);
		if (editHandler == null) {
			editHandler = new EditHandler(this, null);
		}
		// Queues message 1, which the handler receives 3500 ms later.
		editHandler.sendEmptyMessageDelayed(1, 3500);
	}

	private void showPopupAtCursor() {
		showPopupAt(-1);
	}

	private void showSoftInputIfEditable() {
		// The keyboard is requested only while the text is not loading, not read-only and the view
		// has focus.
		if (!layout.isLoading() && !config.readOnly && isFocused()) {
			inputMethodManager.showSoftInput(this, 0);
		}
	}

	private String getClipboardText() {
		return clipboardManager.getText().toString();
	}

	private boolean hasClipboardText() {
		return clipboardManager.hasPrimaryClip();
	}

	/**
	 * Returns the text Enter inserts: the document line break plus, in line mode with no
	 * selection, the leading spaces and tabs of the current paragraph.
	 */
	public String getLeadingWhitespace(int offset, boolean hasSelection) {
		if (lineMode && !hasSelection) {
			int line = layout.getLineForOffset(offset);
			LineInfo info = layout.getLine(line);
			int lineOffset = info.paragraph;
			while (--line >= 0) {
				info = layout.getLine(line);
				if (info.paragraph != lineOffset) {
					info = layout.getLine(line + 1);
					break;
				}
			}

			StringBuilder buf = new StringBuilder(config.lineBreak);
			int len = text.length();
			// Copies only the leading run of spaces and tabs, bounded by the line end and the text
			// length; a line "\t  foo" yields the line break followed by "\t  ".
			for (int i = info.start; i <= info.end && i < len; i++) {
				char ch = text.charAt(i);
				if (ch == ' ' || ch == '\t') {
					buf.append(ch);
				} else {
					break;
				}
			}
			return buf.toString();
		} else {
			return config.lineBreak;
		}
	}

	public void setSelection(int start, int stop) {
		Selection.setSelection(text, start, stop);
	}

	public void addMenuItems(SelectionPopup menu) {
		// A text that is still loading counts as read-only for the menu.
		boolean readOnly = layout.isLoading() || config.readOnly;
		if (text.length() > 0) {
			int start = getSelectionStart();
			int stop = getSelectionEnd();
			if (start > stop) {
				int temp = start;
				start = stop;
				stop = temp;
			}
			// A collapsed selection offers select and select-all; a range offers select-all unless
			// it already covers the whole text, cut when editable, and copy.
			if (start == stop) {
				menu.addItems(R.string.select, android.R.string.selectAll);
			} else {
				if (start != 0 || stop != text.length()) {
					menu.addItems(android.R.string.selectAll);
				}
				if (!readOnly) {
					menu.addItems(android.R.string.cut);
				}
				menu.addItems(android.R.string.copy);
			}
		}
		// Paste needs an editable text and a primary clip, and is offered even when the text is
		// empty.
		if (!readOnly && hasClipboardText()) {
			menu.addItems(android.R.string.paste);
		}
	}

	void updateInputState(EditState record) {
		// Extracted text is pushed only when the content changed or the selection moved.
		if (record.dirty || record.selecting) {
			sendExtractedText();
		}
	}

	public void setStateListener(OnStateChangeListener listener) {
		stateListener = listener;
	}

	public void setText(CharSequence charSequence) {
		// Null is treated as empty text.
		if (charSequence == null) charSequence = "";
		text = TextDrawer.create(charSequence);
		text.setSpan(selectionWatcher, 0, text.length(), 8388626);
		// The line separator is detected from the loaded content, and Enter, paste and
		// replaceSelection use it afterwards.
		config.lineBreak = EditorPainter.detectLineSeparator(text);
		if (highlighter.hasLexer()) {
			highlighter.highlight(text);
		}
		layout.setText(text);
		// Marks the new content as saved by setting savedRevision to the current revision.
		setDirty(false);
		Selection.setSelection(text, 0);
		// largeText holds for texts above 500000 chars.
		largeText = text.length() > 500000;
		// The old text's undo and redo steps do not apply to the new one.
		undoStack.clear();
		redoStack.clear();
		if (stateListener != null) {
			stateListener.onUndoRedoChanged(canUndo(), canRedo());
		}
		requestLayout();
		invalidate();
	}

	public void replaceSelection(String string) {
		// Line breaks in the inserted string are converted to the document's separator; with "\n"
		// documents, "a\r\nb" goes in as "a\nb".
		String lineBreak = EditorPainter.detectLineSeparator(string);
		int start = getSelectionStart();
		int stop = getSelectionEnd();
		if (start > stop) {
			int temp = start;
			start = stop;
			stop = temp;
		}
		if (!lineBreak.equals(config.lineBreak)) {
			string = string.replace(lineBreak, config.lineBreak);
		}
		if (string != null) {
			text.replaceText(start, stop, string);
			// The cursor lands just after the inserted text and is scrolled into view.
			Selection.setSelection(text, start + string.length());
			scrollToCursor();
			invalidate();
		}
	}

	public void applyHighlight(String extension, boolean postInvalidate) {
		if (extension != null) {
			// Colouring follows the setting only when a lexer was found for the extension.
			boolean success = highlighter.setLexerForFile(extension);
			if (success) {
				highlighter.highlight(text);
				config.highlightSyntax = SharedPreferencesUtils.INSTANCE.isBacklight();
				config.extension = extension;
			} else {
				config.highlightSyntax = false;
			}
		} else {
			// A null extension removes the lexer and turns colouring off.
			highlighter.reset();
			config.highlightSyntax = false;
		}
		if (postInvalidate) invalidate();
	}

	public void setDirty(boolean dirty) {
		// Dirty stores -1, otherwise the current revision, which is what hasUnsavedChanges
		// compares.
		savedRevision = dirty ? -1 : currentRevision;
		if (stateListener != null) {
			stateListener.onModifiedChanged(dirty);
		}
	}

	public void setTextSize(boolean enableLigature, float size) {
		// The size is multiplied by the scaled density before use, so callers pass
		// scale-independent units.
		config.setTextMetrics(enableLigature, size * EditorPainter.scaledDensity);

		// Metrics are reset and lines laid out again, because line heights and widths depend on
		// the text size.
		layout.resetMetrics();
		layout.relayout();
		invalidate();
	}

	public int getTextColor() {
		return config.baseColor;
	}

	public int getBackgroundColor() {
		return config.backgroundColor;
	}

	public boolean canUndo() {
		// Undo is reported unavailable while read-only, even if records exist.
		return !config.readOnly && undoStack.hasRecords();
	}

	public boolean scrollToOffset(int position) {
		return ensureVisible(position, false);
	}

	/**
	 * Fills et for the input method: -2 sends no text and only the selection, another negative
	 * start sends the whole text, and otherwise the range is widened to cover overlapping
	 * parcelable spans.
	 */
	boolean fillExtractedText(ExtractedTextRequest request, int partialStartOffset, int partialEndOffset, int delta, ExtractedText et) {
		boolean success = false;
		TextDrawer content = this.text;
		if (content != null) {
			CharSequence text;
			if (partialStartOffset != -2) {
				int length = content.length();
				if (partialStartOffset < 0) {
					partialStartOffset = 0;
					delta = length;
					et.partialEndOffset = -1;
					et.partialStartOffset = -1;
				} else {
					Object[] spans = content.getSpans(partialStartOffset, partialEndOffset, ParcelableSpan.class);
					// Widens the range so that no styled span is cut in half in the text that is
					// sent.
					for (int i = spans.length; i > 0; ) {
						--i;
						int start = content.getSpanStart(spans[i]);
						if (start < partialStartOffset) {
							partialStartOffset = start;
						}
						int end = content.getSpanEnd(spans[i]);
						if (end > partialEndOffset) {
							partialEndOffset = end;
						}
					}

					et.partialStartOffset = partialStartOffset;
					et.partialEndOffset = partialEndOffset;
					// The end of the text to send is the old end plus the length change; a change
					// at 5..8 that inserted 3 chars reports offsets 5 and 8 and sends text 5..11.
					delta += partialEndOffset;

					if (partialStartOffset < 0) partialStartOffset = 0;
					else if (partialStartOffset > length) partialStartOffset = length;

					if (delta < 0) delta = 0;
					else if (delta > length) delta = length;
				}
				// Styled text is sent only when the request asks for styles.
				if ((request.flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
					text = content.subSequence(partialStartOffset, delta);
				} else {
					text = content.plainSubSequence(partialStartOffset, delta);
				}
			} else {
				et.partialStartOffset = 0;
				et.partialEndOffset = 0;
				text = "";
			}
			et.text = text;
			et.flags = 0;
			if (MetaKeyKeyListener.getMetaState(this.text, MetaKeyKeyListener.META_SELECTING) != 0) {
				et.flags |= ExtractedText.FLAG_SELECTING;
			}

			// startOffset is 0, so the selection offsets are absolute positions in the buffer.
			et.startOffset = 0;
			et.selectionStart = this.getSelectionStart();
			et.selectionEnd = this.getSelectionEnd();
			success = true;
		}
		return success;
	}

	public boolean getExtractedText(ExtractedTextRequest request, ExtractedText et) {
		// -1 as the start requests the whole text.
		return fillExtractedText(request, -1, -1, -1, et);
	}

	public void setCursor(int offset) {
		Selection.setSelection(text, offset);
	}

	public void setHighlight(String extension) {
		applyHighlight(extension, true);
	}

	public boolean canRedo() {
		return !config.readOnly && redoStack.hasRecords();
	}

	public boolean ensureVisible(int position, boolean forced) {
		try {
			// An offset outside the layout is logged and reported as no scroll.
			layout.getCursorRect(position, cursorRect);
		} catch (IndexOutOfBoundsException e) {
			ErrorLog.log(e);
			return false;
		}

		boolean scrolled = false;
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		int newScrollX = scrollX;
		int newScrollY = scrollY;
		// Horizontal scrolling keeps a margin of half a handle plus the line-number padding on
		// both sides and never goes below 0.
		if (layout.isHorizontallyScrollable()) {
			float padding = config.handleHalfWidth + config.lineNumberPadding;
			if (cursorRect.left < scrollX + padding) {
				newScrollX = (int)(cursorRect.left - padding);
				if (newScrollX < 0) newScrollX = 0;
				scrolled = true;
			} else {
				float width = getWidth() - padding;
				if (cursorRect.right > scrollX + width) {
					newScrollX = (int)(cursorRect.right - width);
					scrolled = true;
				}
			}
		}

		// Vertically, the cursor top is aligned to the view top, or its bottom is kept a handle
		// height plus padding above the view bottom; height 1000, handle 60 and padding 20 leave
		// 920 px, so a cursor bottom at 1500 scrolls to 580.
		if (cursorRect.top < scrollY) {
			newScrollY = (int)cursorRect.top;
			scrolled = true;
		} else {
			float height = getHeight() - config.handleHeight - config.lineNumberPadding;
			if (cursorRect.bottom > scrollY + height) {
				newScrollY = (int)(cursorRect.bottom - height);
				scrolled = true;
			}
		}

		if (scrolled) {
			// Forced scrolling jumps at once; otherwise the scroller animates and computeScroll
			// applies its steps.
			if (forced) scrollTo(newScrollX, newScrollY);
			else scroller.startScroll(scrollX, scrollY, newScrollX - scrollX, newScrollY - scrollY);
		}
		postInvalidate();
		return scrolled;
	}

	public boolean ensureCursorVisible(boolean forced) {
		// Uses the selection end, the end that moves when the selection is extended.
		return ensureVisible(Selection.getSelectionEnd(text), forced);
	}

	public void undo() {
		// Nothing happens while read-only or loading.
		if (!config.readOnly && !layout.isLoading() && undoStack.hasRecords()) {
			EditBatch record = undoStack.pop();
			if (record != null) {
				redoStack.push(record);
				int start = 0;
				// The batch's records are reverted last to first, each putting oldText back where
				// newText was.
				for (int i = record.records.size() - 1; i >= 0; i--) {
					EditRecord action = record.records.get(i);
					currentRevision = action.oldRevision;
					if (!action.isEmpty()) {
						// Set before every replacement so the selection watcher ignores the change
						// undo makes.
						selectionWatcher.ignoreNextChange = true;
						text.replaceText(action.offset, action.offset + action.newText.length(), action.oldText);
					}
					// After the loop, start is just after the first record's restored text, where
					// the cursor is placed.
					start = action.offset + action.oldText.length();
				}

				Selection.setSelection(text, start);
				invalidate();
			}
		}
	}

	public void setLayoutMode(int mode) {
		// Any other value throws IllegalArgumentException.
		if (mode != LAYOUT_MODE_STRETCHED && mode != LAYOUT_MODE_FIT_CONTENT && mode != LAYOUT_MODE_FIX_SIZE) {
			throw new IllegalArgumentException();
		}
		int oldMode = layoutMode;
		if (oldMode != mode) {
			// Switching between fit-content and fixed size on a wrap layout is applied in place;
			// any other change builds a new layout.
			if (oldMode != LAYOUT_MODE_STRETCHED && mode != LAYOUT_MODE_STRETCHED && layout instanceof WrapLayout) {
				((WrapLayout)layout).setFitContent(mode == LAYOUT_MODE_FIT_CONTENT);
			} else {
				layout = BufferPool.create(this, text, config, mode);
			}
			layoutMode = mode;
			// Horizontal scroll resets to 0 because the new layout can have a different width.
			scrollTo(0, getScrollY());
			invalidate();
		}
	}

	private static final int LAYOUT_MODE_STRETCHED = 0;
	private static final int LAYOUT_MODE_FIT_CONTENT = 1;

	private static final int LAYOUT_MODE_FIX_SIZE = 2;

	/**
	 * Selects the word at offset within its paragraph, where a paragraph is the run of wrapped
	 * lines sharing one paragraph value.
	 */
	public void selectWordAt(int offset, boolean cancel) {
		int line = layout.getLineForOffset(offset);
		int left = 0;
		if (line != 0) {
			LineInfo info = layout.getLine(line);
			left = info.start;
			int lineOffset = info.paragraph;
			for (int i = line - 1; i >= 0; i--) {
				info = layout.getLine(i);
				if (info.paragraph != lineOffset) {
					// With cancel set, the bound found in a neighbouring paragraph is taken from
					// that paragraph's end here, and from its start further down.
					if (cancel) left = info.end;
					break;
				}
				left = info.start;
			}
		}

		int right;
		if (line != layout.getLineCount() - 1) {
			LineInfo info = layout.getLine(line);
			right = info.end;
			int lineOffset = info.paragraph;
			for (int i = line + 1; i < layout.getLineCount(); i++) {
				info = layout.getLine(i);
				if (info.paragraph != lineOffset) {
					if (cancel) right = info.start;
					break;
				}
				right = info.end;
			}
		} else {
			// On the last line, the range runs to the end of the text.
			right = text.length();
		}
		if (left == right) {
			Selection.setSelection(text, left);
		} else {
			wordBreaker.setText(TextUtils.substring(text, left, right));
			// The breaker works on the paragraph substring, so the offset is made relative to left
			// and the result shifted back; in "foo bar", an offset at 'a' gives 4 and 7, selecting
			// "bar".
			int pos = offset - left;
			int wordStart;
			try {
				wordStart = wordBreaker.preceding(pos);
				if (wordStart < 0) wordStart = 0;
			} catch (Exception e) {
				// If the breaker rejects the position, the selection stays unchanged and nothing
				// is redrawn.
				return;
			}
			int wordEnd = wordBreaker.next();
			Selection.setSelection(text, left + wordStart, left + wordEnd);
		}
		invalidate();
	}

	public void setReadOnly(boolean flag) {
		// Applies only when the edit preference is off and the flag actually changes. Listeners
		// are told because canUndo and canRedo depend on config.readOnly.
		if (!SharedPreferencesUtils.INSTANCE.isCanEdit() && config.readOnly != flag) {
			config.readOnly = flag;
			// Turning read-only on also hides the soft keyboard.
			if (flag) {
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			}

			if (stateListener != null) {
				stateListener.onUndoRedoChanged(canUndo(), canRedo());
			}
		}
	}

	@Override
	public void computeScroll() {
		// Applies one step of the scroller's animation.
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// Only a vertical change restarts the 1500 ms window in which onDraw keeps the scroll
			// bar opaque, and re-queues message 3 for the end of that window.
			if (y != getScrollY()) {
				lastScrollTime = SystemClock.uptimeMillis();
				if (editHandler != null) {
					editHandler.removeMessages(3);
					editHandler.sendEmptyMessageDelayed(3, 1500);
				}
			}
			scrollTo(x, y);
			invalidate();
		}
	}

	public void redo() {
		// Mirrors undo, under the same read-only and loading conditions.
		if (!config.readOnly && !layout.isLoading() && redoStack.hasRecords()) {
			EditBatch record = redoStack.pop();
			if (record != null) {
				undoStack.push(record);
				int start = 0;
				// Records are replayed first to last, each replacing oldText with newText, so
				// currentRevision ends at the last record's new revision.
				for (int i = 0; i < record.records.size(); i++) {
					EditRecord item = record.records.get(i);
					currentRevision = item.newRevision;
					if (!item.isEmpty()) {
						selectionWatcher.ignoreNextChange = true;
						text.replaceText(item.offset, item.offset + item.oldText.length(), item.newText);
					}
					// The cursor ends just after the last record's inserted text.
					start = item.offset + item.newText.length();
				}

				Selection.setSelection(text, start);
				invalidate();
			}
		}
	}

	public void dispatchMenuItem(int id) {
		// Maps popup string ids to context action ids; an unknown id stays -1 and does nothing.
		int action = -1;
		switch (id) {
			case android.R.string.cut:
				action = android.R.id.cut;
				break;
			case android.R.string.copy:
				action = android.R.id.copy;
				break;
			case android.R.string.paste:
				action = android.R.id.paste;
				break;
			case android.R.string.selectAll:
				action = android.R.id.selectAll;
				break;
			case R.string.select:
				action = android.R.id.startSelectingText;
				break;
		}
		if (action > 0) {
			performContextAction(action);
		}
	}

	public boolean performContextAction(int id) {
		int start = getSelectionStart();
		int stop = getSelectionEnd();
		if (start > stop) {
			int temp = start;
			start = stop;
			stop = temp;
		}

		// Read-only turns cut into copy, so the text is kept.
		if (config.readOnly) {
			if (id == android.R.id.cut) id = android.R.id.copy;
		}

		int delay;
		switch (id) {
			case android.R.id.cut:
				// Cut copies the selection and then deletes it; an empty selection does nothing.
				if (start == stop) return true;
				copyToClipboard(text.subSequence(start, stop));
				text.deleteText(start, stop);
				invalidate();
				return true;

			case android.R.id.paste:
				if (config.readOnly) return true;

				if (hasClipboardText()) {
					String content = getClipboardText();

					// Pasted line breaks are converted to the document's separator, as in
					// replaceSelection.
					String lineBreak = EditorPainter.detectLineSeparator(content);
					if (!lineBreak.equals(config.lineBreak)) {
						content = content.replace(lineBreak, config.lineBreak);
					}

					if (content != null) {
						text.replaceText(start, stop, content);
						Selection.setSelection(text, start + content.length());
						scrollToCursor();
						invalidate();
					}
				}
				return true;

			case android.R.id.selectAll:
				if (text.length() > 0) {
					Selection.setSelection(text, 0, text.length());
					invalidate();
					// Queues message 2 after 250 ms when a scroll animation started, and after 50
					// ms otherwise.
					delay = scrollToOffset(text.length()) ? 250 : 50;
					editHandler.sendEmptyMessageDelayed(2, delay);
				}
				return true;

			case android.R.id.startSelectingText:
				selectWordAt(getSelectionStart(), true);
				editHandler.sendEmptyMessageDelayed(2, 100);
				return true;

			case android.R.id.copy:
				if (start == stop) return true;

				copyToClipboard(text.subSequence(start, stop));
				// After copying, the selection collapses to its end and the cursor blink restarts.
				Selection.setSelection(text, stop);
				scrollToCursor();
				scheduleSelectionTimeout();
				invalidate();
				return true;

			default:
				// Unknown ids are printed and still reported as handled.
				System.out.println("onTextContextMenuItem: " + id);
				return true;
		}
	}

	public void hideSoftInput() {
		// The keyboard is hidden only when the edit preference is off.
		if (!SharedPreferencesUtils.INSTANCE.isCanEdit()) {
			inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	public boolean isLargeText() {
		return largeText;
	}

	public boolean hasUnsavedChanges() {
		return savedRevision != currentRevision;
	}

	public boolean scrollToCursor() {
		return ensureCursorVisible(false);
	}

	public TextDrawer getEditableText() {
		return text;
	}

	/** Marks the text from start to end, the offset of its last character, as an error. */
	public void markError(int start, int end) {
		layout.errorStart = start;
		layout.errorEnd = end;
		setErrorMarked(true);
	}

	public void clearErrorMark() {
		// Clears the range but leaves errorMarked unchanged.
		layout.errorStart = -1;
		layout.errorEnd = -1;
		invalidate();
	}

	/** Shows or hides the error mark. */
	public void setErrorMarked(boolean marked) {
		layout.errorMarked = marked;
		invalidate();
	}

	public String getLineBreak() {
		return config.lineBreak;
	}

	public int getSelectionStart() {
		return Selection.getSelectionStart(text);
	}

	public int getSelectionEnd() {
		return Selection.getSelectionEnd(text);
	}

	public void scheduleSelectionTimeout() {
		if (editHandler == null) {
			editHandler = new EditHandler(this, null);
		}
		// Resetting the blink origin shows the cursor at once, since 0 ms into a 1000 ms cycle is
		// in the visible half.
		lastBlinkTime = SystemClock.uptimeMillis();
		editHandler.removeMessages(4);
		// Replaces any pending message 4 with one 500 ms from now, when the cursor would first go
		// dark.
		editHandler.sendEmptyMessageAtTime(4, SystemClock.uptimeMillis() + 500);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		EditInputConnection connection = null;
		// Read-only returns no connection, so the IME cannot edit. inputState is created once and
		// reused.
		if (!config.readOnly) {
			if (inputState == null) {
				inputState = new EditState();
			}
			// No full-screen extract UI and no action key; multi-line plain text with suggestions
			// turned off.
			editorInfo.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;
			editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			connection = new EditInputConnection(this);
		}
		return connection;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (editHandler != null) {
			// Pauses the handler and asks running layout work to stop by setting its stop flag.
			editHandler.pause();
		}
		if (layout != null && layout.running) {
			layout.stopRequested = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!suppressDraw && layout.lines.size() != 0) {
			// The input method is updated only outside a batch and only while it is active for
			// this view.
			if (inputState != null && inputState.batchDepth == 0) {
				InputMethodManager imm = inputMethodManager;
				if (imm != null && imm.isActive(this)) {
					EditState record = inputState;
					// updateSelection is sent when no change was pending or when pushing extracted
					// text did not happen.
					boolean hasExtractedText = !record.dirty && !record.selecting || !sendExtractedText();
					if (hasExtractedText) {
						int composingSpanStart = EditInputConnection.getComposingSpanStart(text);
						int composingSpanEnd = EditInputConnection.getComposingSpanEnd(text);
						imm.updateSelection(this, getSelectionStart(), getSelectionEnd(), composingSpanStart, composingSpanEnd);
					}
				}
			}

			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int width = getWidth();
			int height = getHeight();
			boolean showCursor = true;
			boolean showSelection = true;

			if (cursorLocked) {
				showSelection = true;
			} else if (selectionDragging) {
				showCursor = false;
			} else {
				// With 1200 ms since the blink origin, 200 is under 500 and the cursor shows; at
				// 1700 ms, 700 hides it.
				showCursor = isFocused() && (lastBlinkTime != 0 && (SystemClock.uptimeMillis() - lastBlinkTime)
					% 1000 < 500);
				showSelection = isFocused() && (SystemClock.uptimeMillis() - lastInteractionTime < 3500);
			}

			float scrollbarOpacity = 0;
			if (typing) {
				scrollbarOpacity = 1;
			} else {
				// Opacity 1 for 1500 ms after a scroll, then a linear fade: 1650 ms gives 0.5, and
				// from 1800 ms on it stays 0; a negative gap gives 0.
				int delta = (int)(SystemClock.uptimeMillis() - lastScrollTime);
				if (delta < 0) {
					scrollbarOpacity = 0;
				} else if (delta <= 1500) {
					scrollbarOpacity = 1;
				} else if ((delta -= 1500) < 300) {
					scrollbarOpacity = 1 - delta / 300f;
				}
			}

			try {
				// An index error during drawing is swallowed, so that frame is not drawn.
				layout.draw(canvas, scrollX, scrollY, scrollX + width, scrollY + height, getHeight(), scrollbarOpacity, typing, showCursor, showSelection, highlighter);
			} catch (IndexOutOfBoundsException ignored) {
			}
		} else {
			int scrollX = getScrollX();
			int scrollY = getScrollY();
			int width = getWidth();
			int height = getHeight();
			// With no laid-out lines or while drawing is suppressed, only the empty state is
			// drawn.
			layout.drawEmpty(canvas, scrollX, scrollY, scrollX + width, scrollY + height);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// meta equal to 1 makes the arrow keys move only the selection end, extending the
		// selection.
		int meta = TextKeyListener.getMetaState(text, 1) | MetaKeyKeyListener.getMetaState(text, 65536);
		int start = getSelectionStart();
		int stop = getSelectionEnd();
		if (start > stop) {
			int temp = start;
			start = stop;
			stop = temp;
		}
		switch (keyCode) {
				default:
					// Read-only text, or a key without a display label, falls through to the
					// framework handler.
					if (!config.readOnly) {
						boolean capital = (event.isCapsLockOn() != event.isShiftPressed());
						// The key codes A..Z map to letters in order. For example, KEYCODE_A gives
						// 'a', or 'A' when capital.
						if (KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z) {
							char c = (char)(((capital ? 'A' : 'a') + keyCode - KeyEvent.KEYCODE_A));
							text.replaceText(start, stop, String.valueOf(c));
							invalidate();
							break;
						} else if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
							// Shifted, each digit takes the symbol at the same index, so KEYCODE_1
							// gives '1' or '!'.
							char c = capital ? ")!@#$%^&*(".charAt(keyCode - KeyEvent.KEYCODE_0) : (char)('0' + keyCode - KeyEvent.KEYCODE_0);
							text.replaceText(start, stop, String.valueOf(c));
							invalidate();
							break;
						} else {
							char c = event.getDisplayLabel();
							if (c != 0) {
								if (capital) {
									// Shifted punctuation uses the symbol at the same index, so
									// ';' becomes ':'.
									int index = "`-=[]\\;',./".indexOf(c);
									if (index != -1) {
										c = "~_+{}|:\"<>?".charAt(index);
									}
								}
								text.replaceText(start, stop, String.valueOf(c));
								invalidate();
								break;
							}
						}
					}
					isHandled = super.onKeyDown(keyCode, event);
					break;

			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
			case KeyEvent.KEYCODE_EXPLORER:
				// Shift keys only update meta state on the buffer and insert nothing.
				keyListener.onKeyDown(this, text, keyCode, event);
				MetaKeyKeyListener.adjustMetaAfterKeypress(text);
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				layout.setCaretMovedByKey(true);
				int offset = getSelectionEnd();
				// Without extend, a collapsed cursor steps one character back, and a non-empty
				// selection collapses to its end offset.
				if (offset > 0) {
					if (meta == 1) {
						offset = config.getPrevCharOffset(text, offset);
						Selection.setSelection(text, getSelectionStart(), offset);
					} else {
						if (start == stop) offset = config.getPrevCharOffset(text, offset);
						Selection.setSelection(text, offset);
						scheduleSelectionTimeout();
					}
				} else if (meta == 0 && start != stop) {
					Selection.setSelection(text, offset);
					scheduleSelectionTimeout();
				} else break;
				// Zero hides the selection highlight at once.
				lastInteractionTime = 0;
				scrollToOffset(offset);
				invalidate();
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				layout.setCaretMovedByKey(true);
				offset = getSelectionEnd();
				if (offset < text.length()) {
					if (meta == 1) {
						offset = config.getNextCharOffset(text, offset);
						Selection.setSelection(text, getSelectionStart(), offset);
					} else {
						if (start == stop) offset = config.getNextCharOffset(text, offset);
						Selection.setSelection(text, offset);
						scheduleSelectionTimeout();
					}
				} else if (meta == 0 && start != stop) {
					Selection.setSelection(text, offset);
					scheduleSelectionTimeout();
				} else break;
				lastInteractionTime = 0;
				scrollToOffset(offset);
				invalidate();
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				offset = getSelectionEnd();
				int line = layout.getLineForOffset(offset);
				if (line < layout.getLineCount() - 1) {
					LineInfo info = layout.getLine(line + 1);
					int col = offset - layout.getLine(line).start;
					int newOffset = info.start + col;
					if (newOffset > info.end) newOffset = info.end;
					if (meta == 1) {
						Selection.setSelection(text, getSelectionStart(), newOffset);
					} else {
						Selection.setSelection(text, newOffset);
						scheduleSelectionTimeout();
					}
					lastInteractionTime = 0;
					scrollToOffset(newOffset);
					invalidate();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				offset = getSelectionEnd();
				line = layout.getLineForOffset(offset);
				if (line > 0) {
					LineInfo info = layout.getLine(line - 1);
					int col = offset - layout.getLine(line).start;
					int newOffset = info.start + col;
					if (newOffset > info.end) newOffset = info.end;
					if (meta == 1) {
						Selection.setSelection(text, getSelectionStart(), newOffset);
					} else {
						Selection.setSelection(text, newOffset);
						scheduleSelectionTimeout();
					}
					lastInteractionTime = 0;
					scrollToOffset(newOffset);
					invalidate();
				}
				break;

			case KeyEvent.KEYCODE_DEL:
				// Empty or read-only text ignores Delete.
				if (config.readOnly || text.length() == 0) break;

				// A collapsed cursor deletes back to the previous character offset; a range is
				// deleted whole.
				if (start == stop) {
					offset = config.getPrevCharOffset(text, stop);
				} else {
					offset = start;
				}
				text.deleteText(offset, stop);
				invalidate();
				break;

			case KeyEvent.KEYCODE_ENTER:
				if (config.readOnly) break;

				// Inserts a line break plus indentation from getLeadingWhitespace in place of the
				// selection.
				String data = getLeadingWhitespace(start, start != stop);
				text.replaceText(start, stop, data);
				if (start != stop) {
					setCursor(start + config.lineBreak.length());
				}
				invalidate();
				break;

		}
		return isHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
			case KeyEvent.KEYCODE_EXPLORER:
				// Shift and explorer releases update the buffer's meta state; every key still goes
				// to the framework.
				keyListener.onKeyUp(this, text, keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onLayout(boolean layoutChanged, int left, int top, int right, int bottom) {
		// Both pending-scroll flags are read before super.onLayout.
		boolean updateVScroll = layout.isScrollToSelectionPending();
		boolean selectionBottom = layout.isSelectionBottom();
		super.onLayout(layoutChanged, left, top, right, bottom);
		int scrollX = getScrollX();
		int lastScrollY = getScrollY();
		int lastScrollX = scrollX;
		// A layout that cannot scroll horizontally is given the view width.
		if (!layout.isHorizontallyScrollable()) {
			layout.setWidth(right - left);
		} else {
			try {
				// Clamps horizontal scroll to 0..contentWidth-width; an error is logged and the
				// pass ends without scrolling.
				if (lastScrollX < 0) lastScrollX = 0;
				else {
					int maxX = Math.max((int)(layout.getContentWidth()) - getWidth(), 0);
					if (lastScrollX > maxX) lastScrollX = maxX;
				}
			} catch (Exception e) {
				ErrorLog.log(e);
				return;
			}
		}

		// Vertical clamping and scrollTo happen only once the handler exists and drawing is not
		// suppressed.
		if (!suppressDraw && editHandler != null) {
			if (lastScrollY < 0) lastScrollY = 0;
			else {
				int maxY = Math.max((int)(layout.getContentHeight() - getHeight()), 0);
				if (lastScrollY > maxY) lastScrollY = maxY;
			}

			scrollTo(lastScrollX, lastScrollY);

			if (updateVScroll) {
				int start = getSelectionStart();
				int end = getSelectionEnd();
				if (start > end) {
					int temp = start;
					start = end;
					end = temp;
				}
				// The selection-bottom flag scrolls to the selection start, otherwise to its end,
				// and any open popup is dismissed.
				int offset = selectionBottom ? start : end;
				scrollToOffset(offset);
				if (cursorPopup != null && cursorPopup.isShowing()) {
					cursorPopup.dismiss();
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean gainFocus) {
		super.onWindowFocusChanged(gainFocus);
		// Gaining focus creates or resumes the handler and restarts the blink.
		if (gainFocus) {
			if (editHandler == null) {
				editHandler = new EditHandler(this, null);
			} else {
				editHandler.resume();
			}
			scheduleSelectionTimeout();
		} else {
			if (editHandler != null) {
				editHandler.pause();
			}
			// Zero blink origin and interaction time hide both the cursor and the selection until
			// focus returns.
			lastBlinkTime = 0;
			lastInteractionTime = 0;
			invalidate();
		}
	}

	boolean sendExtractedText() {
		EditState record = this.inputState;
		if (record != null) {
			boolean contentChanged = record.dirty;
			if (contentChanged || record.selecting) {
				// Flags are cleared first, so each change is pushed at most once.
				record.dirty = false;
				record.selecting = false;

				ExtractedTextRequest request = record.extractedTextRequest;
				if (request != null && inputMethodManager != null) {
					// A change with no range and no content change is a selection move; -2 makes
					// fillExtractedText send no text, only the selection.
					if (record.changeStart < 0 && !contentChanged) {
						record.changeStart = -2;
					}
					if (fillExtractedText(request, record.changeStart, record.changeEnd, record.lengthDelta, record.extractedText)) {
						inputMethodManager.updateExtractedText(this, request.token, record.extractedText);
						return true;
					}
				}
			}
		}
		return false;
	}

	public void beginBatchEdit() {
		// Batches nest; only the outermost call resets the change tracking.
		if (inputState != null && ++inputState.batchDepth == 1) {
			inputState.metaChanged = false;

			inputState.lengthDelta = 0;

			// Content already dirty when the batch opens widens the range to the whole text;
			// otherwise -1 marks no range yet.
			if (inputState.dirty) {
				inputState.changeStart = 0;
				inputState.changeEnd = text.length();
			} else {
				inputState.changeStart = -1;
				inputState.changeEnd = -1;
				inputState.dirty = false;
			}
		}
	}

	public void endBatchEdit() {
		// Only closing the outermost batch flushes the state to the input method; the view is
		// redrawn after every call.
		if (inputState != null && --inputState.batchDepth == 0) {
			updateInputState(inputState);
		}
		invalidate();
	}


}
