// Stand-in for the build's no-op helper (utils): the empty action that a branch with nothing to do calls.
package utils;

public class NoOpActions {

    public static void noOp() {
    }
}
