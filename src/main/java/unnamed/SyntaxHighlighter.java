/*
 * Keeps one style span per stretch of text, stored as lengths in a SpanTree, and uses them to
 * colour and measure editor text. highlight lexes the whole text, and applyNode turns each parse
 * node into spans so that no gap is left. updateHighlight shifts the spans for an edit, lexes
 * again from the nearest block start and writes through an EditorSpans buffer. It falls back to a
 * full highlight when the buffer is invalid. drawText and measureText walk the spans from a given
 * index, and both highlight paths run while holding this object's lock.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;

public class SyntaxHighlighter {
    /**
     * Null until setLexerForFile finds a lexer, and null again after reset. updateHighlight does
     * nothing while it is null.
     */
    Lexer lexer;
    SpanTree spans = new SpanTree();
    /**
     * Set only by updateHighlight. highlight does not store its argument.
     */
    CharSequence text;
    /**
     * False after text longer than 500000 characters, which also stops incremental updates until a
     * full highlight succeeds.
     */
    boolean ready = false;

    /**
     * Emits spans for one parse node and returns the position that the next span must start from.
     * Gaps between children take the parent's state. For example, with offset 0, a type 0 node
     * spanning 0 to 10 with one type 1 child at 3 gives a default span of length 3, the child
     * returns 3, and a default span of length 7 follows, so the result is 10.
     */
    private int applyNode(ParseNode node, String state, int offset) {
        switch (node.getType()) {

            // A type 1 node adds nothing, and the caller fills its range with the surrounding
            // state later.
            case 1:
                return offset;

            case 2: {
                // Table entries go in as pending replacements and are flushed together. Entries
                // with equal ends or an end of -1 are skipped. Because spans are stored as
                // lengths, the entries must come in ascending order without overlap.
                if (node.hasStateTable()) {
                    //completely lex state
                    String[] stateTable = node.getStateTable();
                    for (int i = 0; i < stateTable.length; ++i)
                        if (stateTable[i] != null) {
                            int start = node.getStateStart(i), end = node.getStateEnd(i);
                            if (start != end && start != -1 && end != -1) {
                                if (offset < start)
                                    replaceSpan(state, offset, start);
                                replaceSpan(stateTable[i], start, end);
                                offset = end;
                            }
                        }
                    spans.flushPending();
                    if (offset < node.getEnd())
                        insertSpan(state, offset, node.getEnd());
                } else {
                    // Without a table, the node's own state name becomes the fill state for its
                    // children and its gaps.
                    state = node.getStateName();
                    for (ParseNode branch : node.getChildren()) {
                        if (offset < branch.getStart())
                            insertSpan(state, offset, branch.getStart());
                        offset = applyNode(branch, state, branch.getStart());
                    }
                    if (offset < node.getEnd())
                        insertSpan(state, offset, node.getEnd());
                }
                // The node's end is returned whatever offset reached, so the caller continues
                // exactly after this node.
                return node.getEnd();
            }

            // The opening part (start to innerStart) and the closing part (innerEnd to end) get
            // the node's state, and the interior gaps keep the parent state. For example, a node
            // from 10 to 20 with inner range 11 to 19 yields a 1-char span, the interior, and
            // another 1-char span.
            case 4: {
                if (offset < node.getStart())
                    insertSpan(state, offset, node.getStart());
                insertSpan(node.getStateName(), node.getStart(), node.getInnerStart());
                int middleOffset = node.getInnerStart();
                for (ParseNode branch : node.getChildren()) {
                    if (middleOffset < branch.getStart())
                        insertSpan(state, middleOffset, branch.getStart());
                    middleOffset = applyNode(branch, state, branch.getStart());
                }
                if (middleOffset < node.getInnerEnd())
                    insertSpan(state, middleOffset, node.getInnerEnd());
                insertSpan(node.getStateName(), node.getInnerEnd(), node.getEnd());

                return node.getEnd();
            }

            // Types 0 and 5 are plain containers that pass the parent's state down unchanged.
            case 0:
            case 5: {
                for (ParseNode branch : node.getChildren()) {
                    if (offset < branch.getStart())
                        insertSpan(state, offset, branch.getStart());
                    offset = applyNode(branch, state, branch.getStart());
                }
                if (offset < node.getEnd())
                    insertSpan(state, offset, node.getEnd());
                return node.getEnd();
            }

            // Any type outside 0, 1, 2, 4 and 5 aborts highlighting with an exception.
            default:
                throw new RuntimeException("Unknown type: " + node.getType());
        }
    }

    /**
     * Mirrors applyNode case by case but writes into the edit buffer, so a change to one method
     * must be made to the other as well.
     */
    private int applyNodeToEditor(EditorSpans buf, String state, ParseNode node, int offset) {
        switch (node.getType()) {

            case 1:
                return offset;

            case 2: {
                if (node.hasStateTable()) {
                    //completely lex state
                    String[] stateTable = node.getStateTable();
                    for (int i = 0; i < stateTable.length; ++i)
                        if (stateTable[i] != null) {
                            int start = node.getStateStart(i), end = node.getStateEnd(i);
                            if (start != end && start != -1 && end != -1) {
                                if (offset < start)
                                    replaceEditorSpan(buf, state, offset, start);
                                replaceEditorSpan(buf, stateTable[i], start, end);
                                offset = end;
                            }
                        }
                    buf.flushPending();
                    if (offset < node.getEnd())
                        insertEditorSpan(buf, state, offset, node.getEnd());
                } else {
                    state = node.getStateName();
                    for (ParseNode branch : node.getChildren()) {
                        if (offset < branch.getStart())
                            insertEditorSpan(buf, state, offset, branch.getStart());
                        offset = applyNodeToEditor(buf, state, branch, branch.getStart());
                    }
                    if (offset < node.getEnd())
                        insertEditorSpan(buf, state, offset, node.getEnd());
                }
                return node.getEnd();
            }

            case 4: {
                if (offset < node.getStart())
                    insertEditorSpan(buf, state, offset, node.getStart());
                insertEditorSpan(buf, node.getStateName(), node.getStart(), node.getInnerStart());
                int middleOffset = node.getInnerStart();
                for (ParseNode branch : node.getChildren()) {
                    if (middleOffset < branch.getStart())
                        insertEditorSpan(buf, state, middleOffset, branch.getStart());
                    middleOffset = applyNodeToEditor(buf, state, branch, branch.getStart());
                }
                if (middleOffset < node.getInnerEnd())
                    insertEditorSpan(buf, state, middleOffset, node.getInnerEnd());
                insertEditorSpan(buf, node.getStateName(), node.getInnerEnd(), node.getEnd());

                return node.getEnd();
            }

            case 0:
            case 5: {
                for (ParseNode branch : node.getChildren()) {
                    if (offset < branch.getStart())
                        insertEditorSpan(buf, state, offset, branch.getStart());
                    offset = applyNodeToEditor(buf, state, branch, branch.getStart());
                }
                if (offset < node.getEnd())
                    insertEditorSpan(buf, state, offset, node.getEnd());
                return node.getEnd();
            }

            default:
                throw new RuntimeException("Unknown type: " + node.getType());
        }
    }

    /**
     * Zero-length ranges are skipped because a span is stored only as its length and style.
     */
    private void insertEditorSpan(EditorSpans buf, String state, int start, int end) {
        if (start != end)
            buf.insert(end - start, lexer.getStyle(state));
    }

    private void insertSpan(String state, int start, int end) {
        if (start != end)
            spans.insert(end - start, lexer.getStyle(state));
    }

    /**
     * The replace helpers write pending entries, which take effect only at the next flushPending.
     */
    private void replaceEditorSpan(EditorSpans buf, String state, int start, int end) {
        if (start != end)
            buf.insertPending(end - start, lexer.getStyle(state));
    }

    private void replaceSpan(String state, int start, int end) {
        if (start != end)
            spans.insertPending(end - start, lexer.getStyle(state));
    }

    /**
     * Starts at span index i and moves forward to the span holding start, then adds up the widths
     * piece by piece. For example, with spans 0 to 5 and 5 to 9, measuring 3 to 7 adds the width
     * of 3 to 5 and then of 5 to 7. If the spans run out first, the whole range is measured in one
     * piece.
     */
    public final float measureText(final CharSequence text, int start, int end, int i, EditorPainter painter) {
        for (; ; ++i) {
            ColorStyle span = spans.get(i);
            if (span == null)
                return painter.measureRange(text, start, end);
            if (span.containsStart(start)) {
                if (span.containsEnd(end))
                    return painter.measureRange(text, start, end);
                float result = painter.measureRange(text, start, span.getEnd());
                for (++i;; ++i) {
                    span = spans.get(i);
                    if (span == null)
                        return result;
                    if (span.getEnd() >= end)
                        return result + painter.measureRange(text, span.getStart(), end);
                    result += painter.measureRange(text, span.getStart(), span.getEnd());
                }
            }
        }
    }

    public int getStyleIndex(int position) {
        // Returns the index of the span that holds the position, which callers can pass as the
        // starting index i for drawing and measuring.
        return spans.indexOf(position);
    }

    /**
     * Draws the characters from start to end. Returns -1 if no span holds start. Otherwise it
     * returns the span index to resume from, which moves one past the last span when the range
     * ends exactly on that span's end.
     */
    public int drawText(
            Canvas canvas, TextDrawer drawer, int start, int end,
            float xPos, float yPos,
            Paint paint, int i) {
        // Each piece is drawn in its span's colour, and xPos moves by that piece's measured width
        // so the next piece follows it.
        for (; ; ++i) {
            ColorStyle span = spans.get(i);
            if (span == null)
                return -1;
            if (span.containsStart(start)) {
                if (span.containsEnd(end)) {
                    paint.setColor(span.getStyle().getColor());
                    drawer.drawRange(canvas, start, end, xPos, yPos, paint);
                    return i;
                }
                int k = span.getEnd();
                paint.setColor(span.getStyle().getColor());
                drawer.drawRange(canvas, start, k, xPos, yPos, paint);
                xPos += paint.measureText(drawer, start, k);
                for (++i;; ++i) {
                    span = spans.get(i);
                    if (span == null)
                        return i;
                    if (span.getEnd() >= end) {
                        paint.setColor(span.getStyle().getColor());
                        drawer.drawRange(canvas, span.getStart(), end, xPos, yPos, paint);
                        return end == span.getEnd() ? i + 1 : i;
                    }
                    paint.setColor(span.getStyle().getColor());
                    k = span.getStart();
                    int l = span.getEnd();
                    drawer.drawRange(canvas, k, l, xPos, yPos, paint);
                    xPos += paint.measureText(drawer, k, l);
                }
            }
        }
    }

    /**
     * Throws the old spans away and rebuilds them all from offset 0. After each lexer step a block
     * mark is placed, and updateHighlight later restarts lexing from one of these marks.
     */
    public void highlight(Spannable text) {
        synchronized (this) {
            if (spans.size() > 0)
                spans.clear();
            if (text.length() > 500000) {
                ready = false;
                return;
            }
            // Empty text still gets a single default span, so span lookups have something to find.
            if (text.length() == 0) {
                ready = true;
                spans.insert(0, Lexer.getDefaultStyle());
                return;
            }

            //offset is the current character position
            int offset = 0;

            //Lex the input text
            lexer.reset(text.toString());
            while (lexer.advance()) {
                spans.markBlock();

                //Apply the parse tree to the text
                for (ParseNode node : lexer.getNodes()) {
                    if (offset < node.getStart())
                        insertSpan("default", offset, node.getStart());
                    offset = applyNode(node, "default", node.getStart());
                }
            }
            // Text after the last parse node is covered with the default style, so the spans reach
            // the full length.
            if (offset < lexer.getLength())
                insertSpan("default", offset, lexer.getLength());
            spans.flushPending();
            ready = true;
        }
    }

    /**
     * Shifts the span positions for an edit at start (removed characters replaced by added ones)
     * and then lexes again only from a nearby block start. Lexing stops once it has passed the
     * edited region and the buffer needs nothing more.
     */
    public void updateHighlight(final Spannable text, int start, int removed, int added) {
        synchronized (this) {
            if (lexer == null || !ready)
                return;

            this.text = text;

            // Here start is a character position. From the next step on it is reused as a span
            // index.
            spans.adjust(start, removed, added);

            // The end of the span at start+added is the least position lexing must reach.
            int end = spans.get(spans.indexOf(start + added)).getEnd();

            // If the edit falls in the first span of a block, the step goes back one span so that
            // the search below lands on the previous block's start.
            start = spans.indexOf(start);
            if (start > 0 && spans.get(start).isBlockStart())
                --start;

            // Searches back to the nearest block start, or to index 0.
            for (; start > 0; --start)
                if (spans.get(start).isBlockStart())
                    break;

            EditorSpans buf = spans.editorAt(start);
            int offset = spans.get(start).getStart();

            // The lexer is restarted at the block's first character and may run to the end of the
            // text.
            lexer.reset(text.toString(), offset, text.length());

            while (lexer.advance()) {
                buf.startBlock();
                buf.resetBlock();
                for (ParseNode node : lexer.getNodes()) {
                    if (offset < node.getStart())
                        insertEditorSpan(buf, "default", offset, node.getStart());
                    offset = applyNodeToEditor(buf, "default", node, node.getStart());
                }
                // Stopping needs both conditions: lexing has passed end, and the buffer has
                // nothing left that it needs.
                if (offset >= end && !buf.needsMore())
                    break;
            }
            // When the lexer ran out while the buffer still needed more, or reached the end, the
            // rest is filled with the default style.
            if ((buf.needsMore() || buf.reachedEnd()) && offset < lexer.getLength())
                insertEditorSpan(buf, "default", offset, lexer.getLength());
            // When the buffer cannot be committed, the whole text is highlighted again.
            if (!buf.isValid())
                highlight(text);
            else {
                buf.commit();
            }
        }
    }

    public boolean hasLexer() {
        return lexer != null;
    }

    /**
     * Takes the text after the last dot, so "Main.java" gives "java". A name with no dot, or one
     * that ends in a dot, returns false and leaves the lexer unchanged. An unknown extension sets
     * the lexer to null and returns false.
     */
    public boolean setLexerForFile(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index == -1)
            return false;
        String extension = fileName.substring(index + 1);
        if (extension.length() == 0)
            return false;
        lexer = LexerFactory.forExtension(extension);
        return lexer != null;
    }

    public boolean isHighlighted() {
        return ready;
    }

    /**
     * Drops the lexer and the spans, so updateHighlight returns at once until a lexer is set
     * again. The ready flag is not changed.
     */
    public void reset() {
        lexer = null;
        spans.clear();
    }

}
