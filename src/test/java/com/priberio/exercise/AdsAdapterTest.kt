/*
 * Tests AdsAdapter under Robolectric without a RecyclerView. It creates and binds a holder by hand
 * for position 1 of two items, so binding must follow the position rather than take the first
 * item. A click on the whole row must then send KEY_CLICK_ADS and that item.
 */
package com.priberio.exercise

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.priberio.exercise.model.Ads
import com.priberio.exercise.view.adapter.AdsAdapter
import com.priberio.exercise.view.event.OnActionCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An ads row shows the app's icon and name and hands the tapped Ads to the callback. */
@RunWith(RobolectricTestRunner::class)
class AdsAdapterTest {
    @Test
    fun tappedRowHandsItsAdsToTheCallback() {
        val context = RuntimeEnvironment.getApplication()
        val other = Ads(R.drawable.ic_avatar, "Yoga Daily", "market://details?id=yoga")
        val ads = Ads(R.drawable.ic_training, "Run Coach", "market://details?id=run")
        val adapter = AdsAdapter(mutableListOf(other, ads), context)
        val got = mutableListOf<Any?>()
        adapter.setmCallback(object : OnActionCallback {
            // Records the key and then the varargs, so one object gives got = [key, ads].
            override fun callBack(key: String, vararg obj: Any?) {
                got.add(key)
                got.addAll(obj)
            }
        })
        assertEquals(2, adapter.itemCount)

        // A bare FrameLayout is the parent; createViewHolder and bindViewHolder are the adapter's
        // public entry points.
        val holder = adapter.createViewHolder(FrameLayout(context), 0)
        adapter.bindViewHolder(holder, 1)
        assertEquals("Run Coach", holder.itemView.findViewById<TextView>(R.id.tv_name).text.toString())
        val icon = holder.itemView.findViewById<ImageView>(R.id.iv_avatar).drawable
        // The shadow reports the resource the drawable was created from.
        assertEquals(R.drawable.ic_training, shadowOf(icon).createdFromResId)

        holder.itemView.performClick()
        assertEquals(2, got.size)
        assertEquals(AdsAdapter.KEY_CLICK_ADS, got[0])
        // assertSame checks for the very object from the list, not an equal copy.
        assertSame(ads, got[1])
    }
}
