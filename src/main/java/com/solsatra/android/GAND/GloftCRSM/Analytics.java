package com.solsatra.android.GAND.GloftCRSM;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the profile service. Each call sends one request on its own thread and, when the
 * exchange has ended, reports it through ProfileManager.recordResult.
 */
final class Analytics {
    /** The service's base URL (a setting); requests go to its /profiles/{id}. */
    static String serviceUrl = System.getProperty("profile.service.url", "");

    private static String lastId;

    private Analytics() {
    }

    static boolean isAvailable() {
        return serviceUrl != null && serviceUrl.length() > 0;
    }

    private static String profileUrl(String id) {
        lastId = id;
        return serviceUrl + "/profiles/" + URLEncoder.encode(id, StandardCharsets.UTF_8);
    }

    static void getProfile(String id, String field, String extra, String tag) {
        send(RequestType.GET_PROFILE, profileUrl(id), null, 0, tag);
    }

    /** mode is "set" or "merge"; with a field, data is that field's value. */
    static void updateProfile(String id, String field, String data, String extra, String mode, String tag) {
        String query = "mode=" + mode + (field == null ? "" : "&field=" + URLEncoder.encode(field, StandardCharsets.UTF_8));
        send(RequestType.UPDATE_PROFILE, profileUrl(id) + "?" + query, data, 1, tag);
    }

    /** Deletes the profile of the last id given. */
    static void deleteProfile(String tag) {
        send(RequestType.DELETE_PROFILE, profileUrl(lastId), null, 2, tag);
    }

    private static void send(final int op, final String url, final String body, final int method, final String tag) {
        new Thread(() -> {
            HttpTask task = new HttpTask(false);
            task.start(url, body, method);
            while (task.running) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
            }
            ProfileManager.recordResult(op, task.responseBody, tag, task.responseCode, task.error);
        }).start();
    }
}
