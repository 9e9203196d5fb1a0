package com.solsatra.android.GAND.GloftCRSM;

/**
 * A tracking session.
 */
final class EventSession {
}
