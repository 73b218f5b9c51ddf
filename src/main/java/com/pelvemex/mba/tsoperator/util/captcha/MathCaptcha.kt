/*
 * A small arithmetic captcha for the package request form: a random sum or difference drawn on a bitmap,
 * and a check of the answer typed for it.
 */
package com.pelvemex.mba.tsoperator.util.captcha

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.random.Random

class MathCaptcha(width: Int, height: Int, options: MathOptions) {

    enum class MathOptions { PLUS_MINUS }

    private val answer: Int
    val image: Bitmap

    init {
        var first = Random.nextInt(1, 20)
        var second = Random.nextInt(1, 20)
        val plus = options == MathOptions.PLUS_MINUS && Random.nextBoolean()
        if (!plus && second > first) first = second.also { second = first }
        answer = if (plus) first + second else first - second
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textSize = height * 0.5f
            textAlign = Paint.Align.CENTER
        }
        Canvas(image).apply {
            drawColor(Color.WHITE)
            drawText("$first ${if (plus) "+" else "-"} $second = ?", width / 2f, height * 0.65f, paint)
        }
    }

    fun checkAnswer(answer: String): Boolean = answer.toIntOrNull() == this.answer
}
