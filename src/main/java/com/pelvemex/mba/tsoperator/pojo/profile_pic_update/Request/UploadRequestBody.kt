/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports the upload percentage
 * to a callback on the main thread. For each chunk it first posts a ProgressUpdater holding the
 * bytes sent so far, then adds the chunk to that count and writes it to the sink.
 */
package com.pelvemex.mba.tsoperator.pojo.profile_pic_update.Request

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class UploadRequestBody(private val file: File, private val contentType: String, private val callback: UploadCallback) :
    RequestBody() {

    interface UploadCallback {
        fun onProgressUpdate(percentage: Int)
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    override fun contentType(): MediaType? = MediaType.parse("$contentType/*")

    override fun contentLength(): Long = file.length()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val length = file.length()
        var uploaded = 0L
        val buffer =  ByteArray(DEFAULT_BUFFER_SIZE)

        val `in` = FileInputStream(file)

        `in`.use { inputStream ->

            val handler = Handler(Looper.getMainLooper())
            var read = inputStream.read(buffer)

            // With a 4096-byte file, this loop posts 0 and then 50 percent. An empty file posts
            // nothing, so ProgressUpdater never divides by a zero total.
            while (read != -1) {
                // progress is reported on the main thread before the chunk is written
                handler.post(ProgressUpdater(uploaded, length))
                uploaded += read
                sink.write(buffer, 0, read)
                read = `in`.read(buffer)
            }

        }

    }

    /**
     * Inner, so that it can reach callback; 100 * uploaded is computed as a Long before the
     * division.
     */
    inner class ProgressUpdater(private val uploaded: Long, private val total: Long) : Runnable {
        override fun run() {
            callback.onProgressUpdate((100 * uploaded / total).toInt())
        }
    }

}
