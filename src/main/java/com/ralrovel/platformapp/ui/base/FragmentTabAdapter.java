/*
 * Switches tab fragments in one container from a RadioGroup. The constructor adds the first
 * fragment and registers itself as the group's listener. Each check change maps the checked button
 * to its child index and shows the fragment at that index, hiding the others in one transaction.
 * Fragments are added the first time their tab is chosen and then only hidden, so they keep their
 * state. An optional extra listener is told after the switch.
 */
package com.ralrovel.platformapp.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/** Shows fragment i in the container when radio button i of the group is checked. */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Index i must match the i-th child of rgs; a group with more children than fragments fails on
	 * get.
	 */
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// Fragment 0 is added and visible from the start, without waiting for any check change.
		fragmentActivity.getSupportFragmentManager().beginTransaction()
				.add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The position comes from child order, not from the ids, and children that are not buttons
		// count toward it too.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				// Stops at the first match; an id found among no children changes nothing.
				return;
			}
		}
	}

	private void showTab(int index) {
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// A fragment shown for the first time is added in the same transaction that shows it.
		if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment);
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else if (fragments.get(i).isAdded()) {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
	}

	/**
	 * Only one extra listener is kept, and setting it again replaces the previous one.
	 */
	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
