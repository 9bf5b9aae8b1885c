// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.handler): engine events; the engine on this device reports none.
package com.ss.bytertc.engine.handler;

public abstract class IRTCEngineEventHandler {
}
