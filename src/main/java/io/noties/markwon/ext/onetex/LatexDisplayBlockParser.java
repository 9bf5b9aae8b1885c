/*
 * Parses a "$$" display block whose closing "$$" may end any line, including the opening one. The
 * factory checks only the first two characters of the raw line, with no indent check. addLine
 * joins lines with '\n' and, once the buffer ends in "$$", strips those two characters and sets
 * closing. The next tryContinue then ends the block, and closeBlock copies the buffer into
 * block.a.
 */
package io.noties.markwon.ext.onetex;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by "$$" and closed by a line ending in "$$"
public class LatexDisplayBlockParser extends org.commonmark.parser.block.AbstractBlockParser {
    private final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();
    private final StringBuilder content;
    /**
     * Set once the buffer ends in "$$"; the next call to tryContinue(state) then ends the block.
     */
    private boolean closing;

    public static class Factory extends org.commonmark.parser.block.AbstractBlockParserFactory {
        @Override
        public org.commonmark.parser.block.BlockStart tryStart(org.commonmark.parser.block.ParserState state, org.commonmark.parser.block.MatchedBlockParser matchedParser) {
            CharSequence b = state.getLine();
            int length = b != null ? b.length() : 0;
            // Reads positions 0 and 1 of the raw line, so a leading space prevents a start, and a
            // line of a single "$" is rejected by the length test.
            if (length <= 1 || '$' != b.charAt(0) || '$' != b.charAt(1)) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            LatexDisplayBlockParser latexBlockParser = new LatexDisplayBlockParser();
            // Moves two past state.getIndex(), so whatever follows "$$" on the opening line becomes
            // content.
            return org.commonmark.parser.block.BlockStart.of(new org.commonmark.parser.block.BlockParser[]{latexBlockParser}).atIndex(state.getIndex() + 2);
        }
    }

    public LatexDisplayBlockParser() {
        MethodCollector.i(39493);
        this.content = new StringBuilder();
        MethodCollector.o(39493);
    }

    @Override
    public org.commonmark.node.CustomBlock getBlock() {
        return this.block;
    }

    @Override
    public org.commonmark.parser.block.BlockContinue tryContinue(org.commonmark.parser.block.ParserState state) {
        // The line that arrives after the closing one is not taken into this block.
        if (this.closing) {
            return org.commonmark.parser.block.BlockContinue.finished();
        }
        return org.commonmark.parser.block.BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public void addLine(CharSequence charSequence) {
        // Newlines go only between lines, so unlike the other parsers the stored text has no
        // trailing '\n'.
        if (this.content.length() > 0) {
            this.content.append('\n');
        }
        this.content.append(charSequence);
        int length = this.content.length();
        if (length > 1) {
            boolean z = true;
            // Example: after "c$$" is added to "a+b", the buffer is "a+b\nc$$", length 7, and ends
            // in "$$", so closing becomes true and the buffer becomes "a+b\nc". An opening "$$"
            // with nothing after it adds an empty string, which stays below length 2 and cannot
            // close the block.
            if ('$' != this.content.charAt(length - 1) || '$' != this.content.charAt(length - 2)) {
                z = false;
            }
            this.closing = z;
            if (this.closing) {
                // Drop the closing "$$"
                this.content.replace(length - 2, length, "");
            }
        }
    }

    @Override
    public void closeBlock() {
        this.block.a = this.content.toString();
    }
}
