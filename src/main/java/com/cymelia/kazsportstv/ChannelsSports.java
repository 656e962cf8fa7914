package com.cymelia.kazsportstv;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the channels loaded by SyncIncoData by display name; a tap plays the channel in
 * StreamPlays.
 */
public class ChannelsSports extends ListFragment {

	// Set by StreamPlays when a channel is played.
	public static boolean BackFromStream = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Row i shows displayNameList[i], and a tap at i reads index i of the other Splash lists.
		// All of them must keep the same length and order.
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, Splash.displayNameList));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The keys are the ones StreamPlays reads; the credentials are already Base64 encoded.
		Intent intent = new Intent(getActivity(), StreamPlays.class);
		// A list shorter than displayNameList throws here on tap. Rows without credentials pass
		// null extras.
		intent.putExtra("kkkL", Splash.urlList.get(position));
		intent.putExtra("djsfjaju", Splash.usernameList.get(position));
		intent.putExtra("ghaieup", Splash.passwordList.get(position));
		intent.putExtra("kiuelowk", Splash.ebLinkList.get(position));
		intent.putExtra("Cric_Dynns", Splash.Cric_DynnsArraylist.get(position));
		intent.putExtra("isEhiiuer", Splash.isEbList.get(position));
		startActivity(intent);
	}
}
