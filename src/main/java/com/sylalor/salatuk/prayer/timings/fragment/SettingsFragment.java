/*
 * Builds the settings screen: it inflates one of two layouts, reads stored preferences to fill in
 * labels and toggle states, and wires each row either to a preference write or to a navigation
 * call on the main activity. Two toggles, prayer notifications and the Jumuah first call, write
 * straight to SharedPreferencesUtils, while the convention, Asr school, higher-latitude and sound
 * rows hand off to list screens through getMainActivity(). Six prayer-time rows show values held
 * in static Constants_all fields. showAdjustments redraws them from a CountDownTimer that restarts
 * itself, and each row opens a DownloadDialog tagged with that row's name. onCreateView must run
 * before showAdjustments, and onDestroyView stops the timer.
 */
package com.sylalor.salatuk.prayer.timings.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sylalor.salatuk.prayer.timings.Constants_all;
import com.sylalor.salatuk.prayer.timings.DownloadDialog;
import com.sylalor.salatuk.prayer.timings.R;
import com.sylalor.salatuk.prayer.timings.utils.PrayerTimesUtils;
import com.sylalor.salatuk.prayer.timings.utils.SharedPreferencesUtils;
import com.sylalor.salatuk.prayer.timings.utils.ViewUtils;

/**
 * Extends AbstractFragment; the inherited getMainActivity() supplies the activity used below for
 * preference writes, string lookups and navigation.
 */
public class SettingsFragment extends AbstractFragment
{
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// alternative records which layout was inflated, so the toggle code below looks up either
		// ImageView or SwitchCompat under the same view ids.
		View rootView;
		boolean alternative;
		// Fall back to the layout using image toggles when the SwitchCompat layout cannot be inflated
		try
		{
			rootView = inflater.inflate(R.layout.fragment_settings, container, false);
			alternative = false;
		}
		catch(InflateException e)
		{
			rootView = inflater.inflate(R.layout.fragment_settings_alternative, container, false);
			alternative = true;
		}
		
		final RelativeLayout chooseConventionLayout = rootView.findViewById(R.id.lyt_choose_convention);
		final RelativeLayout t_fajer = rootView.findViewById(R.id.t_fajer);
		final RelativeLayout t_sun = rootView.findViewById(R.id.t_sun);
		final RelativeLayout t_duh = rootView.findViewById(R.id.t_duh);
		final RelativeLayout t_asr = rootView.findViewById(R.id.t_asr);
		final RelativeLayout t_mag = rootView.findViewById(R.id.t_mag);
		final RelativeLayout t_isha = rootView.findViewById(R.id.t_isha);
		
		
		 // Unlike the other views, these are kept in fields because showAdjustments reads them
		 // later, from the timer and from a click handler.
		 txt_time_fajer = rootView.findViewById(R.id.txt_time_fajer);
		 txt_time_sun = rootView.findViewById(R.id.txt_time_su);
		 txt_time_duh = rootView.findViewById(R.id.txt_time_dah);
		 txt_time_asr = rootView.findViewById(R.id.txt_time_asr);
		 txt_time_mag = rootView.findViewById(R.id.txt_time_mag);
		 txt_time_isha = rootView.findViewById(R.id.txt_time_isha);

		final RelativeLayout chooseAsrLayout = rootView.findViewById(R.id.lyt_choose_asr);
		final RelativeLayout chooseHigherLatitudeModeLayout = rootView.findViewById(R.id.lyt_choose_higher_latitude);
		final RelativeLayout chooseNotificationSoundLayout = rootView.findViewById(R.id.lyt_choose_notification_sound);
		final RelativeLayout chooseJumuahDelayLayout = rootView.findViewById(R.id.lyt_choose_first_call_jumuah);
		final RelativeLayout top_screen = rootView.findViewById(R.id.lyttop_screen);
		
