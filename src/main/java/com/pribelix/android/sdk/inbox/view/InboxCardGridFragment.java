/*
 * Hosts the card grid inside a fragment by returning the grid built by InboxCardGridUtils. Taps on
 * cards open the activity class configured in InboxCardGridOptions.
 */
package com.pribelix.android.sdk.inbox.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class InboxCardGridFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Build the compiled view from within the utils
		InboxCardGridUtils inboxCardGridUtils = new InboxCardGridUtils();
		GridView card = inboxCardGridUtils.buildCardGridView(getActivity(), InboxCardGridOptions.inboxCardDetailActivity);
		return card;
	}
}
