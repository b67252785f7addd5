/*
 * Binds a list of AppsPojo entries to rows showing each app's icon, name and a lock overlay. The
 * constructor sizes every row and icon once from the screen width, and getView reuses recycled
 * rows through a holder kept in the view tag. Tapping a row flips the lock overlay at once and
 * then passes the position to the AppClickInterface given at construction, so the caller handles
 * any change to the lock state itself.
 */
package com.telvatra.applocker.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatra.applocker.R;

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

	private ArrayList<AppsPojo> apps;
	/**
	 * Static, so each new adapter replaces the inflater used by all instances.
	 */
	private static LayoutInflater inflater = null;
	private int icon_width = 0;
	private int layout_width = 0;
	private Display display;
	private LinearLayout.LayoutParams params;
	private FrameLayout.LayoutParams parameters;
	/**
	 * Reassigned in every getView call; click listeners capture their own holder instead of
	 * reading this field.
	 */
	private ProfileHolder profileHolder;

	private AppClickInterface inter;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public AppListAdapter(Activity activity, ArrayList<AppsPojo> apps,
			AppClickInterface inter) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			display = activity.getWindowManager().getDefaultDisplay();
			// The icon is a sixth of the screen width and the row a quarter, so a 1080-pixel-wide
			// display gives 180 and 270.
			icon_width = display.getWidth() / 6;
			layout_width = display.getWidth() / 4;
		} catch (Exception e) {

		} catch (Error e) {
		}

		// Zero means the display could not be read, so fixed sizes of 100 and 60 are used instead.
		if (layout_width != 0) {
			params = new LinearLayout.LayoutParams(layout_width, layout_width);
		} else {
			params = new LinearLayout.LayoutParams(100, 100);
		}

		if (icon_width != 0) {
			parameters = new FrameLayout.LayoutParams(icon_width,
					icon_width);
			parameters.gravity = Gravity.CENTER;
		} else {
			parameters = new FrameLayout.LayoutParams(60, 60);
			parameters.gravity = Gravity.CENTER;
		}

		this.apps = apps;
		this.inter = inter;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			profileHolder = new ProfileHolder();
			convertView = inflater.inflate(R.layout.applistitem, null);
			profileHolder.app_1 = (ImageView) convertView
					.findViewById(R.id.app1);
			profileHolder.lock_1 = (ImageView) convertView
					.findViewById(R.id.lock1);
			profileHolder.name_1 = (TextView) convertView
					.findViewById(R.id.name_1);
			profileHolder.layout = (FrameLayout) convertView
					.findViewById(R.id.framelayout);

			// The same two LayoutParams objects are shared by every inflated row.
			profileHolder.app_1.setLayoutParams(parameters);
			profileHolder.lock_1.setLayoutParams(parameters);
			profileHolder.layout.setLayoutParams(params);

			convertView.setTag(profileHolder);
		} else {
			profileHolder = (ProfileHolder) convertView.getTag();
		}

		// Rebound on each call because a recycled row may now show a different position.
		profileHolder.layout.setOnClickListener(onclicklisten(position, profileHolder));
		
		profileHolder.name_1.setText(apps.get(position).getAppname());

		try {
			// Any failure here falls back to the launcher drawable, so a recycled row does not
			// keep the previous app's icon.
			profileHolder.app_1.setImageDrawable(apps.get(position).getIcon());
		} catch (Exception e) {
			profileHolder.app_1.setImageResource(R.drawable.ic_launcher);
		} catch (Error e) {
			profileHolder.app_1.setImageResource(R.drawable.ic_launcher);
		}

		try {
			if (apps.get(position).isLocked()) {
				profileHolder.lock_1.setImageResource(R.drawable.lock_over);
			} else {
				// Clearing the image hides the overlay for unlocked apps, which matters when a row
				// that showed a locked app is recycled.
				profileHolder.lock_1.setImageBitmap(null);
			}
		} catch (Exception e) {

		} catch (Error e) {

		}

		return convertView;
	}

	// The holder of the clicked row is captured so its own lock icon is toggled
	private View.OnClickListener onclicklisten(final int position, final ProfileHolder holder) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The overlay is flipped from the model's state as it stands before the callback;
				// this listener does not change the model.
				if (apps.get(position).isLocked()) {
					holder.lock_1.setImageBitmap(null);
				} else {
					holder.lock_1.setImageResource(R.drawable.lock_over);
				}
				inter.AppItemClicked(position);
			}
		};
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ProfileHolder {
		ImageView app_1;
		ImageView lock_1;
		TextView name_1;
		FrameLayout layout;
	}

}
