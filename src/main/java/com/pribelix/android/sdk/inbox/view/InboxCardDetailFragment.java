/*
 * Does the same lookup and open-recording as the detail activity, but inside a fragment: it reads
 * the db id and source view extras from the host activity's intent, so that activity must be
 * started with them. A found message is recorded as opened and its card view returned; otherwise
 * the id, -1 if the extra was missing, is logged and a null view is returned, leaving the fragment
 * without content.
 */
package com.pribelix.android.sdk.inbox.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.log.Logger;

public class InboxCardDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Intent intent = getActivity().getIntent();
		int inboxMessageId = intent.getIntExtra(InboxCardDetailOptions.MESSAGE_DB_ID, -1);

		// collect the info on what view was used to open this inbox message
		String lastDisplayedView = intent.getStringExtra(InboxCardDetailOptions.SOURCE_VIEW);

		InboxUtility utility = PribeLix.getInstance().getInboxUtility();
		InboxMessage message = utility.getMessageForDisplay(inboxMessageId);
		if (message != null) {
			utility.openMessage(message, lastDisplayedView);
			return new InboxCardDetailUtils().buildGridCardView(getActivity(), message);
		} else {
			Logger.e("No InboxMessage found for id: " + inboxMessageId);
			return null;
		}
	}
}
