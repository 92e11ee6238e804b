/*
 * Writes, reads and deletes UTF-8 text files in a fixed subdirectory of the given root directory.
 * Every path is built through the injected factory, and the secondary constructor passes
 * File(parent, child). Each operation catches any exception, logs it and reports failure as false,
 * null or nothing, so it never throws.
 */
package com.velsavio.baconandroidsdk.internal.storage

import com.velsavio.baconandroidsdk.internal.log.error
import java.io.File

internal class FileCache(
    rootDir: File,
    private val fileFactory: (File, String) -> File,
) {
    /**
     * Resolved once at construction, but the directory is only created on the first write.
     */
    private val cacheDir: File = fileFactory(rootDir, cacheDirName)

    constructor(rootDir: File) : this(
        rootDir = rootDir,
        fileFactory = ::File,
    )

    @Suppress("BooleanMethodIsAlwaysInverted")
    fun writeFile(
        fileName: String,
        data: String,
    ): Boolean =
        try {
            val file = fileFactory(cacheDir, fileName)
            // An existing file is deleted first, and if that fails the write returns false with
            // the old content still in place.
            if (file.isFile && !file.delete()) {
                false
            } else {
                // The result of mkdirs is ignored, because it is also false when the directory
                // already exists; a real failure shows up as an exception when the stream opens.
                cacheDir.mkdirs()
                file.outputStream().buffered().use { stream -> stream.write(data.toByteArray(Charsets.UTF_8)) }
                true
            }
        } catch (e: Exception) {
            this.error("❌ Failed writing cached file $fileName, error: ${e.message}")
            false
        }

    fun readFile(fileName: String): String? =
        try {
            val file = fileFactory(cacheDir, fileName)
            // A missing path and a directory both give null.
            if (file.isFile) {
                file.inputStream().buffered().use { stream -> String(stream.readBytes(), Charsets.UTF_8) }
            } else {
                null
            }
        } catch (e: Exception) {
            this.error("❌ Failed reading cached file $fileName, error: ${e.message}")
            null
        }

    fun deleteFile(fileName: String) {
        try {
            val file = fileFactory(cacheDir, fileName)
            if (file.isFile) {
                // The result of delete is ignored, so a failed delete is not reported.
                file.delete()
            }
        } catch (e: Exception) {
            this.error("❌ Failed deleting cached file $fileName, error: ${e.message}")
        }
    }

    private companion object {
        private const val cacheDirName: String = "bacon.sdk"
    }
}
