package com.zalsavel.location.phone.whistleclap.activities.composables

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

class RateOrEmailAction(
    private val activity: Activity,
    private val context: Context,
    private val rating: MutableState<Float>
) : () -> Unit {

    // High ratings open the store listing; lower ones open a feedback e-mail in Gmail.
    override fun invoke() {
        // The threshold is inclusive: 4.0 and 5.0 open the store, 3.5 sends e-mail.
        if (rating.value >= 4f) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=${context.packageName}")
                )
            )
        } else {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Find My Phone")
            intent.type = "message/rfc822"
            // Pinned to the Gmail package, so no chooser appears; without Gmail the chooser offers
            // the other mail apps.
            intent.setPackage("com.google.android.gm")
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent.createChooser(intent.setPackage(null), null))
            }
        }
    }
}
