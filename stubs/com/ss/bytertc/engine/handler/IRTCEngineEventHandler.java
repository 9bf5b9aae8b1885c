// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.handler): engine events; every callback does nothing unless overridden.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.LocalAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteAudioPropertiesInfo;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.type.FirstFrameSendState;
import com.ss.bytertc.engine.type.PublicStreamErrorCode;
import com.ss.bytertc.engine.type.RtcUser;
import com.ss.bytertc.engine.type.VideoDeviceType;
import com.ss.bytertc.engine.utils.LogUtil;

/**
 * Engine callbacks as empty methods, so a subclass overrides only the events it needs, and any
 * callback it leaves alone just drops its event.
 */
public abstract class IRTCEngineEventHandler {
    public void onUserStartAudioCapture(String roomId, String uid) {
    }

    public void onUserStopAudioCapture(String roomId, String uid) {
    }

    public void onUserStartVideoCapture(String roomId, String uid) {
    }

    public void onUserStopVideoCapture(String roomId, String uid) {
    }

    public void onVideoDeviceStateChanged(String deviceId, VideoDeviceType deviceType, int deviceState, int deviceError) {
    }

    public void onPushPublicStreamResult(String roomId, String publicStreamId, PublicStreamErrorCode error) {
    }

    public void onFirstLocalVideoFrameCaptured(StreamIndex streamIndex, VideoFrameInfo frameInfo) {
    }

    public void onVideoFrameSendStateChanged(String roomId, RtcUser user, FirstFrameSendState state) {
    }

    public void onFirstRemoteAudioFrame(RemoteStreamKey key) {
    }

    /** The engine's connection to its server: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 reconnected, 6 lost, 7 failed. */
    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onRemoteAudioPropertiesReport(RemoteAudioPropertiesInfo[] audioPropertiesInfos, int totalRemoteVolume) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onError(int err) {
    }

    public void onLoggerMessage(LogUtil.LogLevel level, String msg, Throwable throwable) {
    }

    public void onLocalAudioPropertiesReport(LocalAudioPropertiesInfo[] audioPropertiesInfos) {
    }
}
