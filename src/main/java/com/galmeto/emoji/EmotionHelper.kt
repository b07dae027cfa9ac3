/*
 * A regex finds bracketed tokens, the lazily built emotions table maps each token to a drawable,
 * and parseEmotion lays the image over the token in place.
 */
package com.galmeto.emoji

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import com.talbevia.live.R
import java.util.regex.Pattern

/**
 * Shows the emoji codes in a text, such as "[微笑]", as small images.
 */
object EmotionHelper {

    /**
     * Matches an opening bracket, one or more non-bracket characters, then a closing bracket. In
     * "[[微笑]" the match starts at the second bracket, and "[]" never matches.
     */
    private val code = Pattern.compile("\\[[^\\[\\]]+]")

    val emotions by lazy {
        mapOf(
            "[微笑]" to R.drawable.emoji_smile,
            "[大笑]" to R.drawable.emoji_laugh,
            "[爱心]" to R.drawable.emoji_heart,
            "[生气]" to R.drawable.emoji_angry,
            "[流泪]" to R.drawable.emoji_cry
        )
    }

    fun getInstance() = this

    /** Builds the table of codes now rather than at the first text. */
    fun init() {
        emotions.size
    }

    /** Puts the image of each known code over the code in [text], 18 dp high; unknown codes stay text. */
    fun parseEmotion(context: Context, text: SpannableStringBuilder): CharSequence {
        // The bounds are a square in pixels: at density 3, 18 dp gives 54 px.
        val size = (18 * context.resources.displayMetrics.density).toInt()
        val matcher = code.matcher(text)
        while (matcher.find()) {
            val res = emotions[matcher.group()] ?: continue
            val drawable = ContextCompat.getDrawable(context, res)!!
            drawable.setBounds(0, 0, size, size)
            // The spans are set on the builder that was passed in, and that same builder is
            // returned.
            text.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }
}
