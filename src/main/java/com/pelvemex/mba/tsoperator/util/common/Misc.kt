/*
 * View and content helpers: the display name of a picked file and the bottom margin kept free for the
 * collapsed bus-details sheet on the seat screen.
 */
package com.pelvemex.mba.tsoperator.util.common

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup

/** Display name of a content uri (e.g. "photo.jpg"), else its last path segment. */
fun ContentResolver.getFileName(uri: Uri): String {
    val name = runCatching {
        query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull()
    return name ?: uri.lastPathSegment ?: "file"
}

/** flag true: no bottom margin; false: leave 64dp free for the collapsed bottom sheet. */
fun resetBottomMargin(flag: Boolean, view: View) {
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = if (flag) 0 else (64 * view.resources.displayMetrics.density).toInt()
    view.layoutParams = params
}
