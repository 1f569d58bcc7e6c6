package com.zalsavel.location.phone.whistleclap.objects

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalsavel.location.phone.whistleclap.R

object Functions {

    // Shares the app's store link through the system's chooser.
    fun showShare(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.playStoreWebUrl))
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    // Opens the store listing in the store app, or in the browser when no store app is there.
    fun goToPlayStore(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.playStoreMarketUrl))))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.playStoreWebUrl))))
        }
    }
}
