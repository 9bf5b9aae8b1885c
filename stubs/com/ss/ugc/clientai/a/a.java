// Stand-in for the client-side prediction engine (com.ss.ugc.clientai): d is the engine that, once started,
// asks the configured provider (b_2) for its predictor and runs it, telling state listeners (c_2) each change.
package com.ss.ugc.clientai.a;

import android.content.Context;

import com.ss.ugc.clientai.predict.PredictCallback;
import com.ss.ugc.clientai.predict.PredictorProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class a {
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PREDICTING = 2;

    private a() {
    }

    /** The engine's configuration: the provider of its predictor. */
    public static final class b_2 {
        final PredictorProvider provider;

        public b_2(PredictorProvider provider) {
            this.provider = provider;
        }
    }

    /** Hears the engine's state changes. */
    public interface c_2 {
        void a(int state);
    }

    public static final class d {
        private final List<c_2> listeners = new CopyOnWriteArrayList<>();
        private b_2 config;
        private int state = STATE_IDLE;

        /** Initialises the engine with its configuration. */
        public void a(Context context, b_2 config) {
            this.config = config;
            setState(STATE_READY);
        }

        /** Starts the engine: its predictor runs once. */
        public void a() {
            if (config == null || config.provider == null) {
                return;
            }
            PredictCallback predictor = config.provider.getPredictor();
            setState(STATE_PREDICTING);
            predictor.predict();
            setState(STATE_READY);
        }

        public void a(c_2 listener) {
            listeners.add(listener);
        }

        private void setState(int newState) {
            state = newState;
            for (c_2 listener : listeners) {
                listener.a(state);
            }
        }
    }
}
