/*
 * Shows three privacy switches, each tied to a boolean in UserPreferences under its own key, plus
 * an invite-settings row. For each switch, doInit reads the stored value, which is true when
 * nothing is stored, and sets the checked state. It then attaches a listener that restyles the
 * switch and writes each change back, and finally applies the stored look once more by hand. The
 * activity's own click handler, used by the invite row, has an empty body.
 */
package cn.com.prinofen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.com.prinofen.store.PrinofenStore.UserPreferences;
import cn.com.prinofen.view.PrinofenSwitch;
import cn.com.fetionyh.R;

public class PrivacyInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bound to the IS_STRANGER_CONTACT key; the next two fields follow the same pattern with
	 * IS_PUBLIC_MO and IS_PUBLIC_BIRTHDAY.
	 */
	private PrinofenSwitch mSwitchRangercontact;
	private PrinofenSwitch mSwitchPublicMo;
	private PrinofenSwitch mSwitchPublicBirthDay;
	private View mInviteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacyinfo);
		setTitle(R.string.personinfother);
		doInit();
	}

	/**
	 * Must run after setContentView, since every findViewById here looks up views inflated from
	 * activity_privacyinfo.
	 */
	private void doInit() {
		mSwitchRangercontact = (PrinofenSwitch) findViewById(R.id.switch_stranger_contact);
		// The default of true means a user with no stored value sees this switch on.
		mSwitchRangercontact.setChecked(UserPreferences.getBoolean("IS_STRANGER_CONTACT", true));
		mSwitchRangercontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// Keeps look, thumb position and stored value in step: on means switch_on,
		// checkedChangeRight and true; off means switch_off, checkedChangeLeft and false.
		mSwitchRangercontact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchRangercontact
							.setBackgroundResource(R.drawable.switch_on);
					mSwitchRangercontact.checkedChangeRight();
				} else {
					mSwitchRangercontact
							.setBackgroundResource(R.drawable.switch_off);
					mSwitchRangercontact.checkedChangeLeft();
				}
				if (isChecked)
					UserPreferences.putBoolean("IS_STRANGER_CONTACT", true);
				else
					UserPreferences.putBoolean("IS_STRANGER_CONTACT", false);
			}
		});
		// setChecked above ran before the listener was attached, so the listener never styled the
		// initial state; this block applies the stored state by hand with the same calls the
		// listener uses.
		if (UserPreferences.getBoolean("IS_STRANGER_CONTACT", true)) {
			mSwitchRangercontact.setBackgroundResource(R.drawable.switch_on);
			mSwitchRangercontact.checkedChangeRight();
		} else {
			mSwitchRangercontact.setBackgroundResource(R.drawable.switch_off);
			mSwitchRangercontact.checkedChangeLeft();
		}
		// Same read, listen and restyle sequence as above, bound to IS_PUBLIC_MO.
		mSwitchPublicMo = (PrinofenSwitch) findViewById(R.id.switch_public_mo);
		mSwitchPublicMo.setChecked(UserPreferences.getBoolean("IS_PUBLIC_MO", true));
		mSwitchPublicMo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		mSwitchPublicMo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchPublicMo
							.setBackgroundResource(R.drawable.switch_on);
					mSwitchPublicMo.checkedChangeRight();
				} else {
					mSwitchPublicMo
							.setBackgroundResource(R.drawable.switch_off);
					mSwitchPublicMo.checkedChangeLeft();
				}
				if (isChecked)
					UserPreferences.putBoolean("IS_PUBLIC_MO", true);
				else
					UserPreferences.putBoolean("IS_PUBLIC_MO", false);
			}
		});
		if (UserPreferences.getBoolean("IS_PUBLIC_MO", true)) {
			mSwitchPublicMo.setBackgroundResource(R.drawable.switch_on);
			mSwitchPublicMo.checkedChangeRight();
		} else {
			mSwitchPublicMo.setBackgroundResource(R.drawable.switch_off);
			mSwitchPublicMo.checkedChangeLeft();
		}

		// Same sequence again, bound to IS_PUBLIC_BIRTHDAY.
		mSwitchPublicBirthDay = (PrinofenSwitch) findViewById(R.id.switch_publicbirthday);
		mSwitchPublicBirthDay.setChecked(UserPreferences.getBoolean("IS_PUBLIC_BIRTHDAY", true));
		mSwitchPublicBirthDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		mSwitchPublicBirthDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSwitchPublicBirthDay
							.setBackgroundResource(R.drawable.switch_on);
					mSwitchPublicBirthDay.checkedChangeRight();
				} else {
					mSwitchPublicBirthDay
							.setBackgroundResource(R.drawable.switch_off);
					mSwitchPublicBirthDay.checkedChangeLeft();
				}
				if (isChecked)
					UserPreferences.putBoolean("IS_PUBLIC_BIRTHDAY", true);
				else
					UserPreferences.putBoolean("IS_PUBLIC_BIRTHDAY", false);
			}
		});
		if (UserPreferences.getBoolean("IS_PUBLIC_BIRTHDAY", true)) {
			mSwitchPublicBirthDay
					.setBackgroundResource(R.drawable.switch_on);
			mSwitchPublicBirthDay.checkedChangeRight();
		} else {
			mSwitchPublicBirthDay
					.setBackgroundResource(R.drawable.switch_off);
			mSwitchPublicBirthDay.checkedChangeLeft();
		}

		// The row sends its clicks to this activity's onClick, whose body is empty, so a tap
		// changes nothing on this screen.
		mInviteView = findViewById(R.id.invitesetting);
		mInviteView.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
	}
}
