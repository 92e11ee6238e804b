/*
 * Base for stores that keep one kotlinx-serialization value as JSON text in a single file through
 * FileCache. Subclasses supply only a file-name prefix and a serializer. save, load and clear are
 * final, so every subclass gets the same file naming and error handling. save encodes and then
 * writes, load reads and then decodes, and clear deletes the file. Exceptions from encoding or
 * writing in save, and from reading or decoding in load, are caught and logged. A failed save is
 * therefore dropped and a failed load yields null.
 */
package com.velsavio.baconandroidsdk.internal.data.dao

import com.velsavio.baconandroidsdk.internal.json.JsonCodec
import com.velsavio.baconandroidsdk.internal.log.LogUtils
import com.velsavio.baconandroidsdk.internal.storage.FileCache
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

internal open class FileCacheDao<T : Any>(
    private val fileManager: FileCache,
    fileNamePrefix: String,
    private val serializer: KSerializer<T>,
) : DataStore<T> {

    /**
     * Prefix "post_data" becomes post_data_cache.json.
     */
    private val fileName = "${fileNamePrefix}$CACHE_FILE_SUFFIX"

    final override fun save(data: T) {
        try {
            val value = serialize(data)
            LogUtils.debug(
                this,
                "⬇\uFE0F Writing $fileName to app cache... ",
            )
            fileManager.writeFile(fileName, value)
            LogUtils.debug(
                this,
                "✅ Finished saving $fileName to app cache.",
            )
        } catch (e: Exception) {
            LogUtils.error(
                this,
                "❌ Failed serializing data for $fileName. Error: ${e.message}",
            )
        }
    }

    final override fun load(): T? {
        // Declared outside the try so the catch block can log the raw text that failed to decode.
        var value: String? = null
        return try {
            value = fileManager.readFile(fileName)
            if (value == null) {
                LogUtils.info(
                    this,
                    "❓ No cached data found for $fileName",
                )
                // Returning inside the try ends load with null before any decoding is attempted.
                return null
            }

            LogUtils.debug(
                this,
                "\uD83C\uDFAF Found existing cache data for $fileName.",
            )
            // The decoded value is the value of the try expression and therefore the result of
            // load.
            deserialize(value)
        } catch (e: Exception) {
            LogUtils.error(
                this,
                "❌ Failed parsing cached data for $fileName, using default. Error: ${e.message}",
            )
            LogUtils.verbose(
                this,
                "❌ Errored file data: $value",
            )
            null
        }
    }

    final override fun clear() {
        LogUtils.debug(
            this,
            "\uD83D\uDDD1\uFE0F Deleting $fileName from app cache... ",
        )
        // This call is not wrapped in try, so any exception thrown by deleteFile reaches the
        // caller.
        fileManager.deleteFile(fileName)
        LogUtils.debug(
            this,
            "✅ Finished $fileName from app cache.",
        )
    }

    private fun serialize(value: T): String {
        LogUtils.debug(
            this,
            "\uD83D\uDCE6 Serializing $fileName... ",
        )
        val serialized = Json.encodeToString(serializer, value)
        LogUtils.debug(
            this,
            "✅ Finished serializing $fileName.",
        )
        return serialized
    }

    private fun deserialize(value: String): T {
        LogUtils.debug(
            this,
            "\uD83D\uDCE6 Deserializing $fileName... ",
        )
        val deserialized = JsonCodec.decodeFromString(serializer, value)
        LogUtils.debug(
            this,
            "✅ Finished deserializing $fileName.",
        )
        return deserialized
    }

    companion object {
        private const val CACHE_FILE_SUFFIX = "_cache.json"
    }
}