		final TextView lblPrayer = rootView.findViewById(R.id.lbl_prayer_title);
		final TextView lblPrayerNotification = rootView.findViewById(R.id.lbl_prayer_notification_title);
		final TextView lblChooseConvention = rootView.findViewById(R.id.lbl_choose_convention);
		final TextView lblChooseConventionDetails = rootView.findViewById(R.id.lbl_choose_convention_details);
		final TextView lblChooseFirstCallJumuah = rootView.findViewById(R.id.lbl_choose_first_call_jumuah);
		final TextView lblChooseFirstCallJumuahDetail = rootView.findViewById(R.id.lbl_choose_first_call_jumuah_details);
		final TextView lblChooseAsr = rootView.findViewById(R.id.lbl_choose_asr);
		final TextView lblChooseAsrDetail = rootView.findViewById(R.id.lbl_choose_asr_details);
		final TextView lblChooseHigherLatitudeMode = rootView.findViewById(R.id.lbl_choose_higher_latitude);
		final TextView lblChooseHigherLatitudeModeDetails = rootView.findViewById(R.id.lbl_choose_higher_latitude_details);
		final TextView lblChooseIfNotification = rootView.findViewById(R.id.lbl_choose_if_notification);
		final TextView lblChooseNotificationSound = rootView.findViewById(R.id.lbl_choose_notification_sound);
		final TextView lblChooseNotificationSoundDetail = rootView.findViewById(R.id.lbl_choose_notification_sound_details);
		
