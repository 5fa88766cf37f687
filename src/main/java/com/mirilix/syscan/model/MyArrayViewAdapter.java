/*
 * Adapts a list of DatiTpbf for an ArrayAdapter-based view, showing each description and letting
 * callers get the matching code by position.
 */
package com.mirilix.syscan.model;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MyArrayViewAdapter extends ArrayAdapter {

	// Declare Variables
	Context mContext;
	private List<DatiTpbf> datiTpbfList;

	public MyArrayViewAdapter(Context context,
							int resource,
							List objects,
							List<DatiTpbf> oDatiTpbfList) {
		super(context, resource, objects);
		mContext = context;
		this.datiTpbfList = oDatiTpbfList;
	}

	public MyArrayViewAdapter(Context context,
							int resource,
							Object[] objects,
							List<DatiTpbf> oDatiTpbfList) {
		super(context, resource, objects);
		mContext = context;
		this.datiTpbfList = oDatiTpbfList;
	}

	public class ViewHolder {
		TextView codice;
		TextView descr;
	}

	/**
	 * Count and items come from datiTpbfList, not from the objects given to super, so the
	 * displayed entries follow that list.
	 */
	@Override
	public int getCount() {
		return datiTpbfList.size();
	}

	@Override
	public String getItem(int position) {
		return datiTpbfList.get(position).getDesTpbf();
	}

	/**
	 * Pairs with getItem: the same position yields the code behind the shown description.
	 */
	public int getItemCodBf(int position) {
		return datiTpbfList.get(position).getCodTpbf();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
