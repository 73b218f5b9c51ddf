/*
 * Shows a ticket's boarding or dropping point (name and landmark) and hands its coordinates to the maps app
 * for directions, as the boarding and dropping point lists do.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R

class LocateMapActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locate_map)
        val latitude = intent.getStringExtra(getString(R.string.LATITUDE))
        val longitude = intent.getStringExtra(getString(R.string.LONGITUDE))
        findViewById<TextView>(R.id.tv_back).text = intent.getStringExtra(getString(R.string.BOARDING_OR_DROPPING))
        findViewById<TextView>(R.id.tvPointName).text = intent.getStringExtra(getString(R.string.BoardingPoint))
        findViewById<TextView>(R.id.tvLandmark).text = intent.getStringExtra(getString(R.string.LANDMARK))
        findViewById<android.view.View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnDirections).setOnClickListener {
            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$latitude,$longitude"))
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }
    }
}