		// Both flags are fields so the image-toggle listeners can flip them across clicks. The
		// delay is read once here and reused by every later label update, so a delay changed
		// elsewhere shows only when this view is created again.
		isNotificationEnabled = SharedPreferencesUtils.getNotifyPrayer(getActivity());
		isJumuahFirstCallEnabled = SharedPreferencesUtils.getJumuahFirstCallEnabled(getActivity());
		final int preferedJumuahFirstCallDelay = SharedPreferencesUtils.getJumuahFirstCallDelay(getActivity());
		// An ImageView has no checked state, so this branch keeps the on/off value in the fields
		// and swaps the drawable itself on each click.
		if(alternative)
		{
			final ImageView chooseIfSoundNotification = rootView.findViewById(R.id.sw_choose_if_notification);
			final ImageView chooseIfJumuahFirstCall = rootView.findViewById(R.id.sw_choose_if_first_call_jumuah);
			
			// The switch drawables come from the com.sylalor.salatuk R class, not from this
			// package's R used for layouts and strings.
			ViewUtils.setDrawableToImageView(chooseIfSoundNotification, (isNotificationEnabled ? com.sylalor.salatuk.R.drawable.switch_compat_on : com.sylalor.salatuk.R.drawable.switch_compat_off));
			
			ViewUtils.setDrawableToImageView(chooseIfJumuahFirstCall, (isJumuahFirstCallEnabled ? com.sylalor.salatuk.R.drawable.switch_compat_on : com.sylalor.salatuk.R.drawable.switch_compat_off));
			
			chooseIfSoundNotification.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flip first, then redraw, relabel and persist from the new value so all three
					// agree. For example, true becomes false, the off drawable and the disabled
					// text show, and false is stored.
					isNotificationEnabled = !isNotificationEnabled;
					ViewUtils.setDrawableToImageView(chooseIfSoundNotification, (isNotificationEnabled ? com.sylalor.salatuk.R.drawable.switch_compat_on : com.sylalor.salatuk.R.drawable.switch_compat_off));
					lblChooseIfNotification.setText(isNotificationEnabled ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);
					SharedPreferencesUtils.putNotifyPrayer(getMainActivity(), isNotificationEnabled);
				}
			});
			
			chooseIfJumuahFirstCall.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					isJumuahFirstCallEnabled = !isJumuahFirstCallEnabled;
					ViewUtils.setDrawableToImageView(chooseIfJumuahFirstCall, (isJumuahFirstCallEnabled ? com.sylalor.salatuk.R.drawable.switch_compat_on : com.sylalor.salatuk.R.drawable.switch_compat_off));
					// When enabled, the label shows the delay captured at creation, formatted into
					// minutes_before_jumuah; otherwise it shows the disabled text.
					lblChooseFirstCallJumuahDetail.setText(isJumuahFirstCallEnabled ? getMainActivity().getString(R.string.minutes_before_jumuah, preferedJumuahFirstCallDelay) : getActivity().getString(R.string.jumuah_first_call_disabled));
					SharedPreferencesUtils.putJumuahFirstCallEnabled(getMainActivity(), isJumuahFirstCallEnabled);
				}
			});
		}
		else
		{
			final SwitchCompat chooseIfSoundNotification = rootView.findViewById(R.id.sw_choose_if_notification);
			final SwitchCompat chooseIfJumuahFirstCall = rootView.findViewById(R.id.sw_choose_if_first_call_jumuah);
			
		
			 // Only this branch reads the six stored flags and rewrites them from the convention;
			 // the image-toggle layout leaves them as stored. The su_ fields hold the values from
			 // before the rewrite below.
			 int convention = SharedPreferencesUtils.getConventionValue(getMainActivity());
			 su_fajr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 1);
			 su_sunrise2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 2);
			 su_dhuhr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 3);
			 su_asr2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 4);
			 su_maghribr_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 5);
			 su_isha2_su = SharedPreferencesUtils.get_su_en(getMainActivity(), 6);
			 
			 convention = SharedPreferencesUtils.getConventionValue(getMainActivity());
			 // Convention 6 enables only entries 1, 3 and 5; every other convention enables all six
			 if(convention != PrayerTimesUtils.Convention.SHIA_ITHNA_ASHARI.ordinal())
			 {
				 // Constants_all.enb1 mirrors the branch taken: false here, true in the other
				 // case.
				 Constants_all.enb1=false; 
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 1, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 2, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 3, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 4, true);			 
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 5, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 6, true);
			 }
			 else
			 {
	    		  Constants_all.enb1=true;
				  SharedPreferencesUtils.put_su_en(getMainActivity(), 1, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 2, false);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 3, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 4, false);			 
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 5, true);
				 SharedPreferencesUtils.put_su_en(getMainActivity(), 6, false);

			 }

			// setChecked runs before the listeners are attached, so restoring the stored state
			// does not trigger a relabel or a preference write.
			chooseIfSoundNotification.setChecked(isNotificationEnabled);
			chooseIfJumuahFirstCall.setChecked(isJumuahFirstCallEnabled);
			
			chooseIfSoundNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// This branch works from isChecked and leaves the isNotificationEnabled and
					// isJumuahFirstCallEnabled fields at their creation values.
					lblChooseIfNotification.setText(isChecked ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);
					SharedPreferencesUtils.putNotifyPrayer(getMainActivity(), isChecked);
				}
			});
			
			chooseIfJumuahFirstCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					lblChooseFirstCallJumuahDetail.setText(isChecked ? getMainActivity().getString(R.string.minutes_before_jumuah, preferedJumuahFirstCallDelay) : getActivity().getString(R.string.jumuah_first_call_disabled));
					SharedPreferencesUtils.putJumuahFirstCallEnabled(getMainActivity(), isChecked);
				}
			});
		}

		// Refresh the displayed times every second; the timer restarts itself when it finishes,
		// until onDestroyView cancels it
		  timesTimer = new CountDownTimer(2000,1000)
	        {

	            // CountDownTimer posts to a Handler on the thread that created it, here the main
	            // thread, so showAdjustments can touch views. With 2000 ms total and 1000 ms
	            // interval, each cycle ticks about twice before onFinish restarts it.
	            @Override

	            public void onTick(long l) 
	            {
	            				
	            				showAdjustments();	

	            }
	            @Override

	            public void onFinish() 
	            {

	                // start() runs a fresh 2000 ms countdown on the same timer object, so
	                // timesTimer.cancel() in onDestroyView still reaches it.
	                start();
	            }
	        }.start();				
				// Fills the times immediately instead of waiting for the first tick.
				showAdjustments();
							
		
		
		// Section headings are bold, row titles medium and detail lines light.
		ViewUtils.setTypefaceToTextView(getActivity(), lblPrayer, ViewUtils.FONT_WEIGHT.BOLD);
		ViewUtils.setTypefaceToTextView(getActivity(), lblPrayerNotification, ViewUtils.FONT_WEIGHT.BOLD);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseConvention, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseAsr, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseHigherLatitudeMode, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseIfNotification, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseNotificationSound, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseFirstCallJumuah, ViewUtils.FONT_WEIGHT.MEDIUM);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseConventionDetails, ViewUtils.FONT_WEIGHT.LIGHT);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseAsrDetail, ViewUtils.FONT_WEIGHT.LIGHT);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseHigherLatitudeModeDetails, ViewUtils.FONT_WEIGHT.LIGHT);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseNotificationSoundDetail, ViewUtils.FONT_WEIGHT.LIGHT);
		ViewUtils.setTypefaceToTextView(getActivity(), lblChooseFirstCallJumuahDetail, ViewUtils.FONT_WEIGHT.LIGHT);
		
		// These values are read only here, so the labels below show the state as it was when the
		// view was created.
		final boolean isConventionAuto = SharedPreferencesUtils.getConventionIsAutomatic(getActivity());
		final boolean isSchoolAuto = SharedPreferencesUtils.getSchoolIsAutomatic(getActivity());
		final boolean isHigherLatitudeAuto = SharedPreferencesUtils.getHigherLatitudeModeIsAutomatic(getActivity());
		final int conventionValue = SharedPreferencesUtils.getConventionValue(getMainActivity());
		final int schoolValue = SharedPreferencesUtils.getSchoolValue(getMainActivity());
		final int higherLatitudeModeValue = SharedPreferencesUtils.getHigherLatitudeModeValue(getMainActivity());
		final int notificationSoundChoice = SharedPreferencesUtils.getSoundNotificationPrayer(getActivity());

		
		// Initial texts for both toggles; the toggle listeners above update them afterwards.
		lblChooseFirstCallJumuahDetail.setText(isJumuahFirstCallEnabled ? getMainActivity().getString(R.string.minutes_before_jumuah, preferedJumuahFirstCallDelay) : getActivity().getString(R.string.jumuah_first_call_disabled));
		lblChooseIfNotification.setText(isNotificationEnabled ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);
		
		// Maps the stored choice to a label: 0 is none, 1 the system default and 2 adhan. Any
		// other value, for example 5, also shows adhan.
		switch(notificationSoundChoice)
		{
			case 0:
				lblChooseNotificationSoundDetail.setText(R.string.sound_none);
				break;
			case 1:
				lblChooseNotificationSoundDetail.setText(R.string.sound_android_default);
				break;
			case 2:
				lblChooseNotificationSoundDetail.setText(R.string.sound_adhan);
				break;
			default:
				lblChooseNotificationSoundDetail.setText(R.string.sound_adhan);
		}
		
		// When automatic, -1 means no value has been resolved, and only the automatic text is
		// shown. Otherwise the resolved name is appended through the "%s (%s)" format, giving
		// automatic text followed by the convention name in parentheses.
		if(isConventionAuto)
		{
			if(conventionValue == -1)
				lblChooseConventionDetails.setText(R.string.automatic);
			else
				lblChooseConventionDetails.setText(String.format("%s (%s)", getActivity().getString(R.string.automatic), getActivity().getString(PrayerTimesUtils.getConventionNameResId(PrayerTimesUtils.getConventionFromPreferenceValue(conventionValue)))));
		}
		else
			lblChooseConventionDetails.setText(PrayerTimesUtils.getConventionNameResId(PrayerTimesUtils.getConventionFromPreferenceValue(conventionValue)));

		// Same pattern as the convention label, applied to the Asr school value.
		if(isSchoolAuto)
		{
			if(schoolValue == -1)
				lblChooseAsrDetail.setText(R.string.automatic);
			else
				lblChooseAsrDetail.setText(String.format("%s (%s)", getActivity().getString(R.string.automatic), getActivity().getString(PrayerTimesUtils.getSchoolResId(PrayerTimesUtils.getSchoolFromPreferenceValue(schoolValue)))));
		}
		else
			lblChooseAsrDetail.setText(PrayerTimesUtils.getSchoolResId(PrayerTimesUtils.getSchoolFromPreferenceValue(schoolValue)));

		// Same pattern again, applied to the higher-latitude mode value.
		if(isHigherLatitudeAuto)
		{
			if(higherLatitudeModeValue == -1)
				lblChooseHigherLatitudeModeDetails.setText(R.string.automatic);
			else
				lblChooseHigherLatitudeModeDetails.setText(String.format("%s (%s)", getActivity().getString(R.string.automatic), getActivity().getString(PrayerTimesUtils.getHigherLatitudeModeResId(PrayerTimesUtils.getHigherLatitudeModeFromPreferenceValue(higherLatitudeModeValue)))));
		}
		else
			lblChooseHigherLatitudeModeDetails.setText(PrayerTimesUtils.getHigherLatitudeModeResId(PrayerTimesUtils.getHigherLatitudeModeFromPreferenceValue(higherLatitudeModeValue)));

		// These row clicks only ask the main activity to navigate; nothing is written to
		// preferences from here.
		chooseJumuahDelayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().redirectToJumuahDelayList();
			}
		});
		chooseConventionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().redirectToConventionList(null);
			}
		});
		
		// Each prayer row opens a new DownloadDialog whose vid_data argument is the row's id name.
		// vid_id and the fragment tag are the same for every row.
		t_fajer.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	final Bundle args = new Bundle();
                        args.putString("vid_data", "t_fajer");
                        args.putString("vid_id", "rrr");
                        DownloadDialog m = new DownloadDialog();
                        m.setArguments(args);
                        // show() commits its transaction asynchronously, so the showAdjustments
                        // call just after it runs before the dialog appears and shows the values
                        // current at the click. Only the fajer row does this.
                        m.show(getFragmentManager(), "Do you want to...");
	                	showAdjustments();
	                }
	       });
		
		t_sun.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	 final Bundle args = new Bundle();
                         args.putString("vid_data", "t_sun");
                         args.putString("vid_id", "rrr");
                         DownloadDialog m = new DownloadDialog();
                         m.setArguments(args);
                         m.show(getFragmentManager(), "Do you want to...");
	                }
	       });
		
		t_duh.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	 final Bundle args = new Bundle();
                         args.putString("vid_data", "t_duh");
                         args.putString("vid_id", "rrr");
                         DownloadDialog m = new DownloadDialog();
                         m.setArguments(args);
                         m.show(getFragmentManager(), "Do you want to...");
	                }
	       });
		t_asr.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	 final Bundle args = new Bundle();
                         args.putString("vid_data", "t_asr");
                         args.putString("vid_id", "rrr");
                         DownloadDialog m = new DownloadDialog();
                         m.setArguments(args);
                         m.show(getFragmentManager(), "Do you want to...");
	                }
	       });
		
		t_mag.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	 final Bundle args = new Bundle();
                         args.putString("vid_data", "t_mag");
                         args.putString("vid_id", "rrr");
                         DownloadDialog m = new DownloadDialog();
                         m.setArguments(args);
                         m.show(getFragmentManager(), "Do you want to...");
	                }
	       });
		t_isha.setOnClickListener(new View.OnClickListener()
	    {
	                @Override
	                public void onClick(View v)
	                {
	                	 final Bundle args = new Bundle();
                         args.putString("vid_data", "t_isha");
                         args.putString("vid_id", "rrr");
                         DownloadDialog m = new DownloadDialog();
                         m.setArguments(args);
                         m.show(getFragmentManager(), "Do you want to...");
	                }
	       });
		
		
		chooseAsrLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().redirectToSchoolList();
			}
		});
		chooseHigherLatitudeModeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().redirectToHigherLatitudeList();
			}
		});
		chooseNotificationSoundLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().redirectToNotificationSoundList();
			}
		});
		top_screen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getMainActivity().Top_screen();
			}
		});		
		
		// Returned whichever layout inflated. Both layouts must contain every id looked up above,
		// since no findViewById result is checked for null.
		return rootView;
	}

	/**
	 * Sets resource x as the image of v directly, without the ViewUtils helper used elsewhere in
	 * this class.
	 */
	public void ch_img(ImageView v,int x){
		 v.setImageResource(x);
    }
	/**
	 * Stored flags for entries 1 to 6, read in the SwitchCompat branch before those entries are
	 * rewritten.
	 */
	private boolean su_isha2_su;
	private boolean su_maghribr_su;
	private boolean su_asr2_su;
	private boolean su_dhuhr2_su;
	private boolean su_sunrise2_su;
	private boolean su_fajr_su;
	/**
	 * Bound in onCreateView. showAdjustments dereferences them, so it may only run once the view
	 * has been created.
	 */
	private TextView txt_time_isha;
	private TextView txt_time_mag;
	private TextView txt_time_asr;
	private TextView txt_time_duh;
	private TextView txt_time_sun;
	private TextView txt_time_fajer;
	/**
	 * Writes each static Constants_all time into its row with String.valueOf, so the text is that
	 * value's plain string form. It reads no preferences and applies no formatting.
	 */
	public void showAdjustments() {

		txt_time_fajer.setText(String.valueOf(Constants_all.time_fajer));

		txt_time_sun.setText(String.valueOf(Constants_all.time_sun));

		txt_time_duh.setText(String.valueOf(Constants_all.time_duh));

		txt_time_asr.setText(String.valueOf(Constants_all.time_asr));

		txt_time_mag.setText(String.valueOf(Constants_all.time_mag));

		txt_time_isha.setText(String.valueOf(Constants_all.time_isha));		

	}


	/**
	 * Kept so onDestroyView can cancel it; each onCreateView assigns a new timer here.
	 */
	private CountDownTimer timesTimer;

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cancels the timer that restarts itself; without this, onTick would keep calling
		// showAdjustments after the view is destroyed.
		timesTimer.cancel();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The title is set on every start, so it is shown again each time this fragment becomes
		// visible.
		getMainActivity().setTitle(R.string.settings);
	}
	


	/**
	 * Default to false until onCreateView loads them from preferences.
	 */
	boolean isNotificationEnabled;
	boolean isJumuahFirstCallEnabled;
}
