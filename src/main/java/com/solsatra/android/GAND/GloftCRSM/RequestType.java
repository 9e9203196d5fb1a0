package com.solsatra.android.GAND.GloftCRSM;

/**
 * The profile service's request kinds, as ProfileManager matches replies to requests.
 */
final class RequestType {
    static final int GET_PROFILE = 0;
    static final int UPDATE_PROFILE = 1;
    static final int DELETE_PROFILE = 2;

    private RequestType() {
    }
}
