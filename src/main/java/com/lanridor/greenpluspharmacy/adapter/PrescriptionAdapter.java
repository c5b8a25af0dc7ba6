/*
 * Supplies the two prescription tabs of a ViewPager: position 0 gives the current prescriptions
 * fragment and position 1 gives the old prescriptions fragment, both built with the activity
 * passed in. The page count is whatever tab total the caller supplies. The constructor also
 * formats the current clock time as a 12-hour string and stores today's date at midnight. It gets
 * that date by formatting the current millis to yyyy-MM-dd and parsing the result back, which
 * drops the time of day.
 */
package com.lanridor.greenpluspharmacy.adapter;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanridor.greenpluspharmacy.activities.BaseActivity;
import com.lanridor.greenpluspharmacy.fragment.MyOldPrescriptionFragment;
import com.lanridor.greenpluspharmacy.fragment.MyPrescriptionFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PrescriptionAdapter extends FragmentPagerAdapter {
	int totalTabs;

	private BaseActivity myContext;
	private Calendar dateCalendar1;
	private String date;
	private Date videoUpdatedDate,currentDate;
	private int hr, min;
	private String aTime;

	public PrescriptionAdapter(BaseActivity context, FragmentManager fm, int totalTabs) {
		super(fm);
		myContext = context;
		this.totalTabs = totalTabs;

		final Calendar calander = Calendar.getInstance();
		hr = calander.get(Calendar.HOUR_OF_DAY);
		min = calander.get(Calendar.MINUTE);
		updateTime(hr, min);

		dateCalendar1 = Calendar.getInstance();
		date = getDateShow(String.valueOf(dateCalendar1.getTimeInMillis()));

		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date currentDate1 = null;

		// If parsing fails, the stack trace is printed and currentDate stays null.
		try {
			currentDate1 = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		currentDate = currentDate1;

	}


	@SuppressLint("SimpleDateFormat")
	public static String getDateShow(String timestamp){
		String dateString="";
		System.out.println("timestamp"+timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		dateString = sdf.format(new Date(Long.parseLong(timestamp)));
		return  dateString;
	}


	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 returns null, so the tab count must not exceed 2.
		switch (position) {
			case 0:
				return new MyPrescriptionFragment(myContext);
			case 1:
				return new MyOldPrescriptionFragment(myContext);
			default:
				return null;
		}
	}

	/**
	 * Converts 24-hour time to 12-hour time. For example, 0:05 gives "12:05 AM", 12:30 gives
	 * "12:30 PM" and 13:07 gives "1:07 PM". Minutes under 10 are zero-padded.
	 */
	private void updateTime(int hours, int mins) {

		String timeSet = "AM";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		aTime = hours + ":" + minutes + " " + timeSet;
	}

	@Override
	public int getCount() {
		return totalTabs;
	}
}
