// Stand-in for the cmark markdown parser's Java adapter (package com.flow.cmark.adapter): parses markdown blocks line by line into a node tree (document, heading, paragraph, text, code_block, html_block, list, item, table) with 1-based source lines and columns.
package com.flow.cmark.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMarkNodeJava {
    /** listType of a bullet list and of an ordered list. */
    public static final int BULLET_LIST = 1;
    public static final int ORDERED_LIST = 2;

    private static final Pattern HEADING = Pattern.compile("^ {0,3}#{1,6}(?:[ \\t].*)?$");
    private static final Pattern FENCE = Pattern.compile("^ {0,3}(`{3,}|~{3,}).*$");
    private static final Pattern HTML = Pattern.compile("^ {0,3}</?[A-Za-z!].*$");
    private static final Pattern LIST_ITEM = Pattern.compile("^( {0,3})([-*+]|\\d{1,9}[.)])( +|$)(.*)$");
    private static final Pattern TABLE_DELIMITER = Pattern.compile("^\\s*\\|?\\s*:?-+:?\\s*(\\|\\s*:?-+:?\\s*)*\\|?\\s*$");

    private final String typeString;
    private final int startLine;
    private final int startColumn;
    private int endLine;
    private String literal = "";
    private final StringBuilder content = new StringBuilder();
    private int listType;
    private CMarkNodeJava parent;
    private CMarkNodeJava firstChild;
    private CMarkNodeJava lastChild;
    private CMarkNodeJava next;

    private CMarkNodeJava(String typeString, int startLine, int startColumn) {
        this.typeString = typeString;
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = startLine;
    }

    public String getTypeString() { return typeString; }
    public int getStartLine() { return startLine; }
    public int getStartColumn() { return startColumn; }
    public int getEndLine() { return endLine; }
    /** The text of a text or code node. */
    public String getLiteral() { return literal; }
    /** The raw source of a paragraph, its lines joined by newlines with their indent removed. */
    public String getContent() { return content.toString(); }
    public int getListType() { return listType; }
    public CMarkNodeJava getParent() { return parent; }
    public CMarkNodeJava getFirstChild() { return firstChild; }
    public CMarkNodeJava getNext() { return next; }

    private CMarkNodeJava append(CMarkNodeJava child) {
        child.parent = this;
        if (lastChild == null) firstChild = child; else lastChild.next = child;
        lastChild = child;
        return child;
    }

    private void extendTo(int line) {
        for (CMarkNodeJava node = this; node != null && node.endLine < line; node = node.parent) node.endLine = line;
    }

    /** Parses [markdown] into a document node. */
    public static CMarkNodeJava parseDocument(String markdown) {
        // Only ATX headings, fenced and indented code, HTML blocks, flat lists, pipe tables and
        // paragraphs are recognised here, so block quotes, thematic breaks and setext headings,
        // which cmark gives their own nodes, are not built as such.
        String[] lines = markdown.split("\n", -1);
        CMarkNodeJava document = new CMarkNodeJava("document", 1, 1);
        CMarkNodeJava paragraph = null;
        CMarkNodeJava list = null;
        CMarkNodeJava item = null;
        int itemIndent = 0;
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            int lineNo = i + 1;
            if (line.trim().isEmpty()) {
                paragraph = null;
                i++;
                continue;
            }
            int indent = indentOf(line);
            // A line indented under the open item belongs to it; anything else closes the list.
            CMarkNodeJava container = document;
            if (item != null && indent >= itemIndent) {
                container = item;
            } else if (item != null && paragraph != null && paragraph.parent == item && !startsBlock(line)) {
                container = item;
            } else if (!LIST_ITEM.matcher(line).matches()) {
                list = null;
                item = null;
            }
            Matcher fence = FENCE.matcher(line);
            Matcher listItem = LIST_ITEM.matcher(line);
            if (fence.matches()) {
                String marker = fence.group(1);
                CMarkNodeJava code = container.append(new CMarkNodeJava("code_block", lineNo, indent + 1));
                StringBuilder text = new StringBuilder();
                int j = i + 1;
                while (j < lines.length && !lines[j].trim().startsWith(marker)) {
                    text.append(lines[j]).append('\n');
                    j++;
                }
                code.literal = text.toString();
                code.extendTo(Math.min(j, lines.length - 1) + 1);
                paragraph = null;
                i = j + 1;
                continue;
            }
            if (paragraph == null && indent >= 4 && container == document) {
                CMarkNodeJava code = container.append(new CMarkNodeJava("code_block", lineNo, 1));
                StringBuilder text = new StringBuilder();
                int j = i;
                while (j < lines.length && (indentOf(lines[j]) >= 4 || lines[j].trim().isEmpty())) {
                    text.append(lines[j].length() >= 4 ? lines[j].substring(4) : "").append('\n');
                    code.extendTo(j + 1);
                    j++;
                }
                code.literal = text.toString();
                i = j;
                continue;
            }
            if (HEADING.matcher(line).matches()) {
                CMarkNodeJava heading = container.append(new CMarkNodeJava("heading", lineNo, indent + 1));
                // Only the opening run of # is stripped, so "## Title ##" keeps "Title ##",
                // whereas cmark also drops a closing run of #.
                heading.append(text(line.trim().replaceFirst("^#+\\s*", ""), lineNo, indent + 1));
                heading.extendTo(lineNo);
                paragraph = null;
                i++;
                continue;
            }
            if (HTML.matcher(line).matches()) {
                CMarkNodeJava html = container.append(new CMarkNodeJava("html_block", lineNo, indent + 1));
                StringBuilder text = new StringBuilder();
                int j = i;
                while (j < lines.length && !lines[j].trim().isEmpty()) {
                    text.append(lines[j]).append('\n');
                    html.extendTo(j + 1);
                    j++;
                }
                html.literal = text.toString();
                paragraph = null;
                i = j;
                continue;
            }
            // A list marker indented under an open item fails this test and stays paragraph text
            // in the item, so no nested list is built as cmark would.
            if (listItem.matches() && (container == document || indent < itemIndent)) {
                int type = Character.isDigit(listItem.group(2).charAt(0)) ? ORDERED_LIST : BULLET_LIST;
                if (list == null || list.listType != type) {
                    list = document.append(new CMarkNodeJava("list", lineNo, indent + 1));
                    list.listType = type;
                }
                item = list.append(new CMarkNodeJava("item", lineNo, indent + 1));
                item.extendTo(lineNo);
                itemIndent = listItem.group(1).length() + listItem.group(2).length() + Math.max(1, listItem.group(3).length());
                paragraph = null;
                String rest = listItem.group(4);
                if (!rest.trim().isEmpty()) {
                    paragraph = item.append(new CMarkNodeJava("paragraph", lineNo, itemIndent + 1));
                    addLine(paragraph, rest, lineNo, itemIndent + 1);
                }
                i++;
                continue;
            }
            // A table starts a block: its header row is followed by a delimiter row. Inside a
            // paragraph the rows stay text.
            if (paragraph == null && line.contains("|") && i + 1 < lines.length
                    && lines[i + 1].contains("-") && TABLE_DELIMITER.matcher(lines[i + 1]).matches()) {
                CMarkNodeJava table = container.append(new CMarkNodeJava("table", lineNo, indent + 1));
                int j = i;
                while (j < lines.length && lines[j].contains("|")) {
                    // Each row, the delimiter row included, keeps its trimmed source as its
                    // literal with no cell children, unlike the cmark-gfm table extension, which
                    // gives no node for the delimiter row and splits rows into table_cell nodes.
                    CMarkNodeJava row = table.append(new CMarkNodeJava("table_row", j + 1, indentOf(lines[j]) + 1));
                    row.literal = lines[j].trim();
                    table.extendTo(j + 1);
                    j++;
                }
                i = j;
                continue;
            }
            if (paragraph == null) {
                paragraph = container.append(new CMarkNodeJava("paragraph", lineNo, indent + 1));
            }
            addLine(paragraph, line.trim(), lineNo, indent + 1);
            i++;
        }
        return document;
    }

    private static boolean startsBlock(String line) {
        return HEADING.matcher(line).matches() || FENCE.matcher(line).matches() || LIST_ITEM.matcher(line).matches();
    }

    private static void addLine(CMarkNodeJava paragraph, String text, int lineNo, int column) {
        if (paragraph.firstChild != null) {
            paragraph.content.append('\n');
            paragraph.append(new CMarkNodeJava("softbreak", lineNo, column));
        }
        paragraph.content.append(text);
        // The text node holds the whole line with no inline parsing; cmark would split emphasis,
        // code spans and links into their own nodes.
        paragraph.append(text(text, lineNo, column));
        paragraph.extendTo(lineNo);
    }

    private static CMarkNodeJava text(String literal, int lineNo, int column) {
        CMarkNodeJava node = new CMarkNodeJava("text", lineNo, column);
        node.literal = literal;
        return node;
    }

    private static int indentOf(String line) {
        int n = 0;
        while (n < line.length() && line.charAt(n) == ' ') n++;
        return n;
    }
}
