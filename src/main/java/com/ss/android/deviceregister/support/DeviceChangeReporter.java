/*
 * Reports a change of device id as a "did_change" event, building a JSON payload from identifiers
 * supplied by the inherited identifierProvider and passing it to reportEvent. The public getters
 * forward identifier lookups straight to that same provider. Hardware identifiers are added to the
 * event only when DeviceRegisterPolicy does not skip them.
 */
package com.ss.android.deviceregister.support;

import android.content.Context;

import com.bytedance.common.utility.o;
import com.ss.android.deviceregister.identifier.IdentifierConfig;
import com.ss.android.deviceregister.DeviceRegisterPolicy;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceChangeReporter extends BaseReporter {
    public DeviceChangeReporter(Context context, boolean needUploadDeviceInfo) {
        super(context, needUploadDeviceInfo);
    }

    public String getUdid() {
        return identifierProvider.getUdid();
    }

    public JSONArray getSimInfo() {
        return identifierProvider.getSimInfo();
    }

    public String[] getSimSerialNumbers() {
        return identifierProvider.getSimSerialNumbers();
    }

    public String getSerialNumber() {
        return identifierProvider.getSerialNumber();
    }

    @Override
    protected void reportChange(String oldId, String newId) {
        // When o.a(oldId) returns true, no event is built or sent at all.
        if (!o.a(oldId)) {
            try {
                JSONObject eventJson = new JSONObject();
                String openUdid = getOpenUdid();
                String udid = null;
                String serialNumber = null;
                String clientUdid = null;
                // Udid, serial number and SIM serials are gathered only when the policy allows
                // hardware ids; otherwise those keys are simply absent from the event.
                if (!DeviceRegisterPolicy.skipsHardwareIds()) {
                    udid = identifierProvider.getUdid();
                    serialNumber = identifierProvider.getSerialNumber();

                    if (!o.a(udid)) {
                        eventJson.put("udid", udid);
                    }
                    if (!o.a(serialNumber)) {
                        eventJson.put("serial_number", serialNumber);
                    }

                    // SIM serials are gated separately by IdentifierConfig, and the array is
                    // flattened with Arrays.toString, so entries a and b become the string "[a,
                    // b]".
                    if (IdentifierConfig.isSimSerialAllowed()) {
                        String[] simSerialNumbers = identifierProvider.getSimSerialNumbers();
                        if (simSerialNumbers != null && simSerialNumbers.length > 0) {
                            String simSerialNumber = Arrays.toString(simSerialNumbers);
                            eventJson.put("sim_serial_number", simSerialNumber);
                        }
                    }
                }
                // These four keys are put even when hardware ids are skipped; org.json's put drops
                // a key whose value is null rather than storing it.
                clientUdid = identifierProvider.getClientUdid();
                eventJson.put("old_id", oldId);
                eventJson.put("new_id", newId);
                eventJson.put("openudid", openUdid);
                eventJson.put("clientudid", clientUdid);
                // Any exception while building or reporting is swallowed by the empty catch, so a
                // failed report never reaches the caller.
                reportEvent("did_change", eventJson);
            } catch (Exception e) {
            }
        }
    }
}
