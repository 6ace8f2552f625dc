/*
 * Error codes passed to listener callbacks and recorded by name in log events.
 */
package jp.lorlevik.fluctsdk;

public enum LorlevikErrorCode {
    NO_ADS, NETWORK_ERROR, NOT_READY, VIDEO_PLAYBACK_ERROR
}
