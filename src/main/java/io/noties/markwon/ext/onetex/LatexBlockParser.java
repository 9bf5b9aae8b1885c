/*
 * Parses a block fenced by runs of '$'. The factory starts one on a line that holds only dollar
 * signs and trailing spaces, not indented as code, and records the run length. tryContinue then
 * passes every later line to addLine until a line with exactly that many dollars and nothing else
 * appears. closeBlock stores the buffered text in block.a and then calls block.a().
 */
package io.noties.markwon.ext.onetex;

import com.bytedance.frameworks.apm.trace.MethodCollector;

// Block opened by a line of '$' characters and closed by a line with the same count
public class LatexBlockParser extends org.commonmark.parser.block.AbstractBlockParser {
    private final int delimiterLength;
    private final StringBuilder content;

    public static class Factory extends org.commonmark.parser.block.AbstractBlockParserFactory {
        @Override
        public org.commonmark.parser.block.BlockStart tryStart(org.commonmark.parser.block.ParserState state, org.commonmark.parser.block.MatchedBlockParser matchedParser) {
            if (state.getIndent() >= org.commonmark.internal.util.Parsing.CODE_BLOCK_INDENT) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            int index = state.getNextNonSpaceIndex();
            CharSequence line = state.getLine();
            int length = line.length();
            int count = LatexBlockParser.countChar('$', line, index, length);
            if (count < 1) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            // Anything but spaces after the run rejects the line: "$$$  " starts a block with
            // delimiterLength 3, while "$$ x" does not.
            if (org.commonmark.internal.util.Parsing.skip(' ', line, index + count, length) != length) {
                return org.commonmark.parser.block.BlockStart.none();
            }
            // Moving past the end of the opening line keeps the fence itself out of the content.
            return org.commonmark.parser.block.BlockStart.of(new org.commonmark.parser.block.BlockParser[]{new LatexBlockParser(count)}).atIndex(length + 1);
        }
    }

    private final io.noties.markwon.g.a_2 block = new io.noties.markwon.g.a_2();

    LatexBlockParser(int delimiterLength) {
        MethodCollector.i(39450);
        this.content = new StringBuilder();
        this.delimiterLength = delimiterLength;
        MethodCollector.o(39450);
    }

    @Override
    public org.commonmark.node.CustomBlock getBlock() {
        return this.block;
    }

    @Override
    public org.commonmark.parser.block.BlockContinue tryContinue(org.commonmark.parser.block.ParserState state) {
        int index = state.getNextNonSpaceIndex();
        CharSequence line = state.getLine();
        int length = line.length();
        // The count must match exactly, so inside a block opened by "$$$" a line "$$$$" stays
        // content; a matching line ends the block instead of being added.
        if (state.getIndent() < org.commonmark.internal.util.Parsing.CODE_BLOCK_INDENT && countChar('$', line, index, length) == this.delimiterLength && org.commonmark.internal.util.Parsing.skip(' ', line, index + this.delimiterLength, length) == length) {
            return org.commonmark.parser.block.BlockContinue.finished();
        }
        return org.commonmark.parser.block.BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public void addLine(CharSequence charSequence) {
        // Every line, the last one included, ends with '\n' in the stored text.
        this.content.append(charSequence).append('\n');
    }

    @Override
    public void closeBlock() {
        this.block.a = this.content.toString();
        this.block.a();
    }

    /**
     * Returns the length of the run of c that starts at from, stopping at to: for "$$a" with from
     * 0 and to 3 it returns 2. It returns 0 when from is not below to or the first char differs.
     */
    public static int countChar(char c, CharSequence charSequence, int from, int to) {
        int index = from;
        while (index < to) {
            if (c != charSequence.charAt(index)) {
                return index - from;
            }
            index++;
        }
        return to - from;
    }
}
