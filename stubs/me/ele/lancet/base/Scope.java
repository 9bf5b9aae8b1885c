// Stand-in for the Lancet AOP library (me.ele.lancet): which classes a hook targets; plain, no weaving happens.
package me.ele.lancet.base;

public enum Scope {
    SELF,
    LEAF,
    ALL,
    ALL_SELF
}
