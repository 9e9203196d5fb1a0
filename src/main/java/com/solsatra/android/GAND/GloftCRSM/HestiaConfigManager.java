/*
 * Keeps tracking settings in step with a JSON config stored in the GLOT_TRACKING file.
 * resyncJsonConfig reads the file, decrypts it when it starts with the encryption prefix, and
 * reparses only when the text differs from the copy held in memory. Parsing first clears the
 * disabled-event list and sets the send interval to its minimum, then applies disabled_events,
 * network_send_interval, network_max_events_per_package and max_events_of_one_type, and writes the
 * config back encrypted. updateInProgress keeps a second resync from starting while a parse is
 * under way.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HestiaConfigManager {

    /**
     * Crypto instance whose send intervals applySendInterval changes; resyncJsonConfig creates it
     * before any parse, so it is non-null by the time applySendInterval runs.
     */
    private static Crypto config = null;
    // Json config
    private static String jsonConfig = "";
    // List of deactivated events
    private static Vector deactivatedEvents = null;
    // IsUpdateInProgress
    private static boolean updateInProgress = false;

    /**
     * eventId is autoboxed to Integer, which matches the Integer values stored from the JSON
     * array, so contains compares by value.
     */
    public static boolean isEventDeactivated(int eventId) {
        if (deactivatedEvents != null && !deactivatedEvents.isEmpty()) {
            if (deactivatedEvents.contains(eventId))
                return true;
        }

        return false;
    }

    public static void resyncJsonConfig() {
        byte[] buff = FileStore.read("GLOT_TRACKING");
        if (buff != null) {
            String readConfig = FileStore.decode(buff, 0);
            if (config == null) {
                config = Crypto.getInstance();
            }
            String finalRead = readConfig;
            // Text carrying this prefix is decrypted with Crypto.KEY; any other text is taken as
            // plain JSON.
            if (readConfig.startsWith("JavaGLOTv3Encrypted")) {
                finalRead = Crypto.decrypt(readConfig, Crypto.KEY);
            }
            // The guard is checked only after the file has been read and decrypted, so a skipped
            // resync still does that work.
            if (updateInProgress) {
                FileStore.logInfo("[HestiaConfigManager][ResyncJsonConfig] Update is in progress!");
                return;
            }
            updateInProgress = true;
            if (config == null) {
                config = Crypto.getInstance();
            }
            // Identical text skips parsing entirely, so no defaults are reapplied and the file is
            // not rewritten.
            if (!jsonConfig.equals(finalRead)) {
                // update available
                // first store the json config in memory
                jsonConfig = finalRead;
                // print info
                FileStore.logInfo("[HestiaConfigManager][ResyncJsonConfig] JsonConfig received: " + finalRead);
                // parse
                parseJsonConfig();
            } else {
                // update not available
                // print info
                FileStore.logInfo("[HestiaConfigManager][ResyncJsonConfig] No new update!");
                // Parsing clears the flag itself, in its finally block, so this branch must clear
                // it here.
                updateInProgress = false;
            }
        } else {
            // Cannot read the config file
            FileStore.logError("HestiaConfigManager.GetConfigFromFile: cannot read config GLOT_TRACKING' file!!!");
        }
    }

    // Local parse methods
    private static void parseJsonConfig() {
        // A JSONException, including a field of the wrong type, abandons the remaining steps and
        // the rewrite. Because jsonConfig already holds the new text, the same bad text is not
        // parsed again on later resyncs.
        try {
            JSONObject jObject = new JSONObject(jsonConfig);

            // Reset the settings previously loaded
            applyDeactivatedEvents(null);
            // Reset before reading: a config without disabled_events or network_send_interval ends
            // up with no disabled events and the interval at Crypto.minSendInterval.
            applySendInterval(Crypto.minSendInterval);
            applyPackagesLimit(TrackingNetwork.networkPackagesLimit);

            /*  <<< Decode Hestia response here >>> */
            if (jObject.has("disabled_events")) {
                JSONArray jArray = jObject.getJSONArray("disabled_events");
                int cnt = jArray.length();
                Set deactivatedEventIds = new HashSet();
                for (int i = 0; i < cnt; i++) {
                    int eventId = jArray.getInt(i);
                    deactivatedEventIds.add(eventId);
                }
                // An empty disabled_events array leaves the list null from the reset above.
                if (!deactivatedEventIds.isEmpty()) {
                    applyDeactivatedEvents(deactivatedEventIds);
                }
            } else {
                FileStore.logInfo("[HestiaConfigManager][ParseJsonConfig]" +
                        " the Hestia config does not contain disabled_events field!");
            }

            if (jObject.has("network_send_interval")) {
                // The value is multiplied by 1000 and raised to Crypto.minSendInterval if it is
                // lower, so 30 gives 30000 while zero or a negative value gives the minimum.
                int nth = jObject.getInt("network_send_interval") * 1000;
                if (nth < Crypto.minSendInterval) {
                    nth = Crypto.minSendInterval;
                }
                if (nth != config.sendInterval){
                    applySendInterval(nth);
                }
            }

            if (jObject.has("network_max_events_per_package")) {
                // Applied exactly as given, with no lower bound.
                int emt = jObject.getInt("network_max_events_per_package");
                if (emt != TrackingNetwork.networkPackagesLimit){
                    applyPackagesLimit(emt);
                }
            }

            if (jObject.has("max_events_of_one_type")) {
                int met = jObject.getInt("max_events_of_one_type");
                if (Crypto.maxEventsOfOneType != met){
                    // Assigned directly, not through a helper, and logged only when it changes.
                    Crypto.maxEventsOfOneType = met;
                    FileStore.logInfo("[HestiaConfigManager]" +
                            "[UpdateMaxEventsOfOneType] Max events of one type updated: " + met);
                }
            }

            // Finally store the received & parsed json config in a file
            byte[] buff = jsonConfig.getBytes(Charset.forName("UTF-8"));
            if (config == null) {
                config = Crypto.getInstance();
            }
            // The config is stored encrypted with Crypto.KEY whether it was read encrypted or as
            // plain text.
            byte[] encryptedResult = Crypto.encrypt(new String(buff, Charset.forName("UTF-8")), Crypto.KEY).getBytes(Charset.forName("UTF-8"));
            if (!FileStore.write("GLOT_TRACKING", encryptedResult)) {
                // write to file failed
                FileStore.logError("HestiaConfigManager.WriteConfigToFile: cannot save 'GLOT_TRACKING' file!!!");
            }
        } catch (JSONException e) {
            FileStore.logError("HestiaConfigManager"
                    + ".ParseJsonConfig: cannot parse json config!!!\n"
                    + jsonConfig);
            FileStore.logInfo(e.getMessage());
        } finally {
            // Runs after success and after a parse failure, so the guard that resyncJsonConfig set
            // is released on both paths.
            updateInProgress = false;
        }
    }

    /**
     * A non-empty set replaces the list contents. A null or empty set drops the list to null and
     * logs only if a list existed.
     */
    private static void applyDeactivatedEvents(Set deactivatedEventIds) {
        if (deactivatedEventIds != null && !deactivatedEventIds.isEmpty()) {
            if (deactivatedEvents == null) {
                deactivatedEvents = new Vector();
            }
            deactivatedEvents.clear();
            deactivatedEvents.addAll(deactivatedEventIds);
            // Print the list of deactivated events
            FileStore.logInfo("[HestiaConfigManager]" +
                    "[UpdateDeactivatedEventsList]" +
                    " Deactivated events list updated: " + deactivatedEvents.toString());
        } else {
            // No disabled events
            if (deactivatedEvents != null) {
                deactivatedEvents = null;
                FileStore.logInfo("[HestiaConfigManager]" +
                        "[UpdateDeactivatedEventsList]"
                        + " List is empty for now!");
            }
        }
    }

    /**
     * Sets sendInterval and activeSendInterval together, and only when the value differs, so an
     * unchanged value logs nothing; config must already exist.
     */
    private static void applySendInterval(int interval) {
        if (config.sendInterval != interval) {
            config.sendInterval = interval;
            config.activeSendInterval = interval;
            // Print the updated network send interval
            FileStore.logInfo("[HestiaConfigManager]" +
                    "[UpdateNetworkSendInterval]" +
                    " Network send interval updated: " + interval);
        }
    }

    private static void applyPackagesLimit(int packages) {
        if (TrackingNetwork.networkPackagesLimit != packages) {
            TrackingNetwork.networkPackagesLimit = packages;
            FileStore.logInfo("[HestiaConfigManager]" +
                    "[UpdateNetworkPackagesLimit]" +
                    " Network packages limit updated: " + packages);
        }
    }
}
