/*
 * Banner adapter for a Gallery. It reports a near-endless count so the gallery can keep scrolling,
 * and maps each position onto the picture list by remainder. Each picture is loaded with
 * BitmapUtils, and one of the dots is marked as the current picture.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.BannerPojo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 轮播图：无限循环（位置对图片数取余），显示时把对应的圆点设为选中
 */
public class HomeIndexImageAdapter extends BaseAdapter {
	private Context context;
	private List<BannerPojo> datas;
	private ImageView[] dots;
	private BitmapUtils bitmapUtils;

	public HomeIndexImageAdapter(Context context, List<BannerPojo> datas, ImageView[] dots) {
		this.context = context;
		this.datas = datas;
		this.dots = dots;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE rows when there are pictures and 0 when the list is null or empty, so
		// the remainders below never divide by zero.
		return datas == null || datas.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 pictures, position 7 maps to picture 7 % 3 = 1.
		return datas.get(position % datas.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// New views fill the gallery cell and stretch the picture to it with FIT_XY.
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			imageView = (ImageView) convertView;
		}
		int index = position % datas.size();
		bitmapUtils.display(imageView, datas.get(index).getImage());
		// The gallery also builds the neighbours of the picture it shows, so the dot follows its
		// selected position rather than the position of the view being built.
		int shown = parent instanceof AdapterView ? ((AdapterView<?>) parent).getSelectedItemPosition() : position;
		for (int j = 0; j < dots.length; j++) {
			// Exactly the dot at the shown position modulo the picture count gets point_press;
			// every other dot gets piont_nomal.
			dots[j].setBackgroundResource(j == shown % datas.size() ? R.drawable.point_press : R.drawable.piont_nomal);
		}
		return imageView;
	}
}
