/*
 * Declares a fluent interface whose setters return the interface itself for chaining, plus
 * getLayout returning a ViewGroup.
 */
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;
import android.view.animation.Interpolator;

public interface i {

    i a(Interpolator interpolator);

    i b(int value);

    i d(float rate);

    i e(float rate);

    i e(boolean enabled);

    i f(float rate);

    i g(float rate);

    i g(boolean enabled);

    ViewGroup getLayout();
}
