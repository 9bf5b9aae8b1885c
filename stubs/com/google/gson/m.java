// Stand-in for the maker's shrunk Gson build (com.google.gson): m is its JSON parse exception, kept as Gson's own.
package com.google.gson;

public class m extends JsonParseException {
    public m(String message) {
        super(message);
    }
}
