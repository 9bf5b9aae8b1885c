/*
 * Parses a block opened by a line that is only "\[" or "\(" plus trailing spaces, and keeps the
 * opener to pick the matching closer. Later lines are buffered, each with a trailing newline,
 * until an empty line or a closer line ends the block. closeBlock only copies the buffer into
 * block.a and, unlike LatexBlockParser, does not call block.a(). opener and block are protected,
 * so subclasses can read them.
 */
package io.noties.markwon.ext.onetex;

import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by "\[" or "\(" and closed by the matching bracket or an empty line
public class LatexBracketBlockParser extends org.commonmark.parser.block.AbstractBlockParser {
    protected final String opener;
    private final StringBuilder content;
    protected final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();

    public static class Factory extends org.commonmark.parser.block.AbstractBlockParserFactory {
        @Override
        public org.commonmark.parser.block.BlockStart tryStart(org.commonmark.parser.block.ParserState state, org.commonmark.parser.block.MatchedBlockParser matchedParser) {
            if (state.getIndent() >= org.commonmark.internal.util.Parsing.CODE_BLOCK_INDENT) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            int index = state.getNextNonSpaceIndex();
            CharSequence line = state.getLine();
            int length = line.length();
            String trim = line.subSequence(index, length).toString();
            // Both openers are two characters long, which is why the space check below starts at
            // index + 2.
            String str = trim.startsWith("\\[") ? "\\[" : trim.startsWith("\\(") ? "\\(" : "";
            if (TextUtils.isEmpty(str)) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            // Only spaces may follow the opener: "\[  " starts a block, while "\[x^2" does not.
            if (org.commonmark.internal.util.Parsing.skip(' ', line, index + 2, length) != length) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            return org.commonmark.parser.block.BlockStart.of(new org.commonmark.parser.block.BlockParser[]{new LatexBracketBlockParser(str)}).atIndex(length + 1);
        }
    }

    public LatexBracketBlockParser(String str) {
        MethodCollector.i(45855);
        this.content = new StringBuilder();
        this.opener = str;
        MethodCollector.o(45855);
    }

    @Override
    public org.commonmark.node.CustomBlock getBlock() {
        return this.block;
    }

    @Override
    public org.commonmark.parser.block.BlockContinue tryContinue(org.commonmark.parser.block.ParserState state) {
        CharSequence line = state.getLine();
        // An empty line ends the block without being added as content, even when no closer was
        // seen.
        if (TextUtils.isEmpty(line)) {
            return org.commonmark.parser.block.BlockContinue.finished();
        }
        int index = state.getNextNonSpaceIndex();
        int length = line.length();
        // A line of only spaces reaches isClosingLine as an empty string, which it treats as a
        // closer.
        if (state.getIndent() < org.commonmark.internal.util.Parsing.CODE_BLOCK_INDENT && isClosingLine(line.subSequence(index, length).toString())) {
            // The closer must also stand alone: "\] text" is kept as content rather than ending
            // the block.
            if (org.commonmark.internal.util.Parsing.skip(' ', line, index + 2, length) == length) {
                return org.commonmark.parser.block.BlockContinue.finished();
            }
        }
        return org.commonmark.parser.block.BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public void addLine(CharSequence charSequence) {
        this.content.append(charSequence).append('\n');
    }

    @Override
    public void closeBlock() {
        this.block.a = this.content.toString();
    }

    /**
     * Matches by prefix against the opener kept at start, so "\)" never closes a "\[" block; an
     * empty string always counts as a closer.
     */
    private boolean isClosingLine(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        if ("\\(".equals(this.opener) && str.startsWith("\\)")) {
            return true;
        }
        if ("\\[".equals(this.opener) && str.startsWith("\\]")) {
            return true;
        }
        return false;
    }
}
