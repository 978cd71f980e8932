/*
 * Shows the master_list layout and wires its home icon to the listener from UIHelper.finish; it
 * loads no data itself.
 */
package com.ixvinix;

import android.os.Bundle;
import android.widget.ImageView;

import com.ixvinix.tool.UIHelper;

public class MasterListActivity extends BaseActivity {
	
	private ImageView btnGoHome=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_list);
		initUI();
	}
	
	private void initUI(){
		btnGoHome=(ImageView) findViewById(R.id.btnGoHome);
		
		btnGoHome.setOnClickListener(UIHelper.finish(this));
	}
	
	

}
