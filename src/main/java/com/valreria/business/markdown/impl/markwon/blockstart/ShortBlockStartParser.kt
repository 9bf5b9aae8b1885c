package com.valreria.business.markdown.impl.markwon.blockstart

import org.commonmark.b.a.f
import org.commonmark.b.a.g
import org.commonmark.b.a.h
import org.commonmark.internal.b.d
import org.commonmark.internal.j

class ShortBlockStartParser : j.a_2() {
    override fun a(parserState: h, matchedBlockParser: g): f {
        // Once parserState.f() reaches d.a, this parser never starts a block.
        if (parserState.f() >= d.a) {
            return f.b();
        }
        val line = parserState.b();
        if (line == null) {
            return f.b();
        }
        // A line holding at most one non-blank character does not start a block here
        if (line.trim().length <= 1) {
            return f.b();
        }
        // Lines with two or more non-blank characters fall through to the inherited check.
        return super.a(parserState, matchedBlockParser);
    }
}
