/*
 * Builds one ViewPager page for each URL: getItem creates a new PageFrg with that position's URL
 * in its arguments, and the page loads it with Glide into a center-cropped ImageView.
 */
package com.priberio.exercise.view.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bumptech.glide.Glide

/**
 * One page per image url.
 */
class PreviewAdapter(fragmentManager: FragmentManager, private val urls: List<String>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        val fragment = PageFrg()
        // Passing the URL in arguments, not in a field, keeps it when the framework recreates the
        // fragment from saved state.
        fragment.arguments = Bundle().apply { putString(KEY_URL, urls[position]) }
        return fragment
    }

    override fun getCount(): Int = urls.size

    class PageFrg : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val image = ImageView(inflater.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(arguments?.getString(KEY_URL)).into(image)
            return image
        }
    }

    companion object {
        private const val KEY_URL = "KEY_URL"
    }
}
