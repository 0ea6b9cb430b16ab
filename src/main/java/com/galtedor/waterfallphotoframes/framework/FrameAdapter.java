/*
 * Feeds a ViewPager one ImageView per frame and loads each frame's preview image into it through
 * the shared ImageLoader. The page key the pager tracks is the view itself, so adding, matching
 * and removing a page all work on that one object.
 */
package com.galtedor.waterfallphotoframes.framework;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FrameAdapter extends PagerAdapter {

	private List frames;
	private Context context;

	/**
	 * Constructor for adapter to show frames.
	 */
	public FrameAdapter(Context context, List frames)
	{
		this.context = context;
		this.frames = frames;
	}


	@Override
	public int getCount() {
		return frames.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// A page matches its key only when both are the same ImageView, as returned from
		// instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		ImageView view = new ImageView(context);
		ImageLoader.getInstance().displayImage(((FrameItem) frames.get(position)).getPreviewUrl(), view);
        ((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((ImageView) object);
	}
}
