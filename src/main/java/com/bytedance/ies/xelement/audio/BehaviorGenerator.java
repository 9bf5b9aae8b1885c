/*
 * Builds the list of behaviors to register. It holds only one, which maps the tag x-audio to a new
 * LynxAudio UI created with the given context.
 */
package com.bytedance.ies.xelement.audio;

import com.bytedance.ies.xelement.LynxAudio;
import com.zenlafen.tasm.behavior.Behavior;
import com.zenlafen.tasm.behavior.LynxContext;
import com.zenlafen.tasm.behavior.ui.LynxUI;

import java.util.ArrayList;
import java.util.List;

public class BehaviorGenerator {
    public static List<Behavior> getBehaviors() {
        List<Behavior> list = new ArrayList<>();

        list.add(new Behavior("x-audio", false, false) {
            @Override
            public LynxUI createUI(LynxContext context) {
                return new LynxAudio(context);
            }
        });

        return list;
    }
}
