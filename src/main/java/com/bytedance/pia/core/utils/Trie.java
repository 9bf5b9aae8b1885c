/*
 * Trie keyed by sequences of path elements, where a stored wildcard element matches any single
 * element on lookup. insert walks down one child per element, creating missing ones, and stores
 * the value at the last node, overwriting any value already there. find runs a depth-first search
 * with an explicit stack and returns the first node it reaches at full path length that holds a
 * non-null value.
 */
package com.bytedance.pia.core.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Trie<T, V> {
    private final Node root;
    private final T wildcard;

    public Trie(T wildcard) {
        this.root = new Node();
        this.wildcard = wildcard;
    }

    /**
     * An empty path stores its value on the root, but find returns null for an empty path, so that
     * value is never found.
     */
    public void insert(Iterable<T> path, V data) {
        Node current = this.root;
        for (T node : path) {
            current = current.getOrAddChild(node);
        }
        current.value = data;
    }

    public V find(List<T> path) {
        if (path.isEmpty()) {
            return null;
        }

        Stack<SearchState> stack = new Stack<>();
        stack.push(new SearchState(this.root, 0));

        while (!stack.isEmpty()) {
            SearchState state = stack.pop();
            int index = state.index;

            if (index == path.size() && state.node.hasValue()) {
                return state.node.value;
            }

            if (index == path.size()) {
                continue;
            }

            T node = path.get(index);

            // The wildcard child is pushed before the exact child, so the exact match is popped
            // and tried first. After inserting [a,*] with 1 and [a,b] with 2, finding [a,b] gives
            // 2 and finding [a,c] gives 1.
            if (wildcard != null) {
                Node wildcardNode = state.node.getChild(wildcard);
                if (wildcardNode != null) {
                    stack.push(new SearchState(wildcardNode, index + 1));
                }
            }

            Node childNode = state.node.getChild(node);
            if (childNode != null) {
                stack.push(new SearchState(childNode, index + 1));
            }
        }

        return null;
    }

    private class Node {
        private final Map<T, Node> children = new HashMap<>();
        public V value = null;

        public Node getChild(T node) { return children.get(node); }

        public Node getOrAddChild(T node) {
            Node child = children.get(node);
            if (child == null) {
                child = new Node();
                children.put(node, child);
            }
            return child;
        }

        /**
         * A stored null counts as no value, so inserting null hides that path from find.
         */
        public boolean hasValue() { return value != null; }
    }

    private class SearchState {
        public final Node node;
        public final int index;

        public SearchState(Node node, int index) {
            this.node = node;
            this.index = index;
        }
    }
}
