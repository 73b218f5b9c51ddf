/*
 * Shows one offer image enlarged, downloaded from the URL passed in the OFFER_IMAGE extra.
 * onCreate reads the extra, wires the close and back buttons, and starts a local AsyncTask only
 * when the URL is non-empty. The task's result hides the carousel and shows the image in
 * img_offer. The close button hides the image, the carousel and itself.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.synnapps.carouselview.ImageClickListener
import kotlinx.android.synthetic.main.activity_zoom_image.*

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ZoomImageActivity : AppCompatActivity(), ImageClickListener, View.OnClickListener {
    private val TAG = ZoomImageActivity::class.java.simpleName
    private val offersList: MutableList<OfferPage> = mutableListOf()
    private var offerImage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_image)

        if (intent.hasExtra(getString(R.string.OFFER_IMAGE))) {

            offerImage = intent.getStringExtra(getString(R.string.OFFER_IMAGE)).toString()
        }

        findViewById<TextView>(R.id.tv_back).text = getString(R.string.zoom_image)
        img_close.setOnClickListener(this)
        toolbar_image_back.setOnClickListener(this)
        // Loads the offer image from its URL off the main thread
        class MyAsync(private var src: String) : AsyncTask<Void, Void, Bitmap?>() {


            // Any IOException, such as a failed connection or a malformed URL, is printed and
            // yields null. The use block closes the stream, and disconnect runs in finally whether
            // decoding succeeds or not.
            override fun doInBackground(vararg params: Void?): Bitmap? {
                return try {
                    val connection = URL(src).openConnection() as HttpURLConnection
                    try {
                        connection.doInput = true
                        connection.connect()
                        val input = connection.inputStream
                        input.use { BitmapFactory.decodeStream(it) }
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }

            // This runs on the main thread, so it may touch views. A null result still makes
            // img_offer visible but leaves it empty. FIT_XY stretches the bitmap to the view's
            // bounds without keeping its aspect ratio.
            override fun onPostExecute(result: Bitmap?) {
                super.onPostExecute(result)
                img_offer.visible()
                carouselView.gone()
                img_close.gone()
                img_offer.setImageBitmap(result)
                img_offer.scaleType = ImageView.ScaleType.FIT_XY
            }

        }
        if (offerImage.isNotEmpty()) {
            MyAsync(offerImage).execute()
        }
    }

    override fun onClick(position: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_image_back -> {
                onBackPressed()
            }
            // This leaves only the toolbar on screen. If the download has not finished yet,
            // onPostExecute will show the image again.
            R.id.img_close -> {
                img_offer.gone()
                carouselView.gone()
                img_close.gone()
            }


        }
    }
}
