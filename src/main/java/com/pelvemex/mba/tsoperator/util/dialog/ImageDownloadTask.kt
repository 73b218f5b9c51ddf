/*
 * Downloads a bitmap from the given URL on a background thread, then shows it in the img_offer
 * PhotoView inside the passed dialog layout on the main thread. doInBackground returns the decoded
 * bitmap, or null on an IOException, and onPostExecute receives that value. The caller must start
 * the task with execute for the two steps to run.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.pelvemex.mba.tsoperator.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class ImageDownloadTask(private val dialogLayout: View, imageUrl: String) : AsyncTask<Void, Void, Bitmap>() {

    private var src: String = imageUrl

    override fun doInBackground(vararg params: Void?): Bitmap? {

        try {
            val url = URL(src)
            val connection = url
                .openConnection() as HttpURLConnection
            connection.doInput = true
            try {
                connection.connect()
                // decodeStream returns null when the bytes are not a decodable image, so the result
                // can be null even without an exception.
                return connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    override fun onPostExecute(result: Bitmap?) {

        super.onPostExecute(result)

        Log.d("TAG", "bitmap=====> $result")

        dialogLayout.findViewById<PhotoView>(R.id.img_offer).setImageBitmap(result)
        dialogLayout.findViewById<PhotoView>(R.id.img_offer).scaleType = ImageView.ScaleType.FIT_XY
    }
}
