/*
 * Wraps one MMKV instance, opened in multi-process mode under the given ID, behind typed get and
 * save calls keyed by string. The constructor initializes MMKV with warning-level logging before
 * it opens the instance, so every method can use the store at once, and
 * importFromSharedPreferences moves an existing preferences file into it.
 */
package com.tencent.qqmini

import android.content.Context
import android.content.SharedPreferences
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.tencent.qqmini.mmkv.MMKV
import com.tencent.qqmini.mmkv.MMKVLogLevel

@Instrumented
class MMKVDelegate(context: Context, mmapID: String) {
    private val mmkv: MMKV

    init {
        MMKV.initialize(context, MMKVLogLevel.LevelWarning);
        mmkv = MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * The getters return the given default when the key has no stored value.
     */
    fun getInt(key: String, defaultValue: Int): Int = mmkv.decodeInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = mmkv.decodeLong(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        mmkv.decodeBool(key, defaultValue)

    fun getString(key: String, defaultValue: String?): String? =
        mmkv.decodeString(key, defaultValue)

    fun clear() = mmkv.clearAll()

    fun saveString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    fun saveInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun saveLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun saveBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun removeKey(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun importFromSharedPreferences(context: Context, spName: String) {
        // The preferences file is opened in private mode through XMLParseInstrumentation before
        // its entries are copied.
        val sp: SharedPreferences = if(context is Context) XMLParseInstrumentation.getSharedPreferences(context, spName, Context.MODE_PRIVATE) else context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        mmkv.importFromSharedPreferences(sp);
        // The source file is emptied only after the import, so its entries remain in MMKV alone;
        // apply writes the clear asynchronously.
        sp.edit().clear().apply();
    }
}
