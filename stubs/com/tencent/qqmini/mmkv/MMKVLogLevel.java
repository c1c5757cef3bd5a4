/* Stand-in for MMKV's log level enum, as the mini-game SDK's MMKV copy names it. */
package com.tencent.qqmini.mmkv;

/**
 * Only LevelWarning is defined here, unlike MMKV's own enum, which also has LevelDebug, LevelInfo,
 * LevelError and LevelNone.
 */
public enum MMKVLogLevel {
    LevelWarning
}
