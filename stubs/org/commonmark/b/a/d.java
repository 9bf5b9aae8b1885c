// Stand-in for the modified commonmark (org.commonmark.b.a): d, a block parser, is commonmark's BlockParser.
package org.commonmark.b.a;

public interface d extends org.commonmark.parser.block.BlockParser {
}
