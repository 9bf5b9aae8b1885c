// Stand-in for the maker's utility library (utils): the action that does nothing, for branches that have nothing to do.
package utils;

public class NoOpActions {
    public static void noOp() {
    }
}
