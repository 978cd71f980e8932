/*
 * Binds a list of LiuyanItemObj records to ListView rows, inflating one jbcy_liuyan_item layout
 * per row. getView reuses recycled rows through a Hold tag that caches each row's child views. It
 * fills in name, time and content, and shows the hfcontent/hfname pair only when hfcontent holds
 * real text. It also shades the bottom area according to the record's isSelect flag.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.bean.LiuyanItemObj;

import java.util.ArrayList;

public class LiuyanAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	// 数据源
	private ArrayList<LiuyanItemObj> fos;

	public LiuyanAdapter(Context context, ArrayList<LiuyanItemObj> fos) {
		this.context = context;
		this.fos = fos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return fos.size();
	}

	@Override
	public Object getItem(int position) {

		return fos.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so an id follows the position rather than the record
		// when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Hold is made on every call, but it is kept only for newly inflated rows; a
		// recycled row replaces it with the Hold stored in its tag.
		Hold hold = new Hold();
		if (convertView == null) {
			// Inflated with a null parent, so the row's root is not given layout params from the
			// ListView when it is created.
			convertView = inflater.inflate(R.layout.jbcy_liuyan_item, null);
			hold.jbcy_liuyan_detail_name = (TextView) convertView
					.findViewById(R.id.jbcy_liuyan_detail_name);
			hold.jbcy_liuyan_detail_time = (TextView) convertView
					.findViewById(R.id.jbcy_liuyan_detail_time);
			hold.jbcy_liuyan_detail_content = (TextView) convertView
					.findViewById(R.id.jbcy_liuyan_detail_content);
			hold.jbcy_liuyan_detail_hfcontent = (TextView) convertView
					.findViewById(R.id.jbcy_liuyan_detail_hfcontent);
			hold.jbcy_liuyan_detail_fqrhf = (TextView) convertView
					.findViewById(R.id.jbcy_liuyan_detail_fqrhf);
			hold.jbcy_liuyan_btmrela = (RelativeLayout) convertView.findViewById(R.id.jbcy_liuyan_btmrela);
			// Storing the Hold in the tag lets later binds of this row skip the findViewById
			// lookups.
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		LiuyanItemObj ly = fos.get(position);
		// Null, the empty string and the literal text "null" all count as missing and are replaced
		// by a fixed placeholder.
		if (ly.username==null||ly.username.equals("")||ly.username.equals("null")) {
			hold.jbcy_liuyan_detail_name.setText("暂无数据");
		}else {
			hold.jbcy_liuyan_detail_name.setText(ly.username);
		}
		hold.jbcy_liuyan_detail_time.setText(ly.created_at);
		hold.jbcy_liuyan_detail_content.setText(ly.content);
		System.out.println("hfcontent:"+ly.hfcontent);
		System.out.println("hfcontent:"+(ly.hfcontent==null));
		System.out.println("hfcontent:"+(ly.hfcontent!=null&&ly.hfcontent.equals(null)));
		System.out.println("hfcontent:"+"null".equals(ly.hfcontent));
		System.out.println("hfname:"+ly.hfname);
		System.out.println("content:"+ly.content);
		// Uses the same three-way empty test for the reply text; both reply views are hidden with
		// GONE so they take up no space.
		if (ly.hfcontent==null||ly.hfcontent.equals("")||ly.hfcontent.equals("null")) {
			hold.jbcy_liuyan_detail_fqrhf.setVisibility(View.GONE);
			hold.jbcy_liuyan_detail_hfcontent.setVisibility(View.GONE);
		}else {
			// Visibility is set back explicitly because a recycled row may still have these views
			// hidden from an earlier item.
			hold.jbcy_liuyan_detail_fqrhf.setVisibility(View.VISIBLE);
			hold.jbcy_liuyan_detail_hfcontent.setVisibility(View.VISIBLE);
			hold.jbcy_liuyan_detail_hfcontent.setText(ly.hfcontent);
			hold.jbcy_liuyan_detail_fqrhf.setText("发起人:"+ly.hfname);
		}
		
		// Selected items get a light grey background of rgb(234,234,234) and all others get white;
		// both branches set a colour, so a recycled row never keeps an earlier item's shade.
		if (ly.isSelect) {
			hold.jbcy_liuyan_btmrela.setBackgroundColor(Color.rgb(234, 234, 234));
		}else {
			hold.jbcy_liuyan_btmrela.setBackgroundColor(Color.WHITE);
		}
		
		return convertView;
	}

	private class Hold {
		TextView jbcy_liuyan_detail_name;
		TextView jbcy_liuyan_detail_time;
		TextView jbcy_liuyan_detail_content;
		TextView jbcy_liuyan_detail_hfcontent;
		TextView jbcy_liuyan_detail_fqrhf;
		RelativeLayout jbcy_liuyan_btmrela;
	}
	
}
