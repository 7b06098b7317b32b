/*
 * Extends SimpleAdapter to colour and embolden one text view per row. Standings rows get the
 * member name coloured by class index, and loot rows get the item name in a fixed colour.
 */
package com.mibenex.epgpfeed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialAdapter extends SimpleAdapter {

	/**
	 * Indexed by the strings GetColor returns, "0" to "9".
	 */
	private int[] colors = new int[] {
		0xffc79c6e, 0xff9482ca, 0xff2459ff, 0xfffff569, 0xffffffff,
		0xfff58cba, 0xff69ccf0, 0xffabd473, 0xffff7d0a, 0xffc41f3b
	};
	
	private int epicColor = 0xffb048f8;
	
	public SpecialAdapter(Context context,
			List<Map<String, String>> items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are the HashMaps built in RefreshData; loot rows have no memberClass key, so this
		// is null for them.
		String colorIndex = (String) ((HashMap) super.getItem(position)).get("memberClass");
		View view = super.getView(position, convertView, parent); 
		
		if (colorIndex != null) {
			int color = Integer.parseInt(colorIndex);
			
			TextView tv = (TextView) view.findViewById(R.id.memberName);
			// GetColor yields only "0" to "9", which keeps the index inside colors.
			tv.setTextColor(colors[color]);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setFadingEdgeLength(0);
		} else {
			TextView tv = (TextView) view.findViewById(R.id.itemName);
			tv.setTextColor(epicColor);
			tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv.setFadingEdgeLength(0);
		}

		return view;
	}
}
