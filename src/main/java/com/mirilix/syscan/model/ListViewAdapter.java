/*
 * Feeds a ListView with article code and description rows and narrows them by a search text.
 * getView draws entries from articleList, while filter() clears that list, refills it from
 * fullList and notifies the view to redraw.
 */
package com.mirilix.syscan.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirilix.syscan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Article list with a text filter. articleList is the caller's own list and filter() rewrites it
 * in place; fullList is the full copy it is rebuilt from.
 */
public class ListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context mContext;
	LayoutInflater inflater;
	private List<ArticoliPerRicercaDescrizione> articleList;
	private ArrayList<ArticoliPerRicercaDescrizione> fullList;

	public ListViewAdapter(Context context,
							List<ArticoliPerRicercaDescrizione> articoliPerRicercaDescrizione) {
		mContext = context;
		this.articleList = articoliPerRicercaDescrizione;
		inflater = LayoutInflater.from(mContext);
		// The snapshot is taken once, here. Items added to the caller's list later are lost the
		// next time filter() rebuilds it.
		this.fullList = new ArrayList<ArticoliPerRicercaDescrizione>();
		this.fullList.addAll(articoliPerRicercaDescrizione);
	}

	public class ViewHolder {
		TextView codice;
		TextView descr;
	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	@Override
	public ArticoliPerRicercaDescrizione getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_item_search, null);
			// Locate the TextViews in listview_item_search.xml
			holder.codice = (TextView) view.findViewById(R.id.codice);
			holder.descr = (TextView) view.findViewById(R.id.descr);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Even positions, 0 included, get a light grey background and odd ones a transparent one,
		// so rows 0 and 2 are grey and rows 1 and 3 are clear. A recycled view is always
		// repainted, so it never keeps its old colour.
		if (position == 0)
		{
			view.setBackgroundColor(Color.LTGRAY);
		}
		else
		{
			if (position%2==0)
			{
				view.setBackgroundColor(Color.LTGRAY);
			}
			else
			{
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		holder.codice.setText(articleList.get(position).getCodice());
		holder.descr.setText(articleList.get(position).getDescrizione());
		return view;
	}

	// Filter by description or code
	public void filter(String charText) {
		// Matching is case-insensitive in the default locale and works by substring. For example,
		// "ab" keeps an item with code "AB12" or description "Tabella". An empty text restores
		// every item.
		charText = charText.toLowerCase(Locale.getDefault());
		articleList.clear();
		if (charText.length() == 0) {
			articleList.addAll(fullList);
		} 
		else
		{
			for (ArticoliPerRicercaDescrizione articolo : fullList) 
			{
				if (!articolo.getDescrizione().toLowerCase(Locale.getDefault()).contains(charText) && !articolo.getCodice().toLowerCase(Locale.getDefault()).contains(charText)) {
				}else {
					articleList.add(articolo);
				}
			}
		}
		notifyDataSetChanged();
	}
}
