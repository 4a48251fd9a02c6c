/*
 * Fills a spinner with languages, each row showing the language name and a flag picked from the
 * language code. getView and getDropDownView both go to getCustomView, so the closed spinner and
 * its open list draw rows the same way. Each call inflates a new language_row and does not reuse
 * convertView.
 */
package com.oblaza.osiris.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaza.osiris.R;
import com.oblaza.osiris.dataset.LanguageObject;

import java.util.ArrayList;

public class LanguageCustomAdapter extends ArrayAdapter<LanguageObject> {
	private Context mContext;
	private ArrayList<Integer> languageicon;
	private ArrayList<LanguageObject> languagearray;

	public LanguageCustomAdapter(Context context, int textViewResourceId,
			ArrayList<LanguageObject> languagearray, ArrayList<Integer> languageicon) {
		super(context, textViewResourceId, languagearray);
		mContext = context;
		this.languageicon = languageicon;
		this.languagearray = languagearray;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Builds the row for one position. The name goes into the weekofday text view, the flag into
	 * spiner_icon, and dummy_whiteview is shown or hidden by position.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mySpinner = inflater.inflate(R.layout.language_row, parent, false);

		TextView main_text = (TextView) mySpinner.findViewById(R.id.weekofday);
		View dummyView = mySpinner.findViewById(R.id.dummy_whiteview);
		main_text.setText(languagearray.get(position).getLanguage());

		ImageView left_icon = (ImageView) mySpinner
				.findViewById(R.id.spiner_icon);
		// Codes are compared exactly with equals, so "DE" or "en-GB" matches no branch. A code
		// outside these eleven leaves the icon as the layout defines it.
		if (languagearray.get(position).getLanguageCode().equals("de")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.germanyflag));
		}else if (languagearray.get(position).getLanguageCode().equals("en")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.englandflag));
		}else if (languagearray.get(position).getLanguageCode().equals("da")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.danishflag));
		}else if (languagearray.get(position).getLanguageCode().equals("el")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.greeceflag));
		}else if (languagearray.get(position).getLanguageCode().equals("es")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_spain_flag));
		}else if (languagearray.get(position).getLanguageCode().equals("fr")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.franceflag));
		}else if (languagearray.get(position).getLanguageCode().equals("it")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.italyflag));
		}else if (languagearray.get(position).getLanguageCode().equals("nl")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.dutchflag));
		}else if (languagearray.get(position).getLanguageCode().equals("pl")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_polland_flag));
		}else if (languagearray.get(position).getLanguageCode().equals("ro")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.romaniaflag));
		}else if (languagearray.get(position).getLanguageCode().equals("tr")) {
			left_icon.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.turkeyflag));
		}

		// Only the row at position 8 hides dummy_whiteview and every other position shows it.
		// Inserting or reordering languages therefore changes which language's row loses it.
		if (position == 8) {
			dummyView.setVisibility(View.GONE);
		} else {
			dummyView.setVisibility(View.VISIBLE);
		}

		return mySpinner;
	}
}
