package com.valreria.business.markdown.impl.markwon.blockstart

import org.commonmark.internal.j
import org.commonmark.internal.util.Parsing
import org.commonmark.parser.block.BlockStart
import org.commonmark.parser.block.MatchedBlockParser
import org.commonmark.parser.block.ParserState

class ShortBlockStartParser : j.a_2() {
    override fun tryStart(parserState: ParserState, matchedBlockParser: MatchedBlockParser): BlockStart {
        // Once parserState.getIndent() reaches Parsing.CODE_BLOCK_INDENT, this parser never starts a block.
        if (parserState.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
            return BlockStart.none();
        }
        val line = parserState.getLine();
        if (line == null) {
            return BlockStart.none();
        }
        // A line holding at most one non-blank character does not start a block here
        if (line.trim().length <= 1) {
            return BlockStart.none();
        }
        // Lines with two or more non-blank characters fall through to the inherited check.
        return super.tryStart(parserState, matchedBlockParser);
    }
}
